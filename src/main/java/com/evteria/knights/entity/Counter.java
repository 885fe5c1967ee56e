package com.evteria.knights.entity;

/**
 * EventBus event: value is the id (an event's actId) whose list changed.
 */
public class Counter {
    public int value;
}
