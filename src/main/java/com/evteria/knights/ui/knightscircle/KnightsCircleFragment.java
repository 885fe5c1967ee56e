/*
 * Shows the circle feed in a RecyclerView and drives it through two loaders whose results go
 * through the fragment's handler to CirclePresenter, which calls back here through
 * KnightsCircleView. Loader 1, a FeedsListLoader, starts on lazy load and hands pages to
 * handleFeedLoaded, or refreshed data to onResult, which post messages 152 or 153. Loader 2, a
 * CirclePageLoader, is started by loadInfo, and its result is posted as message 7 carrying the ad.
 * The new-count tip fades in, and message 6 fades it out two seconds later. ModuleAutoPlayHelper
 * pauses or resumes video as visibility, lifecycle and scroll state change.
 */
package com.evteria.knights.ui.knightscircle;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.knightscircle.feed.AdItem;
import com.evteria.knights.ui.knightscircle.loader.CirclePageLoader;
import com.evteria.knights.ui.knightscircle.loader.CirclePageResult;
import com.evteria.knights.ui.knightscircle.loader.FeedsListLoader;
import com.evteria.knights.ui.knightscircle.loader.FeedsListResult;
import com.evteria.knights.ui.module.ModuleAutoPlayHelper;
import com.evteria.knights.ui.module.TimeCache;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointType;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnRefreshListener;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;
import com.evteria.knights.widget.recyclerview.OnRetryListener;

