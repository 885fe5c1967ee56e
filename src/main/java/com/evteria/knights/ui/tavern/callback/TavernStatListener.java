package com.evteria.knights.ui.tavern.callback;

/**
 * Reports four aggregate counts: elapsed time, videos, activities and total clicks.
 */
public interface TavernStatListener {
    void onStatChanged(int pastTime, int pastVideo, int pastActivity, int totalClicks);
}
