/*
 * Shows the category list in a recycler view, loading it lazily through a single
 * CategoryAllRequest loader that is bound to the list and the loading view. Finished results are
 * not drawn directly; they go out as handler messages and come back through the CategoryView
 * methods. The first load and every load-more use the same loader instance: initLoader starts it,
 * and load-more calls forceLoad on it again. The root view is kept across view recreation, so the
 * views and the adapter are set up only on the first onCreateView.
 */
package com.evteria.knights.ui.category;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.category.model.CategoryBaseModel;
import com.evteria.knights.ui.category.request.CategoryAllRequest;
import com.evteria.knights.ui.category.request.CategoryAllResult;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

/**
 * 分类标签页。Loader id 1 loads all categories; a first page is posted to the handler as 152 and
 * later pages as 153, and CategoryHandler turns them into calls back on this view.
 */
public class CategoryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<CategoryAllResult>,
        CategoryView, OnLoadMoreListener {

    private IRecyclerView recyclerView;
    private CategoryAdapter adapter;
    private EmptyLoadingViewDark loadingView;
    private CategoryAllRequest loader;
    /**
     * Created in onCreate with this fragment as its view; onHandleMessage forwards every message
     * to it after the base class has seen it.
     */
    private CategoryHandler categoryHandler;
    /**
     * True only when onCreateView inflated a new root; onViewCreated checks it so a kept root does
     * not get its views looked up or its adapter rebuilt again.
     */
    private boolean firstCreate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryHandler = new CategoryHandler(getActivity(), this);
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        categoryHandler.handleMessage(msg);
    }

    /**
     * Returns true because onLoadFinished posts its results through the inherited handler.
     */
    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A kept root view is returned as-is, so the list is set up only once.
        if (rootView != null) {
            firstCreate = false;
            return rootView;
        }
        firstCreate = true;
        rootView = inflater.inflate(R.layout.frag_category_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstCreate) {
            recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new CategoryAdapter(getActivity());
            recyclerView.setIAdapter(adapter);
            recyclerView.setOnLoadMoreListener(this);
            loadingView = (EmptyLoadingViewDark) view.findViewById(R.id.loading);
        }
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    protected void onLazyLoad() {
        // Runs on the lazy-load hook rather than at creation; initLoader reuses an existing loader
        // with id 1 instead of creating a new one.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<CategoryAllResult> onCreateLoader(int id, Bundle args) {
        if (getActivity() != null && id == 1) {
            // The loader is built once and kept in a field so onLoadMore can call forceLoad on the
            // same instance; binding uses the views found in onViewCreated.
            if (loader == null) {
                loader = new CategoryAllRequest(getActivity());
                loader.bindEmptyView(loadingView);
                loader.bindRecyclerView(recyclerView);
            }
            return loader;
        }
        // Any other id, or a fragment with no activity, yields no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<CategoryAllResult> loader, CategoryAllResult data) {
        // Null or empty results send nothing, so the current list stays.
        if (data == null || data.isEmpty()) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = data.getStatus() == RequestStatus.FIRST_REQUEST ? 152 : 153;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    @Override
    public void onLoaderReset(Loader<CategoryAllResult> loader) {

    }

    @Override
    public void onLoadMore(View view) {
        if (loader != null) {
            // Each load-more reruns the same loader; before onCreateLoader has built it, load-more
            // does nothing.
            loader.forceLoad();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (recyclerView != null) {
            // Skipped while the list view has not been found yet.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void showCategories(CategoryBaseModel[] categories) {
        // Adds the categories after those already shown; a first page starts from the list that
        // onLoadStart cleared.
        adapter.appendData(categories);
    }

    @Override
    public void onLoadStart() {
        // A first page replaces whatever the list held.
        adapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys loader 1 so it stops delivering results once this fragment is gone.
        getLoaderManager().destroyLoader(1);
    }
}
