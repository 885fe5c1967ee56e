/*
 * A BaseListAdapter that shows TopicGame entries as topic_related_game_item rows bound through
 * TopicRelatedGameItem, with addItems for appending batches.
 */
package com.evteria.knights.ui.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.ui.topic.model.TopicGame;
import com.evteria.knights.ui.topic.item.TopicRelatedGameItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

import java.util.List;

public class TopicRelatedGameAdapter extends BaseListAdapter<TopicGame> {
    private LayoutInflater inflater;
    /**
     * Guards addItems so that two batches are not merged into dataList at the same time.
     */
    private Object lock = new Object();

    public TopicRelatedGameAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.topic_related_game_item, parent, false);
    }

    @Override
    public void bindItemView(View view, int position, TopicGame game) {
        ((TopicRelatedGameItem)view).bindGame(game);
    }

    public void addItems(List<TopicGame> results) {
        // Null or empty batches are ignored. The first batch into an empty list goes through
        // appendData; later batches are added to dataList directly, followed by a full refresh.
        if (results != null && !AppUtils.isListEmpty(results)) {
            synchronized (lock) {
                if (AppUtils.isListEmpty(dataList)) {
                    appendData(results.toArray());
                } else {
                    dataList.addAll(results);
                    TopicRelatedGameAdapter.this.notifyDataSetChanged();
                }
            }
        }
    }
}
