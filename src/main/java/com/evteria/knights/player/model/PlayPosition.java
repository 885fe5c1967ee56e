/*
 * Holds a playback position with a level and an active flag. The two-argument constructor leaves
 * active false.
 */
package com.evteria.knights.player.model;

public class PlayPosition {
    public long position;
    public int level;
    public boolean active;

    public PlayPosition(long position, int level, boolean active) {
        this.position = position;
        this.active = active;
        this.level = level;
    }

    public PlayPosition(long position, int level) {
        this.position = position;
        this.level = level;
    }
}
