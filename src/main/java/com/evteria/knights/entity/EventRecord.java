package com.evteria.knights.entity;

/**
 * Result of an AlertDialogActivity, posted on the EventBus. timestamp carries the id the dialog
 * was opened with, label its label.
 */
public class EventRecord {
    public enum EventResult {
        EVENT_OK, EVENT_CANCEL, EVENT_DISMISS
    }

    public long timestamp;
    public EventResult result;
    public String label;

    public EventRecord(long timestamp, EventResult result, String label) {
        this.timestamp = timestamp;
        this.result = result;
        this.label = label;
    }
}
