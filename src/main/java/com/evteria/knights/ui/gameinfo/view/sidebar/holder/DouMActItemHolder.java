/*
 * Shows a topic name in one sidebar row and, on tap, hands the bound item's act id to the
 * SidebarListener's onActClick.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.SidebarListener;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.TopicItemData;

public class DouMActItemHolder extends BaseItemHolder<TopicItemData> {

    @BindView(R.id.topic_tv)
    TextView mTopicTv;
    /**
     * Set by bindData and null until the first bind, which turns earlier taps into no-ops.
     */
    private TopicItemData item;
    private SidebarListener listener;

    public DouMActItemHolder(View itemView, SidebarListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DouMActItemHolder.this.listener != null && item != null) {
                    DouMActItemHolder.this.listener.onActClick(item.getActId());
                }
            }
        });
    }

    @Override
    public void bindData(TopicItemData item, int position, int pageId) {
        this.item = item;
        // Only the name is shown here; the act id is read from the stored item at click time.
        mTopicTv.setText(item.getName());
    }
}
