/*
 * Callback contract that reports a like: its target viewpoint, a result code with message, a
 * cancellation, and download completion.
 */
package com.evteria.knights.ui.gameinfo.callback;

public interface LikeCallback {

    public void onLikeCancel();

    public void onLikeResult(int errorCode, String msg);

    public void onLikeTarget(long targetViewpointId);

    public void onDownloadFinished(boolean isCancel);
}
