/*
 * Pull-to-refresh and load-more are added by wrapping the caller's adapter in WrapperAdapter. That
 * adapter places four fixed container views around the data rows, with the refresh header first
 * and the load-more footer last. A pull is followed in onTouchEvent by growing the refresh header
 * container's height, and status records how far the pull has gone. Releasing past the header's
 * height starts a refresh through animateHeaderTo, and the refresh ends when setRefreshing(false)
 * is called. The scroll listener asks for more data only while status is idle, so loading more
 * never overlaps a pull or a refresh.
 */
package com.evteria.knights.widget.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evteria.knights.R;

/**
 * RecyclerView 带下拉刷新和加载更多。行的顺序: 刷新头(0), header容器(1), 数据..., footer容器, 加载更多。
 * 所以数据的位置要减 2 (见 BaseListAdapter.ItemViewHolder)。
 */
public class IRecyclerView extends RecyclerView {
    /**
     * The pull moves through DEFAULT, then SWIPING while the header is shorter than refreshHeight,
     * then RELEASE once it is taller, then REFRESHING. animateHeaderTo brings it back to DEFAULT.
     */
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_RELEASE_TO_REFRESH = 2;
    private static final int STATUS_REFRESHING = 3;

    private int status = STATUS_DEFAULT;
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    /**
     * When false, both touch hooks return false, so the list ignores touches altogether.
     */
    private boolean canScroll = true;
    private boolean sameDirectionConflict;
    /**
     * The attribute defaults to -1. Only a positive value counts, as the smallest height that
     * triggers a refresh.
     */
    private int refreshFinalMoveOffset;
    /**
     * -1 when unset. A positive value caps the header while it is being pulled.
     */
    private int maxRefreshHeight;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    private RefreshHeaderLayout refreshHeaderContainer;
    private LinearLayout headerViewContainer;
    private LinearLayout footerViewContainer;
    private FrameLayout loadMoreFooterContainer;
    private View refreshHeaderView;
    private View loadMoreFooterView;

