/*
 * Fills a progress row with four cup texts, a download label and a ProcessLine bar, all taken
 * straight from HolyCupItemData. Any tap is reported to the listener as onDownloadClick with zero
 * arguments.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.download.view.ProcessLine;
import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.SidebarListener;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.HolyCupItemData;

public class HolyCupItemHolder extends BaseItemHolder<HolyCupItemData> {
    @BindView(R.id.cup_1)
    TextView mCup1;
    @BindView(R.id.cup_2)
    TextView mCup2;
    @BindView(R.id.cup_3)
    TextView mCup3;
    @BindView(R.id.cup_4)
    TextView mCup4;
    @BindView(R.id.process)
    TextView mProcess;
    @BindView(R.id.process_line)
    ProcessLine mProcessLine;

    /**
     * No item is kept, because the tap handler sends fixed values and needs none.
     */
    private SidebarListener listener;

    public HolyCupItemHolder(View itemView, SidebarListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HolyCupItemHolder.this.listener != null) {
                    // Every argument is a zero constant, so each tap sends the same call whatever
                    // was bound.
                    HolyCupItemHolder.this.listener.onDownloadClick(0, 0, 0L);
                }
            }
        });
    }

    @Override
    public void bindData(HolyCupItemData data, int position, int pageId) {
        mCup1.setText(data.getFirstProgressText());
        mCup2.setText(data.getSecondProgressText());
        mCup3.setText(data.getThirdProgressText());
        mCup4.setText(data.getFourthProgressText());
        mProcess.setText(data.getDownloadText());
        // getProgress goes to the bar as it is, with no scaling or clamping here, so its range
        // must be whatever ProcessLine.setPercent expects.
        mProcessLine.setPercent(data.getProgress());
    }
}
