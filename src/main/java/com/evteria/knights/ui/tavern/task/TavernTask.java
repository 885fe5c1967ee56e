package com.evteria.knights.ui.tavern.task;

/**
 * Pairs a task id with the action to run for it.
 */
public class TavernTask {
    public long taskId;
    public TavernAction action;

    public TavernTask(long taskId, TavernAction action) {
        this.taskId = taskId;
        this.action = action;
    }

    public static enum TavernAction {
        UPLOAD, GET_PRIZE
    }
}
