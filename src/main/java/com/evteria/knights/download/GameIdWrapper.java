/*
 * Holds one game id in a public, mutable field.
 */
package com.evteria.knights.download;

public class GameIdWrapper {
    public long gameId;

    public GameIdWrapper(long id) {
        this.gameId = id;
    }
}
