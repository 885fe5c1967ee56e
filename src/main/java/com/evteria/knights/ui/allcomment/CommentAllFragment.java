package com.evteria.knights.ui.allcomment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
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

import com.evteria.knights.BaseFragment;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.ui.viewpoint.ViewPointListView;
import com.evteria.knights.ui.allcomment.listener.ClickCallback;
import com.evteria.knights.ui.allcomment.item.ContentItem;
import com.evteria.knights.ui.allcomment.item.EmptyItem;
import com.evteria.knights.ui.allcomment.item.ItemBase;
import com.evteria.knights.ui.allcomment.item.UserItem;
import com.evteria.knights.ui.viewpoint.ViewPointListPresenter;
import com.evteria.knights.ui.allcomment.loader.ViewpointListResult;
import com.evteria.knights.ui.allcomment.loader.ViewpointListLoader;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;
import com.evteria.knights.widget.recyclerview.OnRefreshListener;

/**
 * 评论类所使用的fragment
 */
public class CommentAllFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener,
        ViewPointListView, ClickCallback, FadeController, OnLoadMoreListener, OnRefreshListener {

    private int scoreCode = 0; // 评分分类
    private Context context;
    private ViewpointListLoader loader;
    private ViewPointListPresenter presenter;

    private long gameId;
    private String displayName;
    private String packageName;

    private Animation.AnimationListener fadeOutListener;
    private Animation.AnimationListener fadeInListener;

    private boolean newView;// 视图是否为新创建
    private int sortType = 1;// 排序方式
    private IRecyclerView recyclerView;
    private CommentAdapter adapter;
    private EmptyLoadingViewDark loadingView;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onLoadResult(loader, (ViewpointListResult) data);
    }

    public CommentAllFragment() {
        super();
        fadeOutListener = new FadeOutAnimationListener(this);
        fadeInListener = new FadeInAnimationListener(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // Without arguments no presenter is created, and handleMessage would dereference it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            scoreCode = bundle.getInt("scoreCode");
            presenter = new ViewPointListPresenter(context, this);

            // Game data is read from the host activity's intent, using the keys
            // CommentAllActivity.start writes.
            Intent intent = getActivity().getIntent();
            gameId = intent.getLongExtra("gameId", 0);
            displayName = intent.getStringExtra("displayname");
            packageName = intent.getStringExtra("packagename");
        }
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onHandleMessage(final Message msg) {
        super.onHandleMessage(msg);
        presenter.processMessage(msg);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The same root view is reused when the view is recreated. newView tells onViewCreated
        // whether wiring is still needed.
        if (rootView != null) {
            newView = false;
        } else {
            newView = true;
            rootView = inflater.inflate(R.layout.comment_all_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reused view already has its listeners, adapter and loading view set up.
        if (getActivity() == null || !newView) {
            return;
        }

        recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommentAdapter(getActivity());
        adapter.setListener(this);
        recyclerView.setIAdapter(adapter);
        recyclerView.addOnScrollListener(new LoadScrollListener(this));

        loadingView = (EmptyLoadingViewDark) view.findViewById(R.id.loading);
        loadingView.setEmptyText(getString(R.string.personal_no_comments));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loader id 1 matches the one started in loadData.
        getLoaderManager().destroyLoader(1);
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Loading is lazy, so the loader starts only when the base class decides the page needs
        // data.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<ViewpointListResult> onCreateLoader(final int id, final Bundle args) {
        switch (id) {
            case 1: {
                // Cached so that a second onCreateLoader call reuses the same loader, views and
                // sort type.
                if (loader == null) {
                    loader = new ViewpointListLoader(getActivity(), null, gameId, scoreCode, this.sortType);
                    loader.bindEmptyView(loadingView);
                    loader.bindRecyclerView(recyclerView);
                    loader.setDisplayName(displayName);
                }
                return loader;
            }

            default:
                break;
        }
        return null;
    }

    public void onLoadResult(Loader<ViewpointListResult> loader, ViewpointListResult result) {
        if (result != null) {
            if (result.isEmpty()) {
                // An empty result while items are already shown only hides the loading view. The
                // existing list stays in place.
                if (result.getStatus() == RequestStatus.RESULT_EMPTY_ERROR && adapter != null
                        && adapter.getData() != null
                        && adapter.getData().size() > 0 && loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
            } else {
                Message msg = Message.obtain();
                msg.obj = result.getData();
                // A first request and a later page are sent under different message codes for the
                // presenter to handle. arg1 carries the total count.
                if (result.getStatus() == RequestStatus.FIRST_REQUEST) {
                    msg.what = 152;
                } else {
                    msg.what = 153;
                }
                msg.arg1 = result.getTotalCount();
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void clearComments() {
        if (!AppUtils.isListEmpty(adapter.getData())) {
            adapter.getData().clear();
        }
    }

    @Override
    public void showComments(ItemBase[] commentInfos) {
        adapter.appendData(commentInfos);
    }

    /**
     * 游戏评论列表不按活动加载，标题由activity显示：这两项无需处理
     */
    @Override
    public void setActId(int actId) {
    }

    @Override
    public void showTitle(String title) {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 增加评论信息
     * @param commentInfo 单条评论信息
     */
    public void addCommentInfo(CommentInfo commentInfo) {
        // Each item is inserted at position 0 and pushes the earlier ones down, so the three land
        // at the top in the reverse order of these calls.
        EmptyItem divider = new EmptyItem(
                KnightsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.view_dimen_20),
                KnightsApp.getInstance().getResources().getColor(R.color.color_22242c));
        adapter.insertData(divider, 0);

        ContentItem comment = new ContentItem(ViewpointInfo.fromCommentInfo(commentInfo));
        adapter.insertData(comment, 0);

        UserItem item = new UserItem(ViewpointInfo.fromCommentInfo(commentInfo));
        adapter.insertData(item, 0);
    }

    public void setSortType(int type) {
        // Kept even when no reload happens, so a loader created later starts with this sort type.
        this.sortType = type;
        if (loader == null) {
            return;
        }

        // The reset drops the loader's current state before loading again with the new order.
        loader.reset();
        loader.setSortType(this.sortType);
        loader.forceLoad();
    }

    public void refresh() {
        if (loader != null) {
            loader.reset();
            loader.forceLoad();
        }
    }

    @Override
    public void startFadeOut() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.9f, 0.0f);
        alphaAnimation.setDuration(600);
        alphaAnimation.setAnimationListener(fadeOutListener);
    }

    @Override
    public void startFadeIn(int whichFadeType) {
        AlphaAnimation alphaAnimation;
        if (whichFadeType != 0) {
            alphaAnimation = new AlphaAnimation(0.0f, 0.9f);
            alphaAnimation.setDuration(400);
            alphaAnimation.setAnimationListener(fadeInListener);
        }
    }

    @Override
    public void onRefresh() {
        if (this.loader == null) {
            return;
        }
        this.loader.reset();
        this.loader.forceLoad();
    }

    @Override
    public void onAction() {
        if (getActivity() != null) {
            ((CommentAllActivity) getActivity()).setNeedRefresh(true);
        }
    }

    public boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    public void onLoadMore(View view) {
        if(loader != null) {
            // No reset here, so the loader continues from its current state instead of starting
            // over.
            loader.forceLoad();
        }
    }

    static class FadeOutAnimationListener implements Animation.AnimationListener {
        private FadeController controller;

        FadeOutAnimationListener(FadeController controller) {
            this.controller = controller;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    static class FadeInAnimationListener extends FadeOutAnimationListener {
        FadeInAnimationListener(FadeController controller) {
            super(controller);
        }
    }

    /**
     * 拖动列表时淡出，停下后淡入
     */
    static class LoadScrollListener extends RecyclerView.OnScrollListener {
        private FadeController controller;

        LoadScrollListener(FadeController controller) {
            this.controller = controller;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                controller.startFadeOut();
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                controller.startFadeIn(1);
            }
        }
    }
}
