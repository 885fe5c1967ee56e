/*
 * Backs a RecyclerView with a mixed list of DownloadItem rows: DownloadGroup labels, AppUpdateInfo
 * update rows, and all other items as download rows, each with its own view type and holder.
 * setItems or toggleItem replace the list as a whole, and both keep the optional empty and footer
 * views in step with whether it is empty. refreshItem rebinds one visible row in place without
 * notifying the adapter. toggleItem adds or drops update rows by comparing installed and offered
 * version codes, and ensureDownloadTasks starts download tasks for update rows. Methods that scan
 * the list work on a copy, and toggleItem publishes its edited copy as the new list.
 */
package com.evteria.knights.ui.download.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.download.DownloadInfo;
import com.evteria.knights.download.DownloadManager;
import com.evteria.knights.download.DownloadTask;
import com.evteria.knights.download.installed.AppUpdateInfo;
import com.evteria.knights.ui.download.callback.ItemActionListener;
import com.evteria.knights.ui.download.holder.BaseBindingHolder;
import com.evteria.knights.ui.download.holder.DownloadItemHolder;
import com.evteria.knights.ui.download.holder.DownloadItemUpdateHolder;
import com.evteria.knights.ui.download.holder.DownloadLableHolder;
import com.evteria.knights.ui.download.model.DownloadGroup;
import com.evteria.knights.ui.download.model.DownloadItem;
import com.evteria.knights.ui.download.presenter.DownloadLoader;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter {
    /**
     * toggleItem replaces this list rather than editing it in place; setItems stores the caller's
     * list itself.
     */
    protected List<DownloadItem> items = new ArrayList<>();
    protected View emptyView;
    protected View footerView;
    private ItemActionListener listener;
    private LayoutInflater inflater;

    private RecyclerView recyclerView;
    private DownloadLoader dataSource;

    public DownloadListAdapter(Context context, RecyclerView recyclerView, DownloadLoader dataSource, ItemActionListener listener) {
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        this.dataSource = dataSource;
    }

    /**
     * Both views start hidden; the next setItems or toggleItem decides which one shows.
     */
    public void setEmptyViews(View emptyView, View footerView) {
        this.emptyView = emptyView;
        this.footerView = footerView;
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        if (this.footerView != null) {
            this.footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Unknown view types return null; getItemViewType only produces 1000, 1001 and 1002.
     */
    public BaseBindingHolder createHolder(ViewGroup parent, int viewType) {
        BaseBindingHolder holder = null;
        switch (viewType) {
            case 1000:
                holder = new DownloadLableHolder(inflater.inflate(R.layout.download_list_lable, parent, false), listener);
                break;
            case 1001:
                holder = new DownloadItemHolder(inflater.inflate(R.layout.download_list_item, parent, false), listener);
                break;
            case 1002:
                holder = new DownloadItemUpdateHolder(inflater.inflate(R.layout.download_list_item_update, parent, false), listener);
                break;
            default:
                break;

        }
        return holder;
    }

    public void setItems(List<DownloadItem> items) {
        if (items != null) {
            // A null list is ignored, and the old list and view visibility stay. Nothing here
            // notifies the adapter, so the caller must do that for the rows to change.
            this.items = items;
            if (this.emptyView != null) {
                // An empty list shows the empty view and hides the footer, and a non-empty one
                // does the reverse. INVISIBLE keeps both views' space in the layout.
                if (this.items.size() == 0) {
                    this.emptyView.setVisibility(View.VISIBLE);
                } else {
                    this.emptyView.setVisibility(View.INVISIBLE);
                }
            }
            if (this.footerView != null) {
                if (this.items.size() == 0) {
                    this.footerView.setVisibility(View.INVISIBLE);
                } else {
                    this.footerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void bindHolder(BaseBindingHolder holder, int position) {
        holder.bindData(items.get(position), position);
    }

    /**
     * Rebinds the row of the first item with the same positive id. It binds the item stored in the
     * list at that position, not the argument.
     */
    public void refreshItem(DownloadItem item) {
        List<DownloadItem> cloneItems = new ArrayList<>(items);
        for (int i = 0; i < cloneItems.size(); i++) {
            // Ids of zero or below never match, so such items are never refreshed here.
            if (cloneItems.get(i).getId() == item.getId() && item.getId() > 0) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Rows off screen are skipped; onBindViewHolder binds current data when they
                // scroll in. The layout manager must be a LinearLayoutManager or this cast fails.
                if (i < layoutManager.findFirstVisibleItemPosition() || i > layoutManager.findLastVisibleItemPosition()) {
                    break;
                }
                View view = recyclerView.getLayoutManager().findViewByPosition(i);
                if (view == null) {
                    break;
                }
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder == null || !(holder instanceof BaseBindingHolder)) {
                    break;
                }
                // Binding only happens when the snapshot still has the current list's size.
                if (cloneItems.size() == items.size()) {
                    ((BaseBindingHolder) holder).bindData(cloneItems.get(i), i);
                }
                break;
            }
        }
    }

    /**
     * The id is matched against each row's app name. Every row must be an AppUpdateInfo here,
     * since each one is cast without a check.
     */
    public void toggleItem(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        List<DownloadItem> cloneItems = new ArrayList<>(items);
        boolean found = false;

        for (int i = 0; i < cloneItems.size(); i++) {
            AppUpdateInfo info = (AppUpdateInfo) cloneItems.get(i);
            if (id.equals(info.getAppName())) {
                int verCode = DownloadHelper.getInstalledVersionCode(info.getAppName());
                // A matched row is dropped when the app is not installed (version code 0 or below)
                // or is already at the offered version. Installed 15 with offered 15 is removed;
                // installed 12 with offered 15 stays.
                if (verCode <= 0 || verCode >= info.getVersionCode()) {
                    cloneItems.remove(info);
                    items = cloneItems;
                    notifyDataSetChanged();
                }
                // A matching row in the list ends the search here, whether or not it was removed.
                found = true;
                break;
            }
        }

        // 列表中没有时，从缓存中查找仍可更新的应用并加到列表头部
        if (!found && dataSource != null) {
            // The cache is looked up with the same id that was matched against app names above.
            AppUpdateInfo info = dataSource.getCache().get(id);
            if (info != null) {
                int verCode = DownloadHelper.getInstalledVersionCode(info.getAppName());
                // A row is added only when the app is installed and older than the offered
                // version, the reverse of the removal rule above.
                if (verCode > 0 && verCode < info.getVersionCode()) {
                    // The installed version name is stored in the row's referer field.
                    info.setReferer(DownloadHelper.getInstalledVersionName(info.getAppName()));
                    // Inserted at index 0, so a newly updatable app appears at the top.
                    cloneItems.add(0, info);
                    items = cloneItems;
                    notifyDataSetChanged();
                }
            }
        }

        // Runs whether or not the list changed, so the empty and footer views always match the
        // current size.
        if (this.emptyView != null) {
            if (this.items.size() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.emptyView.setVisibility(View.INVISIBLE);
            }
        }
        if (this.footerView != null) {
            if (this.items.size() == 0) {
                this.footerView.setVisibility(View.INVISIBLE);
            } else {
                this.footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseBindingHolder) holder, position);
    }

    // 1000: 分组标签, 1002: 更新项, 1001: 下载项
    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof DownloadGroup ? 1000 : items.get(position) instanceof AppUpdateInfo ? 1002 : 1001;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 强制确保所有的更新项有下载任务
     */
    public void ensureDownloadTasks(){
        // The loop walks a snapshot, so a list replaced during it does not affect this pass.
        List<DownloadItem> cloneItems = new ArrayList<>(items);
        for(DownloadItem item: cloneItems){
            if(item instanceof AppUpdateInfo){
                // Looks up an existing download by the row's id. If there is none, a new
                // DownloadInfo is built from the update record and started.
                DownloadInfo info = DownloadManager.getInstance().getInfoById(item.getId());
                if(info==null){
                    DownloadManager.getInstance().onClickDownload(inflater.getContext(),DownloadInfo.fromRecord((AppUpdateInfo)item));
                }else{
                    // An existing task is started again only in the NOTSET state; tasks in any
                    // other state are left as they are.
                    if(info.getTaskStatus()== DownloadTask.TaskState.NOTSET){
                        DownloadManager.getInstance().onClickDownload(inflater.getContext(),info);
                    }
                }
            }
        }
    }
}
