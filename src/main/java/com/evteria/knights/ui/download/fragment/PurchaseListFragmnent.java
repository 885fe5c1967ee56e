/*
 * Shows the current account's purchase records in a paged list and opens a refund screen for a
 * tapped purchase. onViewCreated wires the recycler view, empty view and adapter, then starts
 * loader id 1. onCreateLoader builds a single BuyGameListRequest bound to those views, and each
 * finished load hands its records to the adapter. Load-more reruns that same loader. The adapter
 * calls back onGameBought, which launches RefundActivity.
 */
package com.evteria.knights.ui.download.fragment;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.payment.data.BuyGameInfo;
import com.evteria.knights.payment.loader.BuyGameListRequest;
import com.evteria.knights.payment.request.BuyGameInfoListTask;
import com.evteria.knights.ui.download.activity.RefundActivity;
import com.evteria.knights.ui.download.adapter.PurchaseListAdapter;
import com.evteria.knights.ui.download.callback.BuyGameCallback;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;

/**
 * 购买记录 (knights.pay.getBuyGameList)，点击退款进入 RefundActivity
 */
public class PurchaseListFragmnent extends BaseFragment implements LoaderManager.LoaderCallbacks<BuyGameInfoListTask>,
        OnLoadMoreListener, BuyGameCallback {

    private IRecyclerView recyclerView;
    private EmptyLoadingView loadingView;
    private PurchaseListAdapter adapter;
    /**
     * Built once in onCreateLoader and reused afterwards. Until it exists, onLoadMore does
     * nothing.
     */
    private BuyGameListRequest loader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.purchase_list_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (IRecyclerView) view.findViewById(R.id.recycler_view);
        loadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        loadingView.setEmptyText(getString(R.string.game_purchase_list_empty_hint));
        adapter = new PurchaseListAdapter(getActivity(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setIAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        // This must run after the views and adapter are set, because onCreateLoader binds
        // loadingView and recyclerView to the new loader.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<BuyGameInfoListTask> onCreateLoader(int id, Bundle args) {
        // The loader is reused if one exists, so the uuid and the bound views are those from the
        // first call.
        if (loader == null) {
            // The account uuid is read once, when the loader is built.
            loader = new BuyGameListRequest(getActivity(), null, AccountManager2.getInstance().getUuid());
            loader.bindEmptyView(loadingView);
            loader.bindRecyclerView(recyclerView);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<BuyGameInfoListTask> loader, BuyGameInfoListTask data) {
        // A null or empty result leaves the adapter untouched. The empty view is bound to the
        // loader itself, so it is not handled here.
        if (data != null && !data.isEmpty()) {
            adapter.updateData(data.getData().toArray(), false);
        }
    }

    @Override
    public void onLoaderReset(Loader<BuyGameInfoListTask> loader) {
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        if (loader != null) {
            // More rows come from forcing the same loader instance that onCreateLoader built.
            loader.forceLoad();
        }
    }

    @Override
    public void onGameBought(BuyGameInfo buyGameInfo) {
        Intent intent = new Intent(getActivity(), RefundActivity.class);
        // The purchase travels as the extra "purchase". putExtra accepts it only because
        // BuyGameInfo is parcelable or serializable.
        intent.putExtra("purchase", buyGameInfo);
        LaunchUtils.startActivity(getActivity(), intent);
    }
}
