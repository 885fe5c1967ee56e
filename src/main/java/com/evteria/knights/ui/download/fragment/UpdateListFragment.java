/*
 * Lists download items produced by a DownloadLoader and keeps a count badge on a tab in step with
 * the list. onViewCreated builds the loader with this fragment as its ListCallback, builds the
 * adapter and starts a load. onDataLoaded replaces the adapter's items and refreshes the badge.
 * Between onCreate and onDestroy the fragment is registered with EventBus. On the main thread it
 * refreshes one row for each DownloadTask event and toggles a row by package name for each
 * AppInstallEvent. The badge view may arrive before or after the adapter; updateRedPoint does
 * nothing until both exist.
 */
package com.evteria.knights.ui.download.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.broadcast.event.AppInstallEvent;
import com.evteria.knights.download.DownloadInfo;
import com.evteria.knights.download.DownloadManager;
import com.evteria.knights.download.DownloadTask;
import com.evteria.knights.ui.download.adapter.DownloadListAdapter;
import com.evteria.knights.ui.download.callback.ItemActionListener;
import com.evteria.knights.ui.download.callback.ListCallback;
import com.evteria.knights.ui.download.model.DownloadGroup;
import com.evteria.knights.ui.download.model.DownloadItem;
import com.evteria.knights.ui.download.presenter.DownloadLoader;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 更新界面: 已安装且有新版本的游戏 (DownloadLoader)，更新数显示在tab的红点上
 */
public class UpdateListFragment extends BaseFragment implements ListCallback {

    protected DownloadListAdapter adapter;
    private RecyclerView mRecyclerView;
    private View mCover;
    private TextView redPointView;
    private DownloadLoader loader;

    /**
     * Row actions. Opening game info and opening the installer are handled here. Toggling a group,
     * clearing finished items and the cancel dialog do nothing on this screen.
     */
    private ItemActionListener actionListener = new ItemActionListener() {
        @Override
        public void onOpenGameInfo(long id) {
            GameInfoActivity.start(getActivity(), id, 0, null);
        }

        @Override
        public void onToggleGroup(DownloadGroup.DownloadLabel label) {
        }

        @Override
        public void onOpenInstaller(DownloadInfo downloadInfo) {
            // DownloadManager decides what a click on this download does.
            DownloadManager.getInstance().onClickDownload(getActivity(), downloadInfo);
        }

        @Override
        public void onClearFinished(DownloadGroup.DownloadLabel label) {
        }

        @Override
        public void onShowCancelDialog(DownloadInfo downloadInfo) {
        }
    };

    /**
     * tab上的红点，显示可更新的数量
     */
    public void setRedPointView(TextView redPointView) {
        // This may be called before onViewCreated. The badge then stays untouched until the next
        // onDataLoaded or install event.
        this.redPointView = redPointView;
        updateRedPoint();
    }

    private void updateRedPoint() {
        if (redPointView != null && adapter != null) {
            // The badge shows the adapter's item count. For example, 3 items show "3" and make the
            // badge visible, while 0 hides it with GONE.
            int count = adapter.getItemCount();
            redPointView.setText(String.valueOf(count));
            redPointView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so a fragment that is created
        // again does not fail.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.download_list_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mCover = view.findViewById(R.id.empty_cover);
        // A new loader and adapter are built each time the view is created, with this fragment
        // receiving the loaded data.
        loader = new DownloadLoader(this);
        adapter = new DownloadListAdapter(getActivity(), mRecyclerView, loader, actionListener);
        adapter.setEmptyViews(mCover, null);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        loader.load(true);
    }

    @Override
    public void onDataLoaded(List<DownloadItem> data) {
        // The adapter is null only before the first onViewCreated. Data arriving then is dropped.
        if (adapter != null) {
            adapter.setItems(data);
            adapter.notifyDataSetChanged();
            // The badge is recounted after every full replacement of the items.
            updateRedPoint();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events reach this fragment for its whole
        // lifetime, not only while its view exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadTask task) {
        // Events without a download info are ignored. Otherwise the adapter refreshes the row for
        // task.info.
        if (adapter != null && task != null && task.info != null) {
            adapter.refreshItem(task.info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppInstallEvent event) {
        if (adapter != null && event != null) {
            // Installing or removing an app can change which rows the adapter holds, so the badge
            // is recounted right after.
            adapter.toggleItem(event.packageName);
            updateRedPoint();
        }
    }
}
