/*
 * One-method callback, invoked through onDone when an action finishes, with no result passed back.
 */
package com.evteria.knights.ui.achievement.view;

public interface EmptyCallback {
    void onDone();
}