public class KnightsCircleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
        ResultListener<FeedsListResult>, KnightsCircleView, OnLoadMoreListener, OnRetryListener, OnRefreshListener {

    private IRecyclerView recyclerView;
    private CircleListAdapter adapter;
    private EmptyLoadingViewDark loadingView;
    private FeedsListLoader feedLoader;
    /**
     * True only when onCreateView has just inflated a new root, so onViewCreated sets up the
     * widgets once per root.
     */
    private boolean isNewView;
    private TextView refreshTip;
    /**
     * The top margin for the refresh tip; 0 means not yet known, and showNewCommentCount reads it
     * again in that case.
     */
    private int actionBarBottom;
    /**
     * Set by loadInfo and cleared when loader 2 finishes, so only one info load runs at a time.
     */
    private boolean loading = false;
    /**
     * Created by InfoLoaderCallbacks the first time loader 2 is set up, then reused through reset
     * and forceLoad.
     */
    private CirclePageLoader infoLoader;
    private CirclePresenter presenter;
    private InfoLoaderCallbacks loaderCallbacks;
    /**
     * The last value given to setUserVisibleHint; it decides whether scroll changes and onResume
     * reach the autoplay helper.
     */
    private boolean userVisible;
    private ModuleAutoPlayHelper autoPlayHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its KnightsCircleView and receives every handler
        // message through onHandleMessage.
        presenter = new CirclePresenter(getActivity(), this);
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        presenter.handleMessage(msg);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the root view is reused, isNewView is false and the widgets and adapter set up the
        // first time are kept.
        if (getActivity() != null && isNewView) {
            recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setOnLoadMoreListener(this);
            recyclerView.setOnRefreshListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new CircleListAdapter(getActivity());
            recyclerView.setIAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (getActivity() != null) {
                        // Scroll changes reach the autoplay helper only while the page is visible
                        // to the user.
                        if(userVisible) {
                            // autoPlayHelper is assigned at the end of this block, before the list
                            // can be scrolled.
                            autoPlayHelper.onScrollStateChanged(newState);
                        }
                    }
                }
            });
            adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // A click is passed to the item view itself when it implements
                    // OnItemClickListener; other item views ignore clicks.
                    if (v instanceof OnItemClickListener) {
                        ((OnItemClickListener) v).onItemClick(v, position);
                    }
                }
            });
            loadingView = (EmptyLoadingViewDark) view.findViewById(R.id.loading);
            // The host must be a KnightsHomeActivity or this cast throws; if the value read is 0,
            // showNewCommentCount reads it again before placing the tip.
            actionBarBottom = ((KnightsHomeActivity) getActivity()).getActionBarBottom();
            refreshTip = (TextView) view.findViewById(R.id.refresh_tip);
            autoPlayHelper = new ModuleAutoPlayHelper(recyclerView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Returning the kept rootView with isNewView false makes onViewCreated skip all setup.
        if (rootView != null) {
            isNewView = false;
            return rootView;
        } else {
            isNewView = true;
            rootView = inflater.inflate(R.layout.frag_knights_circle_layout, container, false);
            return rootView;
        }
    }

    /**
     * Handles loader 2 and CirclePageResult, while the fragment itself handles loader 1 and
     * FeedsListResult.
     */
    private class InfoLoaderCallbacks implements LoaderManager.LoaderCallbacks<CirclePageResult> {
        @Override
        public Loader<CirclePageResult> onCreateLoader(int id, Bundle args) {
            // Any id other than 2, or a fragment with no activity, gives no loader.
            if (getActivity() != null && id == 2) {
                if (infoLoader == null) {
                    infoLoader = new CirclePageLoader(getActivity());
                }
                return infoLoader;
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<CirclePageResult> loader, CirclePageResult data) {
            // Cleared before the result is posted, so the next loadInfo call can start a new load.
            loading = false;
            handleInfoLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<CirclePageResult> loader) {

        }

        public void handleInfoLoaded(Loader<CirclePageResult> loader, CirclePageResult result) {
            if (result != null) {
                // A null result posts nothing; otherwise message 7 goes to the presenter, which
                // passes on the ad only if both its URLs are set.
                Message message = Message.obtain();
                message.obj = result;
                message.what = 7;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void loadInfo() {
        // Only this method sets loading and it is cleared when the info load finishes, so a call
        // made while a load is running starts nothing.
        if (!loading) {
            loading = true;
            if (loaderCallbacks == null) {
                loaderCallbacks = new InfoLoaderCallbacks();
            }
            // The first call registers loader 2, and onCreateLoader creates infoLoader; later
            // calls reset that loader and force a fresh load.
            if (infoLoader == null) {
                getLoaderManager().initLoader(2, null, loaderCallbacks);
            } else {
                infoLoader.reset();
                infoLoader.forceLoad();
            }
        }
    }

    @Override
    public void onAdLoaded(AdItem adItem) {
        // The adapter inserts the ad at position 0.
        if (adItem != null)
            adapter.addAdItem(adItem);
    }

    @Override
    public void playFirstVideo() {
        // Reached through message 1, which the presenter posts 500 ms after a first page with
        // items.
        autoPlayHelper.onFirstVideoPlay();
    }

    @Override
    public void sendMessageDelayed(Message message,long delayMillis){
        handler.sendMessageDelayed(message,delayMillis);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Videos are paused on every pause, whether or not the page is visible.
        autoPlayHelper.pauseAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userVisible) {
            // Video state is checked on resume only while the page is visible to the user.
            autoPlayHelper.checkAndPause();
        }
    }

    @Override
    public void onDestroy() {
        // The time cache is cleared and all videos are released before super.onDestroy, then
        // loaders 1 and 2 are destroyed.
        TimeCache.getInstance().clear();
        autoPlayHelper.releaseAllVideos();
        super.onDestroy();
        getLoaderManager().destroyLoader(1);
        getLoaderManager().destroyLoader(2);
        if (refreshTip != null)
            refreshTip.clearAnimation();
    }

    @Override
    protected boolean usesHandler() {
        // Enables the handler that carries all the messages 1, 6, 7, 152 and 153 used by this
        // page.
        return true;
    }

    @Override
    public Loader<FeedsListResult> onCreateLoader(int id, Bundle args) {
        // The feed loader is made once and bound to whatever loadingView and recyclerView hold at
        // that moment.
        if (id == 1) {
            if (feedLoader == null) {
                feedLoader = new FeedsListLoader(getActivity(), this);
                feedLoader.bindEmptyView(loadingView);
                feedLoader.bindRecyclerView(recyclerView);
            }
            return feedLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks type needs this cast to FeedsListResult.
        handleFeedLoaded(loader, (FeedsListResult) data);
    }

    /**
     * A null or empty result sends nothing. A first request becomes message 152 with arg2 set to
     * 1, so the presenter clears the list (keeping the ad), loads page info and schedules
     * first-video autoplay. Later pages become 153 and are appended. arg1 carries the new item
     * count, which shows the tip only for 152 and only when above 0.
     */
    public void handleFeedLoaded(Loader<FeedsListResult> loader, FeedsListResult result) {
        if (result != null && !result.isEmpty()) {
            Message message = Message.obtain();
            message.obj = result.getData();
            // Any status other than FIRST_REQUEST is treated as a further page and appended.
            if (result.getStatus() == RequestStatus.FIRST_REQUEST) {
                message.what = 152;
                message.arg2 = 1;
            } else {
                message.what = 153;
            }
            message.arg1 = result.getNewItemCount();
            handler.sendMessage(message);
        }
    }

    /**
     * A refreshed page is applied only while the adapter holds no data. arg2 of 0 skips the info
     * load and first-video autoplay. arg1 stays 0 from Message.obtain, so no count tip is shown.
     */
    public void onResult(FeedsListResult result) {
        // An ad at position 0 counts as data, so once an ad has been inserted, a refreshed result
        // is not applied.
        if (result != null && !result.isEmpty() &&
                AppUtils.isListEmpty(adapter.getData())) {
            Message message = Message.obtain();
            message.obj = result.getData();
            message.what = 152;
            message.arg2 = 0;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void clearItemsKeepAd() {
        // An ad is kept only at position 0, where addAdItem puts it; for example, [ad, a, b]
        // becomes [ad], and [a, b] becomes [].
        if (!AppUtils.isListEmpty(adapter.getData())) {
            if (adapter.getData().get(0).getType() == ViewpointType.AD_INFO) {
                ViewpointItem adItem = adapter.getData().get(0);
                adapter.getData().clear();
                adapter.appendData(new ViewpointItem[]{adItem});
            } else {
                adapter.getData().clear();
            }
        }
    }

    @Override
    public void addItems(ViewpointItem[] viewpointItems) {
        // Items go after the current ones, so after clearItemsKeepAd a new page sits below the
        // kept ad.
        adapter.appendData(viewpointItems);
    }

    @Override
    public boolean isLazy() {
        // The feed is started from onLazyLoad rather than when the fragment is created.
        return true;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Starts or reconnects loader 1 with this fragment as its callbacks.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Does nothing until loader 1 has been created; unlike onRetry, it forces a load without a
        // reset.
        if (feedLoader != null) {
            feedLoader.forceLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onViewCreated, so refreshTip and autoPlayHelper may still be null.
        if (!isVisibleToUser && refreshTip != null) {
            refreshTip.clearAnimation();
        }

        // Stored even while the helper is null, so later scroll and resume checks use it.
        this.userVisible = isVisibleToUser;
        if(autoPlayHelper!=null){
            if(!isVisibleToUser){
                autoPlayHelper.pauseAll();
            }else{
                autoPlayHelper.checkAndPause();
            }
        }
    }

    @Override
    public void hideRefreshTip() {
        // Fades from 0.9 to 0 over 600 ms; fadeOutListener hides the tip at the end.
        AlphaAnimation anim = new AlphaAnimation(0.9f, 0.0f);
        anim.setDuration(600);
        anim.setAnimationListener(fadeOutListener);
        refreshTip.startAnimation(anim);
    }

    @Override
    public void showNewCommentCount(int count) {
        if (count > 0) {
            // The margin is set only when the stored value is 0; the value is then read again and
            // applied as the tip's top margin.
            if (actionBarBottom == 0) {
                actionBarBottom = ((KnightsHomeActivity) getActivity()).getActionBarBottom();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) refreshTip.getLayoutParams();
                params.topMargin = actionBarBottom;
                refreshTip.setLayoutParams(params);
            }
            // Fades in to 0.9, the same alpha the fade-out starts from.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 0.9f);
            anim.setDuration(400);
            anim.setAnimationListener(fadeInListener);
            // The count is passed to the string resource as text, so 3 becomes "3".
            refreshTip.setText(getResources().getString(R.string.knights_circle_new_comment, "" + count));
            refreshTip.startAnimation(anim);
        }
    }

    private Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Skipped once the fragment has no activity.
            if (getActivity() != null) {
                refreshTip.setVisibility(View.GONE);
            }
        }
    };

    private Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // The tip is made visible as the fade-in starts, so the animation can be seen after a
            // fade-out has left it GONE.
            refreshTip.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // message 6 fades the tip out again
            handler.sendEmptyMessageDelayed(6, 2000);
            refreshTip.clearAnimation();
        }
    };

    @Override
    public void onRetry() {
        if (feedLoader != null) {
            // The feed loader is reset before it is forced to load, unlike load-more, which only
            // forces a load.
            feedLoader.reset();
            feedLoader.forceLoad();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // A far-down list first jumps to row 30 to keep the smooth scroll short: first visible 200
        // jumps to 30, then scrolls to 0, while first visible 20 scrolls straight to 0.
        if (layoutManager.findFirstVisibleItemPosition() > 30) {
            recyclerView.scrollToPosition(30);
        }
        recyclerView.smoothScrollToPosition(0);
    }
}
