/*
 * A RecyclerView adapter that shows GameInfo entries as related_game_view rows. Each row is held
 * by a GameHolder that receives the follow callback, and setGames swaps the whole list and redraws
 * it.
 */
package com.evteria.knights.ui.topic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.gameinfo.callback.FollowCallback;
import com.evteria.knights.ui.topic.item.GameHolder;

import java.util.ArrayList;
import java.util.List;

public class RelatedGameAdapter extends RecyclerView.Adapter{
    private LayoutInflater inflater;
    protected List<GameInfo> games = new ArrayList<>();
    private FollowCallback listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGame((GameHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGameHolder(parent, viewType);
    }

    public RelatedGameAdapter(FollowCallback listener){
        // Rows are inflated with the application context rather than the parent's context.
        inflater = LayoutInflater.from(KnightsApp.getAppContext());
        this.listener = listener;
    }

    public GameHolder createGameHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.related_game_view, parent, false);
        return new GameHolder(view, listener);
    }

    /**
     * A null list is ignored and the old rows stay. Otherwise the caller's list object itself is
     * kept, not copied.
     */
    public void setGames(List<GameInfo> games) {
        if (games != null) {
            this.games = games;
            notifyDataSetChanged();
        }
    }

    public void bindGame(GameHolder holder, int position) {
        // The holder is told whether this game is the only one: true for a one-item list, false
        // for two or more.
        if (games.size() == 1) {
            holder.bindGame(games.get(position), true);
        } else {
            holder.bindGame(games.get(position), false);
        }
    }

    @Override
    public int getItemCount() {
        return games.size();
    }
}
