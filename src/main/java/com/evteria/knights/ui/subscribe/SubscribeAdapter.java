/*
 * Turns a SubscribeGamesResult into typed rows for a RecyclerView: type 2 section headers, type 1
 * subscribed games, type 5 a "more" row and type 3 other games. setData builds the rows and
 * appends them through the base adapter. getItemViewType returns each row's type, createItemView
 * inflates the layout for that type, and bindItemView casts the row value to what that type holds.
 * expandMoreItems uses the game list saved by setData to replace the "more" row with the games
 * past the first five.
 */
package com.evteria.knights.ui.subscribe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.search.widget.SearchGameItem;
import com.evteria.knights.ui.subscribe.model.SubscribeGame;
import com.evteria.knights.ui.subscribe.request.SubscribeGamesResult;
import com.evteria.knights.ui.subscribe.widget.SubscribeGameItem;
import com.evteria.knights.ui.subscribe.widget.SubscribeMoreItem;
import com.evteria.knights.ui.subscribe.widget.SubscribeTextItem;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAdapter extends BaseListAdapter<SubscribeAdapter.ListItem> {

    private LayoutInflater inflater;
    /**
     * The subscribed list from the last setData call. expandMoreItems reads the entries past index
     * 4 from it.
     */
    private List<SubscribeGame> games;

    public SubscribeAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parentView, int viewType) {
        View itemView;
        // Type 1 is a subscribed game, 2 is a text header, and 3 is a search-style game item with
        // its dark model turned off. Every other value, including 5 and the 0 that getItemViewType
        // returns for an out-of-range position, gets the "more" layout.
        if (viewType == 1) {
            itemView = inflater.inflate(R.layout.wid_subscribe_game_item, parentView, false);
        } else if (viewType == 2) {
            itemView = inflater.inflate(R.layout.wid_subscribe_text_item, parentView, false);
        } else if (viewType == 3) {
            SearchGameItem gameItem = (SearchGameItem) inflater.inflate(R.layout.wid_search_game_item, parentView, false);
            gameItem.setDarkModel(false);
            itemView = gameItem;
        } else {
            itemView = inflater.inflate(R.layout.wid_subscribe_more_item, parentView, false);
        }
        return itemView;
    }

    @Override
    public void bindItemView(View itemView, int position, ListItem item) {
        // Each case checks the view class before casting, so a view that does not match is left
        // unbound instead of throwing.
        if (item != null) {
            switch (item.type) {
                case 1:
                    if (itemView instanceof SubscribeGameItem) {
                        ((SubscribeGameItem) itemView).bindGame((SubscribeGame) item.value, position, item.visible);
                    }
                    break;
                case 2:
                    if (itemView instanceof SubscribeTextItem) {
                        ((SubscribeTextItem) itemView).bindTitle((String) item.value, position);
                    }
                    break;
                case 3:
                    // Type 3 rows bind the game's GameInfoData, not the SubscribeGame itself.
                    if ((itemView instanceof SearchGameItem) && item.value != null) {
                        GameInfoData gameInfo = ((SubscribeGame) item.value).getGameInfo();
                        ((SearchGameItem) itemView).bindGameInfo(gameInfo, position, item.visible);
                    }
                    break;
                case 5:
                    if (itemView instanceof SubscribeMoreItem) {
                        ((SubscribeMoreItem) itemView).setCheckMoreText((String) item.value);
                    }
                    break;
            }
        }
    }

    public void setData(SubscribeGamesResult games) {
        if (games == null) {
            return;
        }
        // Rows are built in a fresh list and then appended, so setData adds to existing rows.
        // Callers clear first, as the presenter does.
        List<ListItem> result = new ArrayList<>();
        this.games = games.getData();                   // subscribed games
        // The subscribed section appears only when the list is non-empty. With 8 games it adds a
        // header, 5 game rows and a "more" row, which is 7 rows.
        if (!AppUtils.isListEmpty(this.games)) {
            ListItem subscribeTips = new ListItem();
            subscribeTips.type = 2;
            subscribeTips.value = context.getResources().getString(R.string.has_no_online);
            result.add(subscribeTips);
            // at most five are shown until the "more" item is clicked
            for (int i = 0; i < this.games.size(); i++) {
                if (i < 5) {
                    ListItem item = new ListItem();
                    item.type = 1;
                    item.value = this.games.get(i);
                    result.add(item);
                }
            }
            if (this.games.size() > 5) {
                ListItem more = new ListItem();
                more.type = 5;
                more.value = context.getResources().getString(R.string.check_more);
                result.add(more);
            }
        }
        // Every other game is listed under its own header as a type 3 row, with no limit.
        ArrayList<SubscribeGame> otherGames = games.getGames();
        if (!AppUtils.isListEmpty(otherGames)) {
            ListItem appointedTips = new ListItem();
            appointedTips.type = 2;
            appointedTips.value = context.getResources().getString(R.string.has_online);
            result.add(appointedTips);
            for (int i = 0; i < otherGames.size(); i++) {
                ListItem item = new ListItem();
                item.type = 3;
                item.value = otherGames.get(i);
                result.add(item);
            }
        }
        appendData(result.toArray());
    }

    public void expandMoreItems() {
        // find and remove the "more" item
        int moreIndex = 0;
        for (ListItem item : dataList) {
            if (item.type == 5) {
                // The loop breaks right after the remove, so the for-each iterator is not advanced
                // over the changed list.
                dataList.remove(item);
                break;
            }
            moreIndex++;
        }
        // append the remaining games
        List<ListItem> more = new ArrayList<>();
        // The loop starts at 5 because the first five games are already shown. With 8 games, 3
        // rows are inserted at index 6.
        for (int i = 5; i < this.games.size(); i++) {
            ListItem item = new ListItem();
            item.value = this.games.get(i);
            item.type = 1;
            more.add(item);
        }
        dataList.addAll(moreIndex, more);
        // notify data change
        notifyItemRemoved(moreIndex);
        notifyItemRangeInserted(moreIndex, more.size());
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position gives 0, which createItemView treats as the "more" layout.
        if (position < 0 || position >= dataList.size()) {
            return 0;
        }
        ListItem item = dataList.get(position);
        return item.type;
    }

    protected static class ListItem {

        public int type;

        public Object value;

        /**
         * This flag is passed to the game-item binders. Nothing in this adapter changes it from
         * true.
         */
        public boolean visible = true;

    }

}
