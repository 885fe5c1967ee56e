/*
 * Shows a paged list of filtered games and leaves all loading to a presenter chosen from the
 * fragment arguments. The presenter drives the screen through the GameListView methods: clearing
 * data, appending games and redrawing the adapter. Loading starts lazily on first display,
 * restarts with the host activity's filter parameters each time the page becomes visible, and
 * fetches further pages when the list asks for more. The root view is kept across view recreation,
 * so the list, adapter and loading view are set up only once.
 */
package com.evteria.knights.ui.gamelist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gamelist.category.CategoryGamesActivity;
import com.evteria.knights.ui.gamelist.category.CategoryGamesPresenter;
import com.evteria.knights.ui.gamelist.daygames.DayGamesActivity;
import com.evteria.knights.ui.gamelist.daygames.DayGamesPresenter;
import com.evteria.knights.widget.ActionCallback;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

import java.util.HashMap;

public class FilterGamesFragment extends BaseFragment implements GameListView, ActionCallback,
        OnLoadMoreListener {
    private View rootView;
    private boolean firstInflate;
    private IRecyclerView recyclerView;
    private EmptyLoadingView loadingView;

    private GameListAdapter adapter;
    private GameListPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // 0: category games, 1: day games
            int type = bundle.getInt("bundle_type");
            if (type == 0) {
                presenter = new CategoryGamesPresenter(getActivity(), this);
            } else if (type == 1) {
                presenter = new DayGamesPresenter(getActivity(), this);
            }
            // The chosen presenter reads its own settings from the same arguments bundle.
            presenter.setArguments(getArguments());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // A root view from an earlier onCreateView is returned as is; firstInflate tells
        // onViewCreated whether the list still needs setting up.
        if (rootView != null) {
            firstInflate = false;
        } else {
            firstInflate = true;
            rootView = inflater.inflate(R.layout.frag_filter_games_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after a fresh inflation; a reused root view already holds its configured list,
        // adapter and loading view.
        if (firstInflate) {
            recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new GameListAdapter(getActivity());
            adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A click goes to the row view itself when that view handles clicks, so each
                    // game row decides what its click does.
                    if (view instanceof OnItemClickListener) {
                        ((OnItemClickListener) view).onItemClick(view, position);
                    }
                }
            });
            recyclerView.setIAdapter(adapter);
            recyclerView.setOnLoadMoreListener(this);
            loadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
            loadingView.setEmptyText(getResources().getString(R.string.no_games));
            // The fragment is the refresh callback, so the loading view's action calls onAction
            // and reloads.
            loadingView.setRefreshable(this);
        }
    }

    @Override
    public boolean isLazy() {
        // With lazy loading on, the first refresh waits until the base fragment calls onLazyLoad.
        return true;
    }

    @Override
    protected void onLazyLoad() {
        presenter.refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the page becomes visible, the presenter refreshes with the filter parameters
        // the host activity holds now; other host types get no refresh here.
        if (isVisibleToUser && getActivity() != null) {
            if (getActivity() instanceof DayGamesActivity) {
                DayGamesActivity dayGamesActivity = (DayGamesActivity) getActivity();
                presenter.refreshWithParams(dayGamesActivity.getFilterParams());
            } else if (getActivity() instanceof CategoryGamesActivity) {
                CategoryGamesActivity categoryGamesActivity = (CategoryGamesActivity) getActivity();
                presenter.refreshWithParams(categoryGamesActivity.getFilterParams());
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onLoadMore(View v) {
        presenter.loadMore();
    }

    @Override
    public IRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public EmptyLoadingView getLoadingView() {
        return loadingView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release cancels the presenter's pending work when the fragment goes away.
        presenter.release();
    }

    @Override
    public void clearData() {
        // Empties the adapter's backing list in place; the rows are redrawn only when
        // notifyDataChanged is called.
        if (adapter.getDataCount() != 0) {
            adapter.getData().clear();
        }
    }

    @Override
    public void showGames(GameInfoData[] games) {
        // Adds to the current rows; starting over needs clearData first.
        adapter.appendData(games);
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void resetFilter() {
        // Asks the host activity to reset its filter; only the day and category hosts are handled.
        if (getActivity() != null) {
            if (getActivity() instanceof DayGamesActivity) {
                DayGamesActivity dayGamesActivity = (DayGamesActivity) getActivity();
                dayGamesActivity.resetFilter();
            } else if (getActivity() instanceof CategoryGamesActivity) {
                CategoryGamesActivity categoryGamesActivity = (CategoryGamesActivity) getActivity();
                categoryGamesActivity.resetFilter();
            }
        }
    }

    public void setFilterParams(HashMap<String, String> params) {
        // Null is ignored, so the presenter keeps its earlier parameters.
        if (params != null) {
            presenter.setParams(params);
        }
    }

    @Override
    public String getPageName() {
        return presenter.getPageName();
    }

    @Override
    public String getPageId() {
        // The presenter's descriptor serves as the page id.
        return presenter.getDescriptor();
    }

    @Override
    public void onAction() {
        // The loading view's action reloads through the presenter.
        presenter.reload();
    }
}
