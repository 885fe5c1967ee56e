/*
 * Backs a list of typed rows for picking users to mention: an optional select row, a section title
 * row and user rows, each carrying a GameRecommendItemType. getItemViewType turns an item's type
 * into its enum ordinal, and createItemView inflates the layout for that ordinal. bindItemView
 * casts the inflated view, which is itself the holder, and binds the matching data class.
 * setSelectItem keeps a select row at the front, setTitleItem replaces the first title row or
 * appends one, and addUsers or appendUsers add user rows at the end under a shared lock.
 */
package com.evteria.knights.ui.gameinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.ui.gameinfo.data.GameRecommendItemType;
import com.evteria.knights.ui.gameinfo.holder.AddAtSelectHolder;
import com.evteria.knights.ui.gameinfo.holder.AddAtTitleHolder;
import com.evteria.knights.ui.gameinfo.holder.AddAtUserHolder;
import com.evteria.knights.ui.gameinfo.holderdata.SectionTitleHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.SelectHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.TypedHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.UserHolderData;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

import java.util.List;

/**
 * 功能：添加@用户列表的适配器
 */

public class AddAtUserAdapter extends BaseListAdapter<TypedHolderData> {

    /**
     * 构造函数
     * @param context 上下文
     * @param listener 用户选择监听
     */
    public AddAtUserAdapter(Context context, AddAtUserHolder.UserSelectListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    /**
     * Held by addUsers and appendUsers while they change dataList and send the notification.
     */
    private final Object usersLock = new Object();

    /**
     * Handed to each user row at bind time so a tap on that row reaches the caller.
     */
    private AddAtUserHolder.UserSelectListener listener;

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view = null;
        // View types are enum ordinals from getItemViewType, so each branch compares with the
        // ordinal of the type it inflates.
        if (viewType == GameRecommendItemType.TYPE_SELECT.ordinal()) {
            view = inflater.inflate(R.layout.add_at_selected_view, parent, false);
        } else if (viewType == GameRecommendItemType.TYPE_TITLE.ordinal()) {
            view = inflater.inflate(R.layout.add_at_title_view, parent, false);
        } else if (viewType == GameRecommendItemType.TYPE_USER.ordinal()) {
            view = inflater.inflate(R.layout.add_at_user_view, parent, false);
        }
        return view;
    }

    @Override
    public void bindItemView(View view, int position, TypedHolderData item) {
        if (item != null) {
            // Each case checks the view class before casting, so a row whose view does not match
            // its data type is left unbound.
            switch (item.getType()) {
                case TYPE_TITLE:
                    if (view instanceof AddAtTitleHolder) {
                        ((AddAtTitleHolder) view).bindData((SectionTitleHolderData) item);
                    }
                    break;
                case TYPE_SELECT:
                    if (view instanceof AddAtSelectHolder) {
                        ((AddAtSelectHolder) view).bindData((SelectHolderData) item);
                    }
                    break;
                case TYPE_USER:
                    // User rows get the selection listener on every bind, so a reused view always
                    // carries the current listener.
                    if (view instanceof AddAtUserHolder) {
                        ((AddAtUserHolder) view).bindData((UserHolderData) item);
                        ((AddAtUserHolder) view).setListener(listener);
                    }

                default:
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list or a position outside 0..size-1 yields -1, which matches none of the
        // branches in createItemView.
        if (AppUtils.isListEmpty(dataList) || position < 0 || position >= dataList.size()) {
            return -1;
        } else {
            return dataList.get(position).getType().ordinal();
        }
    }

    public void setSelectItem(SelectHolderData selectHolderData) {
        if (selectHolderData != null) {
            if (!AppUtils.isListEmpty(dataList)) {
                // Looks for a select row anywhere in the list, not only at the front.
                boolean hasSelectItem = false;
                for (TypedHolderData item : dataList) {
                    if (item instanceof SelectHolderData) {
                        hasSelectItem = true;
                        break;
                    }
                }
                // When one exists, index 0 is overwritten with the new row and refreshed in place;
                // otherwise the new row is inserted ahead of everything and all rows move down by
                // one.
                if (hasSelectItem) {
                    dataList.set(0, selectHolderData);
                    notifyItemChanged(0);
                } else {
                    dataList.add(0, selectHolderData);
                    notifyItemInserted(0);
                }

            } else {
                // With no rows yet, the base class's appendData adds the single select row.
                appendData(new TypedHolderData[]{selectHolderData});
            }
        }
    }

    /**
     * Empties the backing list; no change notification is sent here.
     */
    public void clear2() {
        dataList.clear();
    }

    public void removeSelectItem() {
        // Only a select row at the front is removed; any other first row leaves the list
        // untouched.
        if (dataList.get(0) instanceof SelectHolderData) {
            dataList.remove(0);
            notifyItemRemoved(0);
        }
    }


    public void setTitleItem(SectionTitleHolderData sectionTitleHolderData) {
        if (sectionTitleHolderData != null) {
            if (!AppUtils.isListEmpty(dataList)) {
                // i ends as the index of the first title row when one is found; otherwise it
                // equals the list size.
                int i = 0;
                boolean hasViewpoint = false;
                for (TypedHolderData viewpointItem : dataList) {
                    if (viewpointItem instanceof SectionTitleHolderData) {
                        hasViewpoint = true;
                        break;
                    }
                    i++;
                }
                // Example: for [select, title, user] i is 1 and that row is replaced; for [select,
                // user, user] there is no title, so the new one is appended at index 3.
                if (hasViewpoint) {
                    dataList.set(i, sectionTitleHolderData);
                    notifyItemChanged(i);
                } else {
                    dataList.add(sectionTitleHolderData);
                    notifyItemInserted(dataList.size() - 1);
                }
            } else {
                appendData(new TypedHolderData[]{sectionTitleHolderData});
            }
        }
    }

    public void addUsers(List<UserHolderData> userList) {
        // Null or empty input changes nothing.
        if (userList != null && !AppUtils.isListEmpty(userList)) {
            synchronized (usersLock) {
                // Both branches append userList after the last current row and then redraw the
                // whole list.
                if (AppUtils.isListEmpty(dataList)) {
                    dataList.addAll(userList);
                    notifyDataSetChanged();
                } else {
                    dataList.addAll(dataList.size(), userList);
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void appendUsers(List<UserHolderData> userList) {
        // Same steps as addUsers: null or empty input is ignored, otherwise users are appended at
        // the end under usersLock and the whole list is redrawn.
        if (userList != null && !AppUtils.isListEmpty(userList)) {
            synchronized (usersLock) {
                if (AppUtils.isListEmpty(dataList)) {
                    dataList.addAll(userList);
                    notifyDataSetChanged();
                } else {
                    dataList.addAll(dataList.size(), userList);
                    notifyDataSetChanged();
                }
            }
        }
    }

}
