/*
 * Callback contract that reports a share: the target viewpoint, a result code with message, a
 * cancellation, and download completion.
 */
package com.evteria.knights.ui.gameinfo.callback;

public interface ShareCallback {
    public void onShareResult(int errorCode, String msg);

    public void onShareTarget(long targetViewpointId);

    public void onDownloadFinished(boolean isCancel);

    public void onShareCancel();
}
