package com.evteria.knights.ui.tavern.callback;

/**
 * Reports a scroll change of the tavern layout: the new and the old scroll position.
 */
public interface TavernStatListener {
    void onStatChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
