package com.evteria.knights.entity;

/**
 * Reply-notify setting event: enabled is the value, applied whether it took effect (a failed
 * change leaves the switch at the opposite of enabled).
 */
public class Flags {
    public boolean enabled;
    public boolean applied;

    public Flags(boolean enabled, boolean applied) {
        this.enabled = enabled;
        this.applied = applied;
    }
}
