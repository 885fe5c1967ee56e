package com.evteria.knights.entity;

/**
 * EventBus event: name is the id (an event's actId or a treasure box id) as text, id the address
 * id chosen for it (-1 for none).
 */
public class IdentifiedName {
    private String name;
    private int id;

    public IdentifiedName(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
