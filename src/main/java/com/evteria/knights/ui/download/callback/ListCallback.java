/*
 * Receives the DownloadItem rows a loader such as DownloadLoader produced.
 */
package com.evteria.knights.ui.download.callback;

import com.evteria.knights.ui.download.model.DownloadItem;

import java.util.List;

public interface ListCallback {
    public void onDataLoaded(List<DownloadItem> data);
}
