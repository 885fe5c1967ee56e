package com.evteria.knights.ui.tavern.callback;

/**
 * Receives the tavern layout's scroll change: the new and the old scroll position.
 */
public interface TavernRangeListener {
    public void onRangeChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
