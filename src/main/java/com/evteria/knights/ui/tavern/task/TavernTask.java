package com.evteria.knights.ui.tavern.task;

/**
 * Pairs an activity id with the action to run for it.
 */
public class TavernTask {
    public long actId;
    public TavernAction action;

    public TavernTask(long actId, TavernAction action) {
        this.actId = actId;
        this.action = action;
    }

    public static enum TavernAction {
        UPLOAD, GET_PRIZE
    }
}
