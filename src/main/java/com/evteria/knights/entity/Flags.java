package com.evteria.knights.entity;

/**
 * Reply-notify setting event: enabled is the value, paused whether it took effect (a failed
 * change leaves the switch at the opposite of enabled).
 */
public class Flags {
    public boolean enabled;
    public boolean paused;

    public Flags(boolean enabled, boolean paused) {
        this.enabled = enabled;
        this.paused = paused;
    }
}
