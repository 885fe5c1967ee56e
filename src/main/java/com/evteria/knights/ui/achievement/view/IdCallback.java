/*
 * Callback that hands back a selected user id through onSelected.
 */
package com.evteria.knights.ui.achievement.view;

public interface IdCallback {
    void onSelected(long userId);
}
