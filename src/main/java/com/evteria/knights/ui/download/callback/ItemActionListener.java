/*
 * Row actions that DownloadListFragment implements and hands to its adapter: open game details by
 * id, toggle or clear a labelled group, open an installer, or confirm cancelling a task.
 */
package com.evteria.knights.ui.download.callback;

import com.evteria.knights.download.DownloadInfo;
import com.evteria.knights.ui.download.model.DownloadGroup;

public interface ItemActionListener {

    void onOpenGameInfo(long id);

    void onToggleGroup(DownloadGroup.DownloadLabel label);

    void onOpenInstaller(DownloadInfo downloadInfo);

    void onClearFinished(DownloadGroup.DownloadLabel label);

    void onShowCancelDialog(DownloadInfo downloadInfo);

}
