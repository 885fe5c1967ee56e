/*
 * Shows the intro block: intro text with a top line, a tag list, a supports list and a show-all
 * link. Each of the three content parts is hidden when its data is null or empty. Both lists use
 * AutoLineLayoutManager centered horizontally; the tags one is tied to its RecyclerView with
 * height adjusting, and the supports one is capped at one line. The adapters are made once in the
 * constructor and refilled on each bind, and a tap on show-all passes the last bound
 * IntroItemHolderData to showIntroItem.
 */
package com.evteria.knights.ui.gameinfo.holderView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.adapter.SupportAdapter;
import com.evteria.knights.ui.gameinfo.adapter.TagAdapter;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.holderdata.IntroItemHolderData;
import com.evteria.knights.ui.gameinfo.view.AutoLineLayoutManager;

public class IntroItemHolderView extends LinearLayout implements View.OnClickListener {
    @BindView(R.id.top_line)
    View mTopLine;
    @BindView(R.id.intro)
    TextView intro;
    @BindView(R.id.tags_view)
    RecyclerView tagsView;
    @BindView(R.id.supports_view)
    RecyclerView supportsView;
    @BindView(R.id.show_all)
    TextView showAll;

    private SupportAdapter supportsAdapter;
    private TagAdapter tagsAdapter;

    private IntroItemHolderData data;

    private GameInfoView listener;

    public IntroItemHolderView(Context context, GameInfoView eventCallback) {
        super(context, null);
        inflate(context, R.layout.game_info_intro_item_dark, this);
        ButterKnife.bind(this);
        // Starts the intro empty until bind sets text.
        intro.setText(null);
        listener = eventCallback;

        AutoLineLayoutManager tagsLayoutManager = new AutoLineLayoutManager().setAlignment(AutoLineLayoutManager.Alignment.CENTER_HORIZONTAL).setRecyclerView(tagsView).setAdjustHeight(true);
        tagsView.setLayoutManager(tagsLayoutManager);
        // The adapter reference is kept so bind can refill it without creating a new one.
        tagsView.setAdapter(tagsAdapter = new TagAdapter(eventCallback));

        AutoLineLayoutManager supportsLayoutManager = new AutoLineLayoutManager().setAlignment(AutoLineLayoutManager.Alignment.CENTER_HORIZONTAL).setMaxLines(1);
        supportsView.setLayoutManager(supportsLayoutManager);
        supportsView.setAdapter(supportsAdapter = new SupportAdapter(false));
    }

    public void bind(IntroItemHolderData obj, int relativePos, int absPos) {
        data = obj;
        // 简介内容
        if (!TextUtils.isEmpty(obj.getIntro())) {
            mTopLine.setVisibility(VISIBLE);
            intro.setVisibility(VISIBLE);
            intro.setText(obj.getIntro());
        } else {
            mTopLine.setVisibility(GONE);
            intro.setVisibility(GONE);
        }

        // 详情标签
        if (obj.getTags() != null && !obj.getTags().isEmpty()) {
            tagsView.setVisibility(VISIBLE);
            // When tags are null or empty the adapter keeps its previous tags and only the view is
            // hidden; the next non-empty bind replaces them.
            tagsAdapter.setTags(obj.getTags());
        } else {
            tagsView.setVisibility(GONE);
        }

        // Same rule for supports: an empty list hides the view and leaves the adapter's old items
        // in place.
        if (obj.getSupports() != null && !obj.getSupports().isEmpty()) {
            supportsView.setVisibility(VISIBLE);
            supportsAdapter.setSupports(obj.getSupports());
        } else {
            supportsView.setVisibility(GONE);
        }
        // Set again on every bind; onClick reads the data field, so it acts on whatever was bound
        // last.
        showAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener the tap does nothing.
        if(listener != null){
            listener.showIntroItem(data);
        }
    }
}
