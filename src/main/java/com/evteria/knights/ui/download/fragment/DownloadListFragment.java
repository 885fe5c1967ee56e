/*
 * Shows downloads in a RecyclerView as up to three groups (downloading, to install and installed),
 * each a DownloadGroup header followed by its DownloadInfo rows. itemMap holds the headers and
 * childMap the children, both keyed by label. buildDisplayList flattens them and getGroupPosition
 * computes the same row indexes, so changes edit the maps, hand the adapter a rebuilt list, then
 * send a range notify computed from that same state. The groups are first filled from
 * DownloadManager in onViewCreated, then kept current by DownloadTask events from EventBus and by
 * row actions through actionListener.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.download.DownloadInfo;
import com.evteria.knights.download.DownloadManager;
import com.evteria.knights.download.DownloadTask;
import com.evteria.knights.ui.download.adapter.DownloadListAdapter;
import com.evteria.knights.ui.download.callback.ItemActionListener;
import com.evteria.knights.ui.download.model.DownloadGroup;
import com.evteria.knights.ui.download.model.DownloadGroup.DownloadLabel;
import com.evteria.knights.ui.download.model.DownloadItem;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载界面
 */

public class DownloadListFragment extends BaseFragment {

    /**
     * Created in onViewCreated and null before that, which onResume checks.
     */
    protected DownloadListAdapter adapter;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.empty_cover)
    protected View mCover;

    /**
     * One header per label present; entries are added and removed together with childMap's, and a
     * group is dropped once its last child goes.
     */
    private Map<DownloadLabel, DownloadGroup> itemMap = new HashMap<>();
    /**
     * Children per label; addTask inserts new ones at index 0, and these list sizes, not the
     * header's count, drive all row arithmetic.
     */
    private Map<DownloadLabel, List<DownloadInfo>> childMap = new HashMap<>();
    /**
     * Row-action handlers; each edits the maps, rebuilds the adapter items, then issues a notify
     * whose range comes from the same state.
     */
    private ItemActionListener actionListener = new ItemActionListener() {
        @Override
        public void onOpenGameInfo(long id) {
            GameInfoActivity.start(getActivity(), id, 0, null);
        }

        @Override
        public void onToggleGroup(DownloadLabel label) {
            DownloadGroup item = itemMap.get(label);
            if (item != null) {
                // A true flag hides the children, since buildDisplayList omits them, so flipping
                // to true removes the child rows and flipping to false inserts them.
                item.setExpanded(!item.isExpanded());
                adapter.setItems(buildDisplayList());
                if (item.isExpanded()) {
                    // With the header at row 3 and 4 children, rows 4 to 7 are removed or
                    // inserted; the header row itself stays put.
                    adapter.notifyItemRangeRemoved(getGroupPosition(label) + 1,
                            childMap.get(label).size());
                } else {
                    adapter.notifyItemRangeInserted(getGroupPosition(label) + 1,
                            childMap.get(label).size());
                }
            }
        }

        @Override
        public void onOpenInstaller(DownloadInfo downloadInfo) {
            DownloadManager.getInstance().onClickDownload(getActivity(),
                    downloadInfo);
        }

        @Override
        public void onClearFinished(DownloadLabel label) {
            // Only the installed group can be cleared; any other label is ignored.
            if (label == DownloadLabel.LABLE_FINISHED) {
                // Position and group are read before the maps lose the label, because
                // getGroupPosition returns -1 once the group is gone.
                int pos = getGroupPosition(DownloadLabel.LABLE_FINISHED);
                List<DownloadInfo> downloads = childMap.get(DownloadLabel.LABLE_FINISHED);
                DownloadGroup group = itemMap.get(DownloadLabel.LABLE_FINISHED);
                itemMap.remove(DownloadLabel.LABLE_FINISHED);
                childMap.remove(DownloadLabel.LABLE_FINISHED);
                adapter.setItems(buildDisplayList());
                if (downloads != null && !downloads.isEmpty()) {
                    // Header plus its shown children: 3 shown entries remove 4 rows, hidden ones
                    // only the header.
                    adapter.notifyItemRangeRemoved(pos, group.isExpanded() ? 1 : downloads.size() + 1);
                    // The entries leave the list but stay in DownloadManager, marked hidden and
                    // saved, so the next fill in onViewCreated skips them through its default
                    // case.
                    for (DownloadInfo downloadInfo : downloads) {
                        downloadInfo
                                .setDownloadStatus(DownloadInfo.DownloadStatus.STATUS_HIDE_IN_LIST);
                    }

                    DownloadManager.getInstance().saveInfos(downloads);
                }
            }
        }


        @Override
        public void onShowCancelDialog(DownloadInfo item) {
            // Tasks not yet installed need confirmation in a dialog, while installed ones are
            // hidden at once.
            switch (item.getDownloadStatus()) {
                case STATUS_IN_QUEUE:
                case STATUS_ERROR:
                case STATUS_FINISHED:
                    DialogHelper.showIntentDialog(getActivity(),
                            getActivity().getString(R.string.cancel_task),
                            getActivity().getString(R.string.cancel_task_hint), null, new BaseDialog.DialogClickListener() {
                                @Override
                                public void onSecond() {
                                }

                                @Override
                                public void onDismissed() {

                                }

                                @Override
                                public void onFirst() {
                                    // removeTask returns -1 when the item is not in that group, so
                                    // the to-install group is tried only after the downloading
                                    // group had nothing to remove.
                                    int index = removeTask(DownloadLabel.LABLE_DOWNLOAD, item, true);
                                    if (index < 0) {
                                        removeTask(DownloadLabel.LABLE_TO_INSTALL, item, true);
                                    }

                                    DownloadManager.getInstance().removeDownload(item);

                                }
                            });


                    break;
                case STATUS_HAS_INSTALLED:
                    // No dialog here: the row is dropped and the info is kept but marked hidden
                    // and saved, as onClearFinished does for the whole group.
                    removeTask(DownloadLabel.LABLE_FINISHED, item, true);
                    item.setDownloadStatus(DownloadInfo.DownloadStatus.STATUS_HIDE_IN_LIST);

                    DownloadManager.getInstance().saveInfo(item);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Flattens the maps in fixed order (downloading, to install, installed): each present header,
     * then its children only while the header's expanded flag is false. For example, a downloading
     * group with 2 shown children and a to-install group whose flag is true give [D, d1, d2, T],
     * four rows.
     */
    private List<DownloadItem> buildDisplayList() {
        List<DownloadItem> items = new ArrayList<>();
        if (itemMap.get(DownloadLabel.LABLE_DOWNLOAD) != null) {
            items.add(itemMap.get(DownloadLabel.LABLE_DOWNLOAD));
            if (!itemMap.get(DownloadLabel.LABLE_DOWNLOAD).isExpanded()) {
                items.addAll(childMap.get(DownloadLabel.LABLE_DOWNLOAD));
            }
        }
        if (itemMap.get(DownloadLabel.LABLE_TO_INSTALL) != null) {
            items.add(itemMap.get(DownloadLabel.LABLE_TO_INSTALL));
            if (!itemMap.get(DownloadLabel.LABLE_TO_INSTALL).isExpanded()) {
                items.addAll(childMap.get(DownloadLabel.LABLE_TO_INSTALL));
            }
        }
        if (itemMap.get(DownloadLabel.LABLE_FINISHED) != null) {
            items.add(itemMap.get(DownloadLabel.LABLE_FINISHED));
            if (!itemMap.get(DownloadLabel.LABLE_FINISHED).isExpanded()) {
                items.addAll(childMap.get(DownloadLabel.LABLE_FINISHED));
            }
        }
        return items;
    }

    /**
     * Adds rw under label and returns a non-negative index, or -1 when the group already holds it
     * by DownloadInfo.equals. With needUpdate false only the maps change, which onViewCreated
     * relies on before it sets the adapter's items once.
     */
    private int addTask(DownloadLabel label, DownloadInfo rw, boolean needUpdate) {
        int index = -1;
        DownloadGroup group = itemMap.get(label);
        if (group == null) {
            group = new DownloadGroup(label);
            itemMap.put(label, group);
            List<DownloadInfo> tasks = new ArrayList<>();
            tasks.add(rw);
            group.setCount(1);
            childMap.put(label, tasks);
            if (needUpdate) {
                adapter.setItems(buildDisplayList());
                // A new group's flag starts false, so the header and its one child arrive as two
                // rows at the header's position.
                adapter.notifyItemRangeInserted(getGroupPosition(label), group.isExpanded() ? 1 : 2);
            }
            index = 0;
        } else {
            List<DownloadInfo> tasks = childMap.get(label);
            if (!tasks.contains(rw)) {
                // Newest first: when children are shown the new child takes row pos + 1. When they
                // are hidden the rows stay the same and only the header is redrawn for its count.
                tasks.add(0, rw);
                group.setCount(group.getCount() + 1);
                if (needUpdate) {
                    int pos = getGroupPosition(label);
                    if (!group.isExpanded()) {
                        adapter.setItems(buildDisplayList());
                        adapter.notifyItemRangeInserted(pos + 1, 1);
                    }
                    adapter.notifyItemChanged(pos);
                }
                index = group.getCount() - 1;

            }
        }
        return index;

    }

    /**
     * Removes rw from the label's group and returns its former child index, or -1 when the group
     * is missing or lacks it; callers use -1 to try another group. The whole group goes once its
     * last child is removed.
     */
    private int removeTask(DownloadLabel label, DownloadInfo rw, boolean needUpdate) {
        int index = -1;
        DownloadGroup group = itemMap.get(label);
        if (group != null) {
            // Taken before any change, since removing the group makes getGroupPosition return -1.
            int pos = getGroupPosition(label);
            List<DownloadInfo> tasks = childMap.get(group.getLabel());
            index = tasks.indexOf(rw);
            if (index >= 0) {
                tasks.remove(rw);
                group.setCount(group.getCount() - 1);
                if (tasks.isEmpty()) {
                    itemMap.remove(label);
                    childMap.remove(label);
                    if (needUpdate) {
                        adapter.setItems(buildDisplayList());
                        // The header plus its single shown child, or only the header when children
                        // are hidden.
                        adapter.notifyItemRangeRemoved(pos, group.isExpanded() ? 1 : 2);
                    }
                } else {
                    if (needUpdate) {
                        if (!group.isExpanded()) {
                            adapter.setItems(buildDisplayList());
                            // The removed row is header plus one plus child index: a header at 3
                            // and index 1 remove row 5.
                            adapter.notifyItemRangeRemoved(pos + 1 + index, 1);
                        }
                        adapter.notifyItemChanged(pos);
                    }
                }
            }
        }
        return index;
    }

    /**
     * Returns the header's row in buildDisplayList's output, or -1 without a group, by counting
     * each earlier present group as one header plus its children when shown. For example, 2 shown
     * downloading children put the to-install header at row 3. The order here must stay in step
     * with buildDisplayList.
     */
    private int getGroupPosition(DownloadLabel label) {
        DownloadGroup item = itemMap.get(label);
        if (item == null) {
            return -1;
        }
        int pos = 0;
        if (label == DownloadLabel.LABLE_DOWNLOAD) {
            return pos;
        } else {
            if (itemMap.get(DownloadLabel.LABLE_DOWNLOAD) != null) {
                if (!itemMap.get(DownloadLabel.LABLE_DOWNLOAD).isExpanded()) {
                    pos = pos + childMap.get(DownloadLabel.LABLE_DOWNLOAD).size();
                }

                pos = pos + 1;
            }

            if (label == DownloadLabel.LABLE_TO_INSTALL) {
                return pos;
            } else {
                if (itemMap.get(DownloadLabel.LABLE_TO_INSTALL) != null) {
                    if (!itemMap.get(DownloadLabel.LABLE_TO_INSTALL).isExpanded()) {
                        pos = pos + childMap.get(DownloadLabel.LABLE_TO_INSTALL).size();
                    }

                    pos = pos + 1;
                }
            }


        }
        return pos;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked first so the fragment is registered only once; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.download_list_fragment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter receives actionListener, so row clicks come back into the handlers above;
        // mCover is passed as its empty view.
        adapter = new DownloadListAdapter(getActivity(), mRecyclerView, null, actionListener);
        adapter.setEmptyViews(mCover, null);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);

        // Iterates a copy of the manager's map, taken under its lock since the worker thread
        // changes it. HashMap order is arbitrary, so the groups are sorted afterwards.
        Map<Long, DownloadInfo> infoMap = DownloadManager.getInstance().getInfoMap();
        HashMap<Long, DownloadInfo> list;
        synchronized (infoMap) {
            list = new HashMap<Long, DownloadInfo>(infoMap);
        }
        // Each status maps to one group, and other statuses, hidden entries included, are left
        // out. needUpdate is false because the adapter is filled once after sorting.
        for (DownloadInfo item : list.values()) {
            switch (item.getDownloadStatus()) {
                case STATUS_IN_QUEUE:
                case STATUS_ERROR:
                    addTask(DownloadLabel.LABLE_DOWNLOAD, item, false);
                    break;
                case STATUS_FINISHED:
                    addTask(DownloadLabel.LABLE_TO_INSTALL, item, false);
                    break;
                case STATUS_HAS_INSTALLED:
                    addTask(DownloadLabel.LABLE_FINISHED, item, false);
                    break;
                default:
                    break;
            }
        }

        sortGroup(DownloadLabel.LABLE_DOWNLOAD);

        sortGroup(DownloadLabel.LABLE_TO_INSTALL);

        sortGroup(DownloadLabel.LABLE_FINISHED);

        adapter.setItems(buildDisplayList());

        // One full refresh after all groups are built, in place of per-item notifies.
        adapter.notifyDataSetChanged();

    }

    /**
     * Uses DownloadInfo's natural ordering and skips labels whose group is absent or empty.
     */
    private void sortGroup(DownloadLabel downloadLabel) {
        List<DownloadInfo> item = childMap.get(downloadLabel);
        if (item != null && !item.isEmpty()) {
            Collections.sort(item);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (visible) {
            hideFragment();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            // Full rebind on each resume, skipped until onViewCreated has created the adapter.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Last progress refresh time in milliseconds per task id, used to throttle DOWNLOADING events.
     */
    private Map<Long, Long> lastUpdateTimes = new HashMap<>();

    /**
     * Delivered on the main thread, so adapter calls run there. Each status either moves the task
     * between groups or only refreshes its row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadTask task) {
        DownloadInfo info = task.info;
        switch (info.getTaskStatus()) {
            case DOWNLOADING:
                // refresh progress of a task at most once every 500 ms
                if (lastUpdateTimes.get(info.getId()) == null
                        || Math.abs(lastUpdateTimes.get(info.getId()) - System.currentTimeMillis()) > 500) {
                    lastUpdateTimes.put(info.getId(), System.currentTimeMillis());
                    adapter.refreshItem(info);
                }
                break;
            case WAITING:
                // A restarted task leaves to-install or installed and goes back to downloading.
                // addTask returns -1 when it is already there, and then only its row is refreshed.
                int index = removeTask(DownloadLabel.LABLE_TO_INSTALL, info, true);
                if (index < 0) {
                    removeTask(DownloadLabel.LABLE_FINISHED, info, true);
                }

                index = addTask(DownloadLabel.LABLE_DOWNLOAD, info, true);
                if (index < 0) {
                    adapter.refreshItem(info);
                }

                break;
            case PAUSEED:
            case ERROR:
            case CHECKING_PKG:
                adapter.refreshItem(info);
                break;
            case FINISHED:
                // Moves the task from downloading to to-install; if it was not downloading, the
                // removal changes nothing.
                removeTask(DownloadLabel.LABLE_DOWNLOAD, info, true);
                addTask(DownloadLabel.LABLE_TO_INSTALL, info, true);
                break;
            case INSTALLED:
                // An installed task may come from downloading or from to-install; whichever group
                // holds it gives it up before it joins the installed group.
                index = removeTask(DownloadLabel.LABLE_DOWNLOAD, info, true);

                if (index < 0) {
                    removeTask(DownloadLabel.LABLE_TO_INSTALL, info, true);
                }

                addTask(DownloadLabel.LABLE_FINISHED, info, true);
                break;
            default:
                break;
        }
    }
}
