/*
 * Holds a list of selectable items with a selected index and a count, for a holder that shows one
 * current choice; getCurrent reads the selected item through the clamping lookup in getItem.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import com.evteria.knights.ui.allcomment.widget.BottomItemSelectWindow;

import java.util.List;

public class CommentPagerData extends BaseHolderData {

    private List<BottomItemSelectWindow.Item> items;
    private int index = 0;
    private int count = 3;

    /**
     * A null list yields null, but an empty list is accepted, and then every lookup returns null;
     * the list is stored by reference, and the arguments replace the defaults 0 and 3.
     */
    public static CommentPagerData create(List<BottomItemSelectWindow.Item> items, int index, int count) {
        if (items == null) {
            return null;
        }
        CommentPagerData data = new CommentPagerData();
        data.items = items;
        data.count = count;
        data.index = index;
        return data;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public BottomItemSelectWindow.Item getCurrent() {
        return getItem(index);
    }

    // Out-of-range indexes are clamped to the first or last item
    public BottomItemSelectWindow.Item getItem(int index) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        // For example, with three items, index 5 returns the third item and index -1 returns the
        // first.
        if (index >= items.size()) {
            return items.get(items.size() - 1);
        }
        if (index < 0) {
            return items.get(0);
        }
        return items.get(index);
    }

    public List<BottomItemSelectWindow.Item> getItems() {
        return items;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }
}
