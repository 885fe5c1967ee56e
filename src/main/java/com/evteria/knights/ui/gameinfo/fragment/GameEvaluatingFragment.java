/*
 * Shows a game's evaluation comments in a paged RecyclerView, with a sort view and an empty cover
 * that doubles as a retry button. setGameId and then setGameInfo lead to a sort-info request.
 * showSortInfo stores the answer, resets paging and asks commentLoader for the first page.
 * onListLoaded then replaces or appends adapter data and moves page to the loader's offset. The
 * views, adapter, loader, requester and presenter exist only after onViewCreated, which also
 * registers for EventBus events that update the adapter and presenter until onDestroy.
 */
package com.evteria.knights.ui.gameinfo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.player.event.PlayerEvent;
import com.evteria.knights.ui.comment.data.CommentSortInfo;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.event.CommentChangedEvent;
import com.evteria.knights.ui.comment.loader.CommentListLoader;
import com.evteria.knights.ui.comment.loader.GameCommentRequester;
import com.evteria.knights.ui.comment.view.BackTitleBar;
import com.evteria.knights.ui.comment.view.CommentDataListener;
import com.evteria.knights.ui.comment.view.CommentGameIdListener;
import com.evteria.knights.ui.gameinfo.adapter.GameEvaluatingAdapter;
import com.evteria.knights.ui.gameinfo.callback.EvaluatingListener;
import com.evteria.knights.ui.gameinfo.presenter.GameInfoPresenter;
import com.evteria.knights.ui.gameinfo.model.GameItem;
import com.evteria.knights.ui.gameinfo.data.GameInfo;
import com.evteria.knights.ui.gameinfo.view.EvaluatingSortView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameEvaluatingFragment extends GameInfoBaseFragment implements CommentDataListener, CommentGameIdListener {
    /**
     * Passed as the page size on every loadComments call.
     */
    private final int PAGE_SIZE = 15;
    @Bind(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @Bind(R.id.title_bar)
    public BackTitleBar mTitleBar;
    @Bind(R.id.sort_view)
    protected EvaluatingSortView mSortView;
    @Bind(R.id.empty_cover)
    TextView mEmptycover;
    private GameCommentRequester commentRequester;
    CommentSortInfo sortInfo;
    public GameEvaluatingAdapter adapter;
    public CommentListLoader commentLoader;
    private GameInfoPresenter presenter;
    public GameInfo gameInfo = null;
    /**
     * When set, the next onListLoaded drops its result and loads the current page again.
     */
    boolean refreshPending = false;
    /**
     * Zero means the next result replaces the list; after each load it holds the offset returned
     * by the loader.
     */
    int page = 0;
    boolean hasMore = true;
    /**
     * sortType and sortOrder are passed unchanged to every loadComments call.
     */
    int sortType = 3;
    int sortOrder = 0;
    public long gameId;
    /**
     * Built at field initialisation, so it already exists when onViewCreated hands it to the
     * adapter.
     */
    private EvaluatingListener listener = new EvaluatingAdapterCallback(this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             final Bundle savedInstanceState) {
        // rootView is inherited from the base fragment.
        rootView = inflater.inflate(R.layout.frag_gameevaluating_layout, container, false);
        // Fills the @Bind fields, which onViewCreated relies on right after this returns.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new GameEvaluatingAdapter(getActivity(), mRecyclerView, listener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        // The loader and requester receive this fragment as their callback; results come back
        // through onListLoaded and showSortInfo.
        commentLoader = new CommentListLoader(this);
        commentRequester = new GameCommentRequester(this);
        presenter = new GameInfoPresenter(this);
        mTitleBar.getTitleView().setText(R.string.evaluating_title);
        mSortView.setSortListeners(new SortChangeListener(this), new CategoryChangeListener(this));
        // Both stay hidden until showSortInfo or a list result decides what to show.
        mSortView.setVisibility(View.GONE);
        mEmptycover.setVisibility(View.GONE);
        mRecyclerView.addOnScrollListener(new EvaluatingScrollListener(this));
        // The check avoids a second registration if the view is created again for the same
        // instance, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSelect() {
        super.onSelect();
    }

    @Override
    public void onDeselect() {
        super.onDeselect();
        if (presenter != null) {
            presenter.deselect();
        }
    }

    @OnClick({R.id.btn_back, R.id.empty_cover})
    protected void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Back closes the activity only when the base fragment reports no load in
                // progress.
                if (!isLoading()) {
                    getActivity().finish();
                }
                break;
            case R.id.empty_cover:
                // With no sort info yet, a tap requests it again; otherwise showSortInfo resets
                // paging and reloads from the first page.
                if (sortInfo == null) {
                    commentRequester.requestSortInfo(gameId, 12);
                } else {
                    showSortInfo(sortInfo);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
            // Cleared so later list results and player events skip the presenter, since both check
            // it for null.
            presenter = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemClicked(final GameItem game) {
    }

    @Override
    public void onListLoaded(final List<GameItem> games, final int count, final boolean hasmore, final int offset) {

        // This branch ignores games entirely and repeats the request with the current page value.
        if (refreshPending) {
            refreshPending = false;
            mEmptycover.setVisibility(View.GONE);
            commentLoader.loadComments(gameId, sortOrder, sortType, page, PAGE_SIZE, 1, 12, false);
        } else {
            // The presenter hears only about first-page results.
            if (page == 0 && presenter != null) {
                presenter.onFirstPageLoaded();
            }
            if (games != null) {
                mEmptycover.setVisibility(View.GONE);
                if (page == 0) {
                    adapter.setData(games);
                } else {
                    adapter.appendData(games);
                }
                // For example, if the first load returns offset 1, later loads continue from page
                // 1 instead of 0.
                page = offset;
                hasMore = hasmore;

                // A non-null but empty first page still ends with the cover shown.
                if (adapter.getItemCount() == 0) {
                    mEmptycover.setVisibility(View.VISIBLE);
                }
            } else if (page == 0 && adapter.getItemCount() > 0) {
                adapter.setData(new ArrayList());
                mEmptycover.setVisibility(View.VISIBLE);
            } else if (adapter.getItemCount() == 0) {
                mEmptycover.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setGameId(final long id) {
        gameId = id;
    }

    public void setGameInfo(final GameInfo gameInfo) {
        // Ignored while detached, because the request and cover below need the views built in
        // onViewCreated.
        if (getActivity() != null) {
            // A null argument keeps any earlier gameInfo, so the sort request is repeated for it.
            if (gameInfo != null) {
                this.gameInfo = gameInfo;
            }
            if (this.gameInfo != null) {
                mEmptycover.setVisibility(View.GONE);
                // Uses gameId, so setGameId must come first.
                commentRequester.requestSortInfo(gameId, 12);
            } else {
                mEmptycover.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showSortInfo(final CommentSortInfo sortInfo) {
        // A null value is stored too, which makes the next empty-cover tap request sort info
        // again.
        this.sortInfo = sortInfo;
        if (sortInfo != null) {
            mEmptycover.setVisibility(View.GONE);
            mSortView.setVisibility(View.VISIBLE);
            // Paging restarts so the load below replaces the list rather than appending to it.
            page = 0;
            hasMore = true;
            mSortView.setFilterValues(sortInfo.getFirstFilterValue(), sortInfo.getSecondFilterValue(),
                    sortInfo.getThirdFilterValue(), sortInfo.getFourthFilterValue(), sortInfo.getFifthFilterValue());
            commentLoader.loadComments(gameId, sortOrder, sortType, page, PAGE_SIZE, 1, 12, false);
        } else {
            mEmptycover.setVisibility(View.VISIBLE);
            mSortView.setVisibility(View.GONE);
        }
    }

    /**
     * MAIN thread mode delivers these events on the UI thread, so the adapter can be touched
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final LikeInfo event) {
        if (adapter != null) {
            adapter.updateLikeInfo(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CommentChangedEvent event) {
        if (adapter != null) {
            adapter.onCommentChanged(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PlayerEvent event) {
        if (event != null && presenter != null) {
            presenter.onPlayerEvent(event);
        }
    }

    @Override
    public String getPageKey() {
        // The game id as a string is this page's key.
        return gameId + "";
    }
}
