/*
 * A BaseListAdapter for a mixed list of topic and game search results. Each item's ItemType
 * ordinal is its view type: createItemView uses it to pick a layout, and bindItemView checks the
 * view's class before binding. addTopics and addGames append batches, and clearResults empties the
 * list between searches.
 */
package com.evteria.knights.ui.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.ui.topic.model.BaseItem;
import com.evteria.knights.ui.topic.model.GameItem;
import com.evteria.knights.ui.topic.model.ItemType;
import com.evteria.knights.ui.topic.model.TopicItem;
import com.evteria.knights.ui.topic.item.GameSearchResultItem;
import com.evteria.knights.ui.topic.item.TopicSearchResultItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

import java.util.List;

public class TopicSearchResultAdapter extends BaseListAdapter<BaseItem> {
    private LayoutInflater inflater;

    /**
     * Guards the append methods so that batches are not merged into dataList at the same time.
     */
    private Object lock = new Object();

    public TopicSearchResultAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view = null;
        // Only the topic and game ordinals get a layout. Any other type, including the -1 from
        // getItemViewType, leaves the view null.
        if(viewType == ItemType.TYPE_TOPIC.ordinal()){
            view = inflater.inflate(R.layout.topic_search_result_topic_item, parent, false);
        } else if(viewType == ItemType.TYPE_GAME.ordinal()){
            view = inflater.inflate(R.layout.topic_search_result_game_item, parent, false);
        }
        return view;
    }

    @Override
    public void bindItemView(View view, int position, BaseItem item) {
        // Null items are skipped. Each cast is done only when the view matches the item type, so a
        // mismatched pair stays unbound.
        if(item != null){
            switch (item.getType()){
                case TYPE_TOPIC:
                    if(view instanceof TopicSearchResultItem){
                        ((TopicSearchResultItem)view).bindTopic((TopicItem)item);
                    }
                    break;
                case TYPE_GAME:
                    if(view instanceof GameSearchResultItem){
                        ((GameSearchResultItem)view).bindResult((GameItem)item);
                    }
                    break;
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list, or any position when the list is empty, report -1.
        if (!AppUtils.isListEmpty(dataList) && position >= 0 && position < dataList.size()) {
            return dataList.get(position).getType().ordinal();
        }
        return -1;
    }

    /**
     * Empties the backing list and tells the list, so no layout runs on the old rows.
     */
    public void clearResults() {
        if (!AppUtils.isListEmpty(dataList)) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    public void addTopics(List<TopicItem> results) {
        // Null or empty batches are ignored. Into an empty list the batch goes through appendData;
        // otherwise it is added to dataList and the whole list is refreshed. For example, after
        // clearResults the first topic batch uses appendData, and a load-more batch after it uses
        // addAll.
        if (results != null && !AppUtils.isListEmpty(results)) {
            synchronized (lock) {
                if (AppUtils.isListEmpty(dataList)) {
                    appendData(results.toArray());
                } else {
                    dataList.addAll(results);
                    TopicSearchResultAdapter.this.notifyDataSetChanged();
                }
            }
        }
    }

    public void addGames(List<GameItem> results) {
        // Follows the same steps as addTopics for game items, sharing the same lock so that the
        // two cannot interleave.
        if (results != null && !AppUtils.isListEmpty(results)) {
            synchronized (lock) {
                if (AppUtils.isListEmpty(dataList)) {
                    appendData(results.toArray());
                } else {
                    dataList.addAll(results);
                    TopicSearchResultAdapter.this.notifyDataSetChanged();
                }
            }
        }
    }
}
