/*
 * Shows game tags as TagHolder rows, each wired to the GameInfoView listener. The defaultLayout
 * flag, true unless the two-argument constructor sets it, picks one of two layouts for every row:
 * tag_view or tag_view_topic_game. setTags swaps the list and redraws, and each bind hands the
 * holder its tag.
 */
package com.evteria.knights.ui.gameinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.holder.TagHolder;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter {
    /**
     * Set only at construction; all rows use the same layout either way.
     */
    private boolean defaultLayout = true;

    protected List<GameInfoData.Tag> tags = new ArrayList<>();
    private LayoutInflater inflater;
    private GameInfoView listener;

    /**
     * Leaves defaultLayout true, so rows use tag_view.
     */
    public TagAdapter(GameInfoView listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(KnightsApp.getAppContext());
    }

    public TagAdapter(GameInfoView listener, boolean defaultLayout) {
        this.listener = listener;
        this.defaultLayout = defaultLayout;
        inflater = LayoutInflater.from(KnightsApp.getAppContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public TagHolder createItemHolder(ViewGroup parent, int viewType) {
        // viewType is not read; the layout depends only on defaultLayout.
        View detailRecommendView =
                defaultLayout ?
                        inflater.inflate(R.layout.tag_view, parent, false) :
                        inflater.inflate(R.layout.tag_view_topic_game, parent, false);

        return new TagHolder(detailRecommendView, listener);
    }


    public void setTags(List<GameInfoData.Tag> tags) {
        // Null is ignored and the current tags stay.
        if (tags != null) {
            this.tags = tags;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TagHolder) holder, position);
    }

    public void bindViewHolder(TagHolder holder, int position) {
        holder.bindTag(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
