/*
 * Callback contract for a download: its URL, progress values, state changes with a message, and
 * completion or cancellation.
 */
package com.evteria.knights.ui.gameinfo.callback;

public interface DownloadCallback {
    public void onDownloadUrl(String url);

    public void onDownloadProgress(long progress);

    public void onDownloadState(int state, String msg);

    public void onDownloadFinished(boolean isCancel);

}
