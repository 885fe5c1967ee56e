/*
 * Base RecyclerView adapter that keeps a list of items of type T, adds to it by prepend, append or
 * single insert, and sends the matching change notifications. Subclasses supply createItemView and
 * bindItemView, and can turn on deduplication by overriding isDeduplicate and isSameItem. The
 * dataLoaded flag gates getDataCount, getItem and getItemId, while getItemCount looks only at the
 * list. ItemViewHolder forwards clicks to the shared ItemClickListener, taking two off the
 * position when the list sits inside an IRecyclerView.
 */
package com.evteria.knights.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.log.LogFacade;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.Throttle;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:RecyclerView基类Adapter
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * Backing list. It stays null until the first insert or non-null update, which creates it with
     * capacity PAGE_COUNT, and getData hands out this same list.
     */
    protected List<T> dataList;
    /**
     * Set true by any non-null update or successful insert, and false by updateData(null). While
     * it is false, getDataCount returns 0 and getItem returns null even if the list holds items.
     */
    protected boolean dataLoaded;
    /**
     * Read only when a holder is created, so a listener set later reaches only holders created
     * after that.
     */
    protected ItemClickListener itemClickListener;
    protected boolean wasEmpty;
    /**
     * Guards list changes in updateData only; insertData and clear change the list without taking
     * it.
     */
    protected Object lock = new Object();

    public BaseListAdapter(Context context) {
        this.context = context;
        this.dataLoaded = false;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 追加到列表头部
     */
    public Object[] prependData(Object[] additionalData) {
        return updateData(additionalData, true);
    }

    /**
     * 追加到列尾
     *
     * @param additionalData 数据列表
     */
    public void appendData(Object[] additionalData) {
        updateData(additionalData, false);
    }

    /**
     * 插入一个数据项
     */
    public void insertData(T data, int pos) {
        // Stays 1 unless deduplication finds an item equal to data.
        int shouldAdd = 1;
        if (data == null) {
            return;
        }
        if (dataList == null) {
            dataList = new ArrayList<>(PAGE_COUNT);
        }
        // Only the upper bound is clamped: a pos beyond the end becomes an append, while a
        // negative pos reaches ArrayList.add and throws IndexOutOfBoundsException.
        if (pos > dataList.size()) {
            pos = dataList.size();
        }
        if (isDeduplicate()) {
            for (T loop : dataList) {
                if (isSameItem(loop, data)) {
                    shouldAdd = 0;
                    break;
                }
            }
        }
        if (shouldAdd == 1) {
            dataList.add(pos, data);
            dataLoaded = true;
        }
        // A full refresh is sent even when a duplicate was skipped and nothing changed.
        onDataChanged();
        notifyDataSetChanged();
    }

    /**
     * 把数据追加到列表
     * prepend设置为true ,表示追加到头部
     *
     * @param additionalData
     */
    public Object[] updateData(Object[] additionalData, boolean prepend) {
        // Returns the prepended items in the order they were added. After an append the array is
        // empty, and after a null input the result is null.
        LogFacade.error("UpdateData");
        Object[] addDatas = null;
        if (null != additionalData) {
            synchronized (lock) {
                dataLoaded = true;

                //添加新数据
                int oldSize = 0;
                // wasEmpty decides below whether a full refresh or range notifications are sent;
                // oldSize stays 0 for a null or empty list.
                if (dataList == null) {
                    wasEmpty = true;
                    dataList = new ArrayList<>(PAGE_COUNT);
                } else if (dataList.size() == 0) {
                    wasEmpty = true;
                } else {
                    wasEmpty = false;
                    oldSize = dataList.size();
                }

                List<Object> addedItemList = new ArrayList<>(PAGE_COUNT);
                //添加前判断重复
                for (Object obj : additionalData) {
                    boolean shouldAdd = true;
                    // Each incoming item is checked against the list as it grows, so with
                    // deduplication on, repeats inside additionalData are dropped too.
                    if (isDeduplicate()) {
                        for (T loop : dataList) {
                            if (isSameItem(loop, (T) obj)) {
                                shouldAdd = false;
                                break;
                            }
                        }
                    }
                    if (shouldAdd) {
                        // Each prepended item goes to index 0, so the batch ends up reversed:
                        // prepending [a, b] to [x] gives [b, a, x].
                        if (prepend) {
                            dataList.add(0, (T) obj);
                            addedItemList.add(obj);
                        } else {
                            dataList.add((T) obj);
                        }
                    }
                }
                onDataChanged();
                if (wasEmpty) {
                    notifyDataSetChanged();
                } else {
                    // For a prepend, two new items in front of five old ones give the inserted
                    // range (0, 2) and the changed range (2, 5).
                    if (prepend) {
                        notifyItemRangeInserted(0, addedItemList.size());
                        notifyItemRangeChanged(addedItemList.size(), dataList.size() - addedItemList.size());
                    } else {
                        // For an append, three old items plus two new ones give the inserted range
                        // (3, 2) and a change at position 2, the old last item.
                        notifyItemRangeInserted(oldSize, dataList.size() - oldSize);
                        if (oldSize > 0) {
                            //刷新原来的最后一个数据项
                            notifyItemChanged(oldSize - 1);
                        }
                    }
                }

                addDatas = addedItemList.toArray();
            }
        } else {
            dataLoaded = false;
        }
        return addDatas;
    }

    private static final int PAGE_COUNT = 40;

    protected void onDataChanged() {
    }

    /**
     * 是否是同一个数据项，需要根据不同的数据项泛型类型，自行对比方法
     *
     * @return
     */
    public boolean isSameItem(T item1, T item2) {
        return false;
    }

    /**
     * 是否需要去重，，需要根据不同的数据项泛型类型，自行对比方法
     *
     * @return
     */
    public boolean isDeduplicate() {
        return false;
    }

    public List<T> getData() {
        return dataList;
    }

    public int getDataCount() {
        // Unlike getItemCount, this returns 0 while dataLoaded is false.
        return (dataLoaded && (dataList != null)) ? dataList.size() : 0;
    }

    public T getItem(int position) {
        return (position >= 0 && dataLoaded && dataList != null &&
                position < (dataList.size())) ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, or 0 before data is loaded, so ids are not tied to the
        // items.
        return (dataLoaded && dataList != null) ? position : 0;
    }

    public void clear() {
        // Clears in place and sends no notification, so the caller must refresh the view; anyone
        // holding the list from getData sees it emptied.
        if (!AppUtils.isListEmpty(dataList)) {
            dataList.clear();
        }
    }

    @Override
    public int getItemCount() {
        // Ignores dataLoaded, so after updateData(null) the rows still count while getItem returns
        // null for each of them.
        return AppUtils.isListEmpty(dataList) ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView(holder.itemView, position, getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The second parameter is the view type that RecyclerView passes in, whatever its name.
        return new ItemViewHolder(createItemView(parent, position), itemClickListener);
    }

    /***
     * 创建ItemView
     */
    public abstract View createItemView(ViewGroup parent, int viewType);

    /***
     * Item视图渲染
     *
     * @param itemView
     * @param position
     * @param item
     */
    public abstract void bindItemView(View itemView, int position, T item);


    /**
     * Description:条目的HOlder，添加点击事件，处理了点击的时候去除header num才是数据的实际位置
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ItemClickListener clickListener;

        public ItemViewHolder(View itemView, ItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped when there is no listener or when Throttle.isRapidCall()
                    // reports true.
                    if (ItemViewHolder.this.clickListener == null || Throttle.isRapidCall())
                        return;
                    int adapterPosition;
                    //带header的
                    if (v.getParent() instanceof IRecyclerView) {
                        // The two rows taken off match the refresh and load-more rows that
                        // HeaderFooterAdapter puts at positions 0 and 1, so layout position 5
                        // reports data index 3.
                        adapterPosition = ItemViewHolder.this.getPosition() - 2;
                    } else {
                        adapterPosition = ItemViewHolder.this.getPosition();
                    }
                    ItemViewHolder.this.clickListener.onItemClick(v, adapterPosition);
                }
            });
        }
    }


    /***
     * Description:条目点击事件的接口
     */
    public interface ItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
