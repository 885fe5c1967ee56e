/*
 * Shows a game's intro text, a list of tags and a list of supports, hiding each section when its
 * data is empty, plus a link that hands the whole data to the listener. The constructor sets up
 * the two inner lists once with centered AutoLineLayoutManagers and their adapters, and they are
 * reused across binds. bindData only passes them new lists.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.adapter.SupportAdapter;
import com.evteria.knights.ui.gameinfo.adapter.TagAdapter;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.holderdata.IntroItemHolderData;
import com.evteria.knights.ui.gameinfo.view.AutoLineLayoutManager;

public class IntroItemHolder extends BaseItemHolder<IntroItemHolderData> {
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
    private GameInfoView listener;
    private TagAdapter tagsAdapter;
    private SupportAdapter supportsAdapter;

    public IntroItemHolder(View itemView, GameInfoView listener) {
        super(itemView);
        intro.setText(null);
        this.listener = listener;
        tagsView.setLayoutManager(new AutoLineLayoutManager().setAlignment(AutoLineLayoutManager.Alignment.CENTER_HORIZONTAL));
        tagsAdapter = new TagAdapter(listener);
        tagsView.setAdapter(tagsAdapter);
        // The supports list is limited to one line through setMaxLines(1), while tags may wrap
        // onto several lines.
        supportsView.setLayoutManager(new AutoLineLayoutManager().setAlignment(AutoLineLayoutManager.Alignment.CENTER_HORIZONTAL).setMaxLines(1));
        supportsAdapter = new SupportAdapter(false);
        supportsView.setAdapter(supportsAdapter);
    }

    @Override
    public void bindData(final IntroItemHolderData data, int position, int actualPosition) {
        // The top line belongs with the intro text, so both are hidden together when there is no
        // intro.
        if (!TextUtils.isEmpty(data.getIntro())) {
            mTopLine.setVisibility(View.VISIBLE);
            intro.setVisibility(View.VISIBLE);
            intro.setText(data.getIntro());
        } else {
            mTopLine.setVisibility(View.GONE);
            intro.setVisibility(View.GONE);
        }
        // A null or empty list hides the section without calling setTags. The adapter then keeps,
        // unseen, whatever it held from an earlier row.
        if (data.getTags() != null && !data.getTags().isEmpty()) {
            tagsView.setVisibility(View.VISIBLE);
            tagsAdapter.setTags(data.getTags());
        } else {
            tagsView.setVisibility(View.GONE);
        }
        if (data.getSupports() != null && !data.getSupports().isEmpty()) {
            supportsView.setVisibility(View.VISIBLE);
            supportsAdapter.setSupports(data.getSupports());
        } else {
            supportsView.setVisibility(View.GONE);
        }
        // The listener is recreated on each bind so that it captures the current data. A null
        // listener makes the tap do nothing.
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showIntroItem(data);
                }
            }
        });
    }
}
