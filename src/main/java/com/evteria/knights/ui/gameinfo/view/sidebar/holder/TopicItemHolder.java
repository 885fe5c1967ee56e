/*
 * Shows one sidebar topic row. Binding stores the topic and writes its title into the bound text
 * view, and a click anywhere on the row reports the stored topic to the sidebar listener. The
 * click handler is set once in the constructor and reads the field at click time, so a recycled
 * row reports the item it currently shows.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.SidebarListener;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.SidebarTopicItem;

public class TopicItemHolder extends BaseItemHolder<SidebarTopicItem> {

    private SidebarListener mOnItemClickListener;
    /**
     * Last item bound; it is null until bindData runs, and clicks before then do nothing.
     */
    private SidebarTopicItem sidebarTopic;

    @BindView(R.id.topic_tv)
    TextView mTopicTv;

    public TopicItemHolder(View itemView, SidebarListener onItemClickListener) {
        super(itemView);
        mOnItemClickListener = onItemClickListener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    if (null != sidebarTopic) {
                        mOnItemClickListener.onTopicClick(sidebarTopic);
                    }
                }
            }
        });
    }

    @Override
    public void bindData(SidebarTopicItem sidebarTopicItem, int absolutePos, int relativePos) {
        // Stored before the text is set; the click handler reads this field rather than an item
        // captured at construction.
        sidebarTopic = sidebarTopicItem;
        mTopicTv.setText(sidebarTopicItem.getTitle());
    }


}
