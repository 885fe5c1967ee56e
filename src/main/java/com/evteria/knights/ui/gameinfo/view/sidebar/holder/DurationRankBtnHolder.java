/*
 * Sidebar row that shows the user's play duration and rank for the game, or hides that line when
 * either figure is missing. Tapping it asks the listener to close through onClose.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;
import com.evteria.knights.ui.gameinfo.holderdata.GameDurationRankData;
import com.evteria.knights.ui.gameinfo.view.sidebar.SidebarListener;
import com.evteria.knights.util.TextFormatter;

public class DurationRankBtnHolder extends BaseItemHolder<GameDurationRankData> {
    @BindView(R.id.sub_txt)
    TextView mTxt;
    private SidebarListener listener;
    private GameDurationRankData item;

    public DurationRankBtnHolder(View itemView, SidebarListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap ignores the bound data and needs only a listener.
                if (DurationRankBtnHolder.this.listener != null) {
                    DurationRankBtnHolder.this.listener.onClose();
                }
            }
        });
    }

    @Override
    public void bindData(GameDurationRankData data, int position, int pageId) {
        item = data;
        // Zero in either field counts as no record: rank 0 with duration 5 hides the text, and so
        // does rank 3 with duration 0. Only when both are non-zero is the string filled, with
        // duration first and rank second.
        if (data.getMyRank() == 0 || data.getMyDuration() == 0) {
            mTxt.setVisibility(View.GONE);
        } else {
            mTxt.setVisibility(View.VISIBLE);
            mTxt.setText(TextFormatter.formatResString(R.string.my_duration_and_rank, TextFormatter.formatHoursMinutes(data.getMyDuration()), data.getMyRank()));
        }
    }
}
