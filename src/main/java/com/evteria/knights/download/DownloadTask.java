/*
 * Pairs a DownloadInfo with its TaskState; these states drive the button choices in
 * DownloadHelper.buildButtonState.
 */
package com.evteria.knights.download;

public class DownloadTask {

    public enum TaskState {
        NOTSET,
        WAITING,
        DOWNLOADING,
        PAUSEED,
        CHECKING_PKG,
        FINISHED,
        ERROR,
        INSTALLED,
    }

    public TaskState state;
    public DownloadInfo info;

    public DownloadTask(TaskState state, DownloadInfo info) {
        this.state = state;
        this.info = info;
    }
}
