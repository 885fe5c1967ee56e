package com.evteria.knights.ui.allcomment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.loader.LoadErrorCode;
import com.evteria.knights.utils.CollectionUtils;
import com.evteria.knights.ui.allcomment.view.CommentListView;
import com.evteria.knights.ui.allcomment.model.CommentFooterItem;
import com.evteria.knights.ui.allcomment.model.CommentHeaderItem;
import com.evteria.knights.ui.allcomment.model.CommentItem;
import com.evteria.knights.ui.allcomment.model.DividerItem;
import com.evteria.knights.ui.allcomment.presenter.AllCommentHandler;
import com.evteria.knights.ui.allcomment.loader.CommentLoadResult;
import com.evteria.knights.ui.allcomment.loader.CommentLoader;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;
import com.evteria.knights.widget.recyclerview.OnRefreshListener;

/**
 * 评论类所使用的fragment
 */
public class CommentAllFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener,
        CommentListView, FadeController, OnLoadMoreListener, OnRefreshListener {

    private int scoreCode = 0; // 评分分类
    private Context context;
    private CommentLoader loader;
    private AllCommentHandler presenter;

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
        onLoadResult(loader, (CommentLoadResult) data);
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
            presenter = new AllCommentHandler(context, this);

            // Game data is read from the host activity's intent, using the keys
            // CommentAllActivity.start writes.
            Intent intent = getActivity().getIntent();
            gameId = intent.getLongExtra("gameId", 0);
            displayName = intent.getStringExtra("displayname");
            packageName = intent.getStringExtra("packagename");
        }
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        presenter.handleMessage(msg);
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
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Loading is lazy, so the loader starts only when the base class decides the page needs
        // data.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<CommentLoadResult> onCreateLoader(final int id, final Bundle args) {
        switch (id) {
            case 1: {
                // Cached so that a second onCreateLoader call reuses the same loader, views and
                // sort type.
                if (loader == null) {
                    loader = new CommentLoader(getActivity(), null, gameId, scoreCode, this.sortType);
                    loader.setLoadingView(loadingView);
                    loader.setRecyclerView(recyclerView);
                    loader.setDisplayName(displayName);
                }
                return loader;
            }

            default:
                break;
        }
        return null;
    }

    public void onLoadResult(Loader<CommentLoadResult> loader, CommentLoadResult result) {
        if (result != null) {
            if (result.hasError()) {
                // An empty result while items are already shown only hides the loading view. The
                // existing list stays in place.
                if (result.getErrorCode() == LoadErrorCode.RESULT_EMPTY_ERROR && adapter != null
                        && adapter.getData() != null
                        && adapter.getData().size() > 0 && loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
            } else {
                Message msg = Message.obtain();
                msg.obj = result.getData();
                // A first request and a later page are sent under different message codes for the
                // presenter to handle. arg1 carries the total count.
                if (result.getErrorCode() == LoadErrorCode.FIRST_REQUEST) {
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
        if (!CollectionUtils.isEmpty(adapter.getData())) {
            adapter.getData().clear();
        }
    }

    @Override
    public void showItems(CommentItem[] commentInfos) {
        adapter.updateData(commentInfos);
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
        DividerItem divider = new DividerItem(
                KnightsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.view_dimen_20),
                KnightsApp.getInstance().getResources().getColor(R.color.color_22242c));
        adapter.addItem(divider, 0);

        CommentHeaderItem comment = new CommentHeaderItem(commentInfo);
        adapter.addItem(comment, 0);

        CommentFooterItem item = new CommentFooterItem(commentInfo);
        adapter.addItem(item, 0);
    }

    public void setSortType(int type) {
        // Kept even when no reload happens, so a loader created later starts with this sort type.
        this.sortType = type;
        if (!newView || loader == null) {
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
    public void reload() {
        if (this.loader == null) {
            return;
        }
        this.loader.reset();
        this.loader.forceLoad();
    }

    @Override
    public void requestRefresh() {
        if (getActivity() != null) {
            ((CommentAllActivity) getActivity()).setNeedRefresh(true);
        }
    }

    @Override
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
}