    /**
     * The previous touch Y; each MOVE works with the difference from it.
     */
    private float lastTouchY;
    /**
     * At most one header animation runs at a time; a new one cancels the old.
     */
    private ValueAnimator animator;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The TypedArray is recycled in finally, so it is released even if a read fails.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IRecyclerView, defStyle, 0);
        int refreshHeaderLayoutRes = -1;
        int loadMoreFooterLayoutRes = -1;
        boolean refresh;
        boolean loadMore;
        try {
            refresh = a.getBoolean(R.styleable.IRecyclerView_refreshEnabled, false);
            loadMore = a.getBoolean(R.styleable.IRecyclerView_loadMoreEnabled, false);
            refreshHeaderLayoutRes = a.getResourceId(R.styleable.IRecyclerView_refreshHeaderLayout, -1);
            loadMoreFooterLayoutRes = a.getResourceId(R.styleable.IRecyclerView_loadMoreFooterLayout, -1);
            refreshFinalMoveOffset = a.getDimensionPixelOffset(R.styleable.IRecyclerView_refreshFinalMoveOffset, -1);
            maxRefreshHeight = a.getDimensionPixelOffset(R.styleable.IRecyclerView_maxRefreshHeight, -1);
        } finally {
            a.recycle();
        }
        // The containers must exist before the calls below, because setLoadMoreEnabled and the
        // view setters work on them directly.
        ensureContainers();
        setRefreshEnabled(refresh);
        setLoadMoreEnabled(loadMore);
        if (refreshHeaderLayoutRes != -1) {
            setRefreshHeaderView(LayoutInflater.from(context).inflate(refreshHeaderLayoutRes, refreshHeaderContainer, false));
        }
        if (loadMoreFooterLayoutRes != -1) {
            setLoadMoreFooterView(LayoutInflater.from(context).inflate(loadMoreFooterLayoutRes, loadMoreFooterContainer, false));
        }
        addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMoreTriggered(RecyclerView recyclerView) {
                // More data is requested only while idle, so a pull or refresh in progress
                // suppresses it.
                if (loadMoreEnabled && onLoadMoreListener != null && status == STATUS_DEFAULT) {
                    if (refreshHeaderView instanceof PullRefreshCallback) {
                        ((PullRefreshCallback) refreshHeaderView).onLoadStart();
                    }
                    onLoadMoreListener.onLoadMore(loadMoreFooterView);
                }
            }
        });
    }

    private void ensureContainers() {
        refreshHeaderContainer = new RefreshHeaderLayout(getContext());
        // The refresh header starts at height 0 and stays invisible until a pull or setRefreshing
        // grows it.
        refreshHeaderContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerViewContainer = new LinearLayout(getContext());
        headerViewContainer.setOrientation(LinearLayout.VERTICAL);
        headerViewContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerViewContainer = new LinearLayout(getContext());
        footerViewContainer.setOrientation(LinearLayout.VERTICAL);
        footerViewContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loadMoreFooterContainer = new FrameLayout(getContext());
        loadMoreFooterContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        // The load-more row always exists, so disabling load-more only hides its container.
        loadMoreFooterContainer.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setRefreshHeaderView(View view) {
        // Only one header view is kept. With null the container stays empty, and pulls are ignored
        // because onTouchEvent needs a header view.
        refreshHeaderContainer.removeAllViews();
        refreshHeaderView = view;
        if (view != null) {
            refreshHeaderContainer.addView(view);
        }
    }

    public View getRefreshHeaderView() {
        return refreshHeaderView;
    }

    public void setLoadMoreFooterView(View view) {
        loadMoreFooterContainer.removeAllViews();
        loadMoreFooterView = view;
        if (view != null) {
            loadMoreFooterContainer.addView(view);
        }
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setLoadMoreStatus(LoadMoreFooterView.FooterStatus footerStatus) {
        if (loadMoreFooterView instanceof LoadMoreFooterView) {
            ((LoadMoreFooterView) loadMoreFooterView).setStatus(footerStatus);
        }
    }

    /**
     * 隐藏刷新头的提示文案
     */
    public void setTipType(boolean hidden) {
        if (refreshHeaderView instanceof ClassicRefreshHeaderView) {
            ((ClassicRefreshHeaderView) refreshHeaderView).setTipType(hidden);
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setSameDirectionConfilct(boolean conflict) {
        this.sameDirectionConflict = conflict;
    }

    public boolean isRefreshing() {
        return status == STATUS_REFRESHING;
    }

    public void setRefreshing(boolean refreshing) {
        // Starting works only when idle and enabled. The status is set to RELEASE first, which
        // mirrors the state a finger release would leave.
        if (refreshing && status == STATUS_DEFAULT && refreshEnabled) {
            status = STATUS_RELEASE_TO_REFRESH;
            startRefresh();
        } else if (!refreshing && status == STATUS_REFRESHING) {
            // Ending only has an effect while refreshing; a call at any other time does nothing.
            if (refreshHeaderView instanceof PullRefreshCallback) {
                ((PullRefreshCallback) refreshHeaderView).onRefreshEnd();
            }
            animateHeaderTo(0, STATUS_DEFAULT);
        }
    }

    public void setIAdapter(Adapter adapter) {
        // The wrapped adapter must be set through this method. setAdapter would skip the wrapper
        // and its containers.
        setAdapter(new WrapperAdapter(adapter));
    }

    public Adapter getIAdapter() {
        Adapter adapter = getAdapter();
        return adapter instanceof WrapperAdapter ? ((WrapperAdapter) adapter).adapter : adapter;
    }

    private int refreshHeight() {
        // An unmeasured header (height 0) is measured here with at most the list width and an
        // unbounded height, so its height is known before the first layout.
        int h = refreshHeaderView == null ? 0 : refreshHeaderView.getMeasuredHeight();
        if (h == 0 && refreshHeaderView != null) {
            refreshHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            h = refreshHeaderView.getMeasuredHeight();
        }
        // Example: a header 60px tall with a final offset of 100px needs a 100px pull; with the
        // offset unset (-1) it needs 60px.
        return refreshFinalMoveOffset > 0 ? Math.max(h, refreshFinalMoveOffset) : h;
    }

    private void setHeaderHeight(int height) {
        // Example: with a 200px cap a pull to 260 stays at 200; a negative height is stored as 0.
        if (maxRefreshHeight > 0 && height > maxRefreshHeight) {
            height = maxRefreshHeight;
        }
        ViewGroup.LayoutParams lp = refreshHeaderContainer.getLayoutParams();
        lp.height = Math.max(height, 0);
        refreshHeaderContainer.requestLayout();
        // While refreshing, the header is not told about offset changes, so its refreshing display
        // is kept.
        if (refreshHeaderView instanceof PullRefreshCallback && status != STATUS_REFRESHING) {
            PullRefreshCallback callback = (PullRefreshCallback) refreshHeaderView;
            callback.onOffsetChanged(false, refreshHeight(), 0);
            callback.onStateChanged(false, true, lp.height);
        }
    }

    private void startRefresh() {
        if (refreshHeaderView instanceof PullRefreshCallback) {
            ((PullRefreshCallback) refreshHeaderView).onReset();
            ((PullRefreshCallback) refreshHeaderView).onRefreshStart();
        }
        // The listener is called as the header starts animating open, not after the animation
        // ends.
        animateHeaderTo(refreshHeight(), STATUS_REFRESHING);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void animateHeaderTo(int target, final int endStatus) {
        if (animator != null) {
            // Cancelling runs the old animation's end listener, which writes its own status.
            // Setting status on the next lines afterwards makes the new target win.
            animator.cancel();
        }
        int from = refreshHeaderContainer.getLayoutParams().height;
        // Status changes at once, so touch handling during the animation already sees the final
        // state.
        status = endStatus;
        animator = ValueAnimator.ofInt(from, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = refreshHeaderContainer.getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                refreshHeaderContainer.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                status = endStatus;
            }
        });
        animator.start();
    }

    private boolean atTop() {
        // The list counts as at the top only when its first attached child is the refresh header
        // container and that container has not scrolled above the top edge.
        return refreshHeaderContainer.getParent() != null && refreshHeaderContainer.getTop() >= 0
                && getChildCount() > 0 && getChildAt(0) == refreshHeaderContainer;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, this asks the parent not to intercept, so a parent that scrolls in the same
        // direction does not take the gesture from the list.
        if (sameDirectionConflict && ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!canScroll) {
            return false;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The press point is recorded here as well, because a list that intercepts may not get
            // the DOWN event in onTouchEvent.
            lastTouchY = e.getY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!canScroll) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getY() - lastTouchY;
                lastTouchY = e.getY();
                // Pulling only works with refresh enabled, a header view set, no refresh running,
                // and the list at its top.
                if (refreshEnabled && refreshHeaderView != null && status != STATUS_REFRESHING && atTop()) {
                    int height = refreshHeaderContainer.getLayoutParams().height;
                    // Only a downward move can open the header. Once it is open, upward moves
                    // shrink it. Returning true consumes the event, so the list does not scroll at
                    // the same time.
                    if (dy > 0 || height > 0) {
                        // The header grows by half the finger's travel. Example: a 60px drag from
                        // height 0 gives 30px. With refreshHeight at 80 that is SWIPING, and
                        // releasing then animates the header back to 0.
                        int newHeight = (int) (height + dy / 2);
                        setHeaderHeight(newHeight);
                        status = newHeight <= 0 ? STATUS_DEFAULT
                                : (newHeight > refreshHeight() ? STATUS_RELEASE_TO_REFRESH : STATUS_SWIPING_TO_REFRESH);
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing past the threshold starts a refresh, and a shorter pull springs back.
                // An idle or refreshing state is left alone.
                if (status == STATUS_RELEASE_TO_REFRESH) {
                    startRefresh();
                } else if (status == STATUS_SWIPING_TO_REFRESH) {
                    animateHeaderTo(0, STATUS_DEFAULT);
                }
                break;
            default:
                break;
        }
        // Every event also reaches the normal RecyclerView handling, except the consumed pull
        // moves.
        return super.onTouchEvent(e);
    }

    /**
     * 包装用户的adapter, 加上刷新头、header/footer容器和加载更多
     */
    private class WrapperAdapter extends Adapter<ViewHolder> {
        /**
         * The extreme int values keep these four types apart from the wrapped adapter's types, as
         * long as it does not use these values.
         */
        private static final int REFRESH_HEADER = Integer.MIN_VALUE;
        private static final int HEADER = Integer.MIN_VALUE + 1;
        private static final int FOOTER = Integer.MAX_VALUE - 1;
        private static final int LOAD_MORE_FOOTER = Integer.MAX_VALUE;

        private final Adapter adapter;

        WrapperAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Every change to the inner data is passed on shifted by the two leading rows.
            // Example: inserting at inner position 0 notifies wrapper position 2.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 2, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is reported as a full data change instead of a shifted move.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The fixed rows span the whole grid. Data rows ask the lookup that was
                        // set before the wrapper was attached, using the shifted position.
                        if (isWrapperRow(position)) {
                            return gridLayoutManager.getSpanCount();
                        }
                        return lookup == null ? 1 : lookup.getSpanSize(position - 2);
                    }
                });
            }
        }

        private boolean isWrapperRow(int position) {
            // Example: with 3 data rows, positions 0, 1, 5 and 6 are wrapper rows and 2 to 4 are
            // data.
            return position < 2 || position >= adapter.getItemCount() + 2;
        }

        @Override
        public int getItemCount() {
            // Four extra rows are always reported, even with refresh or load-more off. Hidden
            // containers simply take no space.
            return adapter.getItemCount() + 4;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return REFRESH_HEADER;
            } else if (position == 1) {
                return HEADER;
            } else if (position == adapter.getItemCount() + 2) {
                return FOOTER;
            } else if (position == adapter.getItemCount() + 3) {
                return LOAD_MORE_FOOTER;
            }
            return adapter.getItemViewType(position - 2);
        }

        @Override
        public long getItemId(int position) {
            // Fixed rows report NO_ID, so stable ids come only from the wrapped adapter.
            return isWrapperRow(position) ? NO_ID : adapter.getItemId(position - 2);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View container;
            switch (viewType) {
                case REFRESH_HEADER:
                    container = refreshHeaderContainer;
                    break;
                case HEADER:
                    container = headerViewContainer;
                    break;
                case FOOTER:
                    container = footerViewContainer;
                    break;
                case LOAD_MORE_FOOTER:
                    container = loadMoreFooterContainer;
                    break;
                default:
                    return adapter.onCreateViewHolder(parent, viewType);
            }
            // Each container is a single view instance and can have only one parent, so it is
            // detached from any earlier holder before a new holder wraps it.
            if (container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(container.getLayoutParams());
                // In a staggered grid the fixed rows also take the full width.
                lp.setFullSpan(true);
                container.setLayoutParams(lp);
            }
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new ViewHolder(container) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed rows need no binding, since their content lives inside the containers.
            if (!isWrapperRow(position)) {
                adapter.onBindViewHolder(holder, position - 2);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            // Attach and detach events reach the wrapped adapter only for data rows, judged by the
            // holder's current layout position.
            if (!isWrapperRow(holder.getLayoutPosition())) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isWrapperRow(holder.getLayoutPosition())) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // Recycling is filtered by view type instead of position, and only holders the wrapped
            // adapter created are passed back to it.
            int type = holder.getItemViewType();
            if (type != REFRESH_HEADER && type != HEADER && type != FOOTER && type != LOAD_MORE_FOOTER) {
                adapter.onViewRecycled(holder);
            }
        }
    }
}
