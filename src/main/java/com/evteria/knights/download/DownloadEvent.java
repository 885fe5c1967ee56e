/*
 * Carries one download notification between components: an event type plus whichever payload the
 * chosen constructor fills. Batch events set only the task list, id events set only the task id,
 * the task constructor copies a snapshot of sizes from a DownloaderTask, and the type-only
 * constructor leaves every payload field at its default.
 */
package com.evteria.knights.download;

import java.util.List;

public class DownloadEvent {
    public enum EventType {
        // 批量事件singleTask为空
        EVENT_SINGLE_ERROR(),
        EVENT_SINGLE_CREATE(),
        EVENT_SINGLE_READY(),
        EVENT_SINGLE_STARTED(),
        EVENT_SINGLE_UPDATE(),
        EVENT_SINGLE_PAUSE(),
        EVENT_SINGLE_CHECKING_PKG(),
        EVENT_SINGLE_FINISH(),
        EVENT_SINGLE_DELETING(),
        EVENT_SINGLE_DELETED(),
        EVENT_MULTI_NOTIFY_ASK_FOR_DATA(),
        EVENT_MULTI_NOTIFY_SDCARD_FULL(),
        EVENT_MULTI_NOTIFY_NO_NET(),
        EVENT_EMPTY_CHECKED()
    }

    public EventType eventType;
    public String taskId;
    public long downloadedSize;
    public float progress;
    public long totalSize;

    /**
     * Set only by the batch constructor, so it stays null for every single-task event.
     */
    public List<DownloaderTask> tasks;

    /**
     * 批量事件
     */
    public DownloadEvent(EventType evt, List<DownloaderTask> list) {
        this.eventType = evt;
        this.tasks = list;
    }

    /**
     * 单事件只有一个ID
     */
    public DownloadEvent(EventType evt, String id) {
        this.eventType = evt;
        this.taskId = id;
    }

    /**
     * 单事件update，complete用task
     */
    public DownloadEvent(EventType evt, DownloaderTask task) {
        this.eventType = evt;
        // The file name serves as the id, the same key that DownloaderManager.getTask is queried
        // with.
        this.taskId = task.getFileName();
        this.downloadedSize = task.getDownloadedSize();
        this.progress = task.getSpeed();
        this.totalSize = task.getTotalSize();
    }

    public DownloadEvent(EventType eventType) {
        this.eventType = eventType;
    }
}
