/*
 * Wraps a BaseListAdapter and frames its rows with four fixed rows: a refresh header at position
 * 0, a load-more row at 1, the wrapped data at 2 to n+1, a footer at n+2 and a bottom view at n+3,
 * where n is the wrapped item count. For example, with n = 3 the count is 7, data fills positions
 * 2 to 4, the footer is 5 and the bottom view is 6. Creating and binding data rows goes to the
 * wrapped adapter with the index shifted by two. dataObserver repeats the wrapped adapter's
 * notifications on this adapter with the same shift. Grid and staggered-grid layouts give the
 * fixed rows the full width.
 */
package com.evteria.knights.widget.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Description:对其他adapter的wrapper;
 * 这是用来适配RefrshHeaderLayour，加载更多，和底部FooterView的适配器类
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BaseListAdapter dataAdapter;
    private final LinearLayout loadMoreView;
    private final LinearLayout footerView;
    private final FrameLayout bottomView;
    private final RefreshHeaderLayout headerLayout;
    /**
     * Span lookup the GridLayoutManager had before attach; data rows keep using it with their own
     * index.
     */
    private GridLayoutManager.SpanSizeLookup originalSpanLookup;

    public HeaderFooterAdapter(BaseListAdapter dataAdapter, RefreshHeaderLayout headerLayout, LinearLayout loadMoreView, LinearLayout footerView, FrameLayout bottomView) {
        this.dataAdapter = dataAdapter;
        this.headerLayout = headerLayout;
        this.loadMoreView = loadMoreView;
        this.footerView = footerView;
        this.bottomView = bottomView;
        // From here on, every notification from the wrapped adapter is forwarded through
        // dataObserver.
        this.dataAdapter.registerAdapterDataObserver(dataObserver);
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return dataAdapter;
    }

    /***
     * header的索引标志
     */
    private static final int VIEW_TYPE_REFRESH = Integer.MIN_VALUE;

    /***
     * loadmore的索引标志
     */
    private static final int VIEW_TYPE_LOAD_MORE = -2147483647;

    /***
     * footer的索引标志
     */
    private static final int VIEW_TYPE_FOOTER = Integer.MAX_VALUE - 1;

    /***
     * bottomview的索引标志
     */
    private static final int VIEW_TYPE_BOTTOM = Integer.MAX_VALUE;


    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        final RecyclerView recyclerView = rv;
        RecyclerView.LayoutManager manager = rv.getLayoutManager();

        if (manager instanceof GridLayoutManager) {
            // Saved before it is replaced, so that the replacement can delegate to it.
            originalSpanLookup = ((GridLayoutManager) manager).getSpanSizeLookup();
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Casts the RecyclerView's current adapter, so this lookup only works while
                    // this wrapper is the adapter set on it.
                    HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
                    int viewType = adapter.getItemViewType(position);
                    // Fixed rows span the whole row. Data rows ask the saved lookup at position -
                    // 2, so position 4 asks about data index 2, and they fall back to 1 when there
                    // is no saved lookup.
                    return isSpecialViewType(viewType) ?
                            gridLayoutManager.getSpanCount() :
                            (position > 1 && position < dataAdapter.getItemCount() + 2)
                                    && originalSpanLookup != null ? originalSpanLookup.getSpanSize(position - 2) : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // StaggeredGridLayoutManager has no span lookup, so fixed rows are stretched through their
        // layout params instead.
        if (isSpecialViewType(getItemViewType(holder.getLayoutPosition()))) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * The four fixed types sit at the extremes of int, so the wrapped adapter must not use these
     * values, or its rows would be treated as fixed rows.
     */
    private boolean isSpecialViewType(int type) {
        return type == VIEW_TYPE_REFRESH
                || type == VIEW_TYPE_LOAD_MORE
                || type == VIEW_TYPE_FOOTER
                || type == VIEW_TYPE_BOTTOM;
    }

    /***
     * header和foot也产生item
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // The four fixed rows are always counted, so an empty wrapped adapter still yields 4 rows.
        int count = 4;
        return dataAdapter.getItemCount() + count;
    }

    /***
     * Item使用4个标志，refresh，loading,footer,bottom
     * 其余放原始数据itemView
     * 2 -脚 0-头， 1，前两个指向header，loadmore；
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_REFRESH;
        } else if (position == 1) {
            return VIEW_TYPE_LOAD_MORE;
        } else if (1 < position && position < dataAdapter.getItemCount() + 2) {
            return dataAdapter.getItemViewType(position - 2);
        } else if (position == dataAdapter.getItemCount() + 2) {//倒数第2个
            return VIEW_TYPE_FOOTER;
        } else if (position == (dataAdapter.getItemCount() + 3)) {//最后一个
            return VIEW_TYPE_BOTTOM;
        } else {
            // Only a negative position, or one of n + 4 or more, reaches this.
            throw new IllegalArgumentException("Wrong type! Position = " + position + ",mAdapterCount=" + dataAdapter.getItemCount() + ",mAdater=" + dataAdapter);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_REFRESH) {
            // Fixed rows reuse the views passed to the constructor rather than inflating new ones.
            return new HeaderViewHolder(headerLayout);
        } else if (viewType == VIEW_TYPE_LOAD_MORE) {
            return new LoadMoreViewHolder(loadMoreView);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(footerView);
        } else if (viewType == VIEW_TYPE_BOTTOM) {
            return new BottomViewHolder(bottomView);
        } else {
            return dataAdapter.onCreateViewHolder(viewGroup, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Fixed rows are never bound here; their content lives in the views handed to the
        // constructor.
        if (1 < position && position < dataAdapter.getItemCount() + 2) {
            dataAdapter.onBindViewHolder(viewHolder, position - 2);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Wrapped positions move down past the two leading rows, so a change at 0 becomes a
            // change at 2.
            HeaderFooterAdapter.this.notifyItemRangeChanged(positionStart + 2, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            HeaderFooterAdapter.this.notifyItemRangeChanged(positionStart + 2, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            HeaderFooterAdapter.this.notifyItemRangeInserted(positionStart + 2, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            HeaderFooterAdapter.this.notifyItemRangeRemoved(positionStart + 2, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is sent as a full refresh rather than as a shifted move.
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }
    };
}
