/*
 * Shows a message tagged with a request code and reports the user's confirmation through
 * onConfirm.
 */
package com.evteria.knights.ui.achievement.view;

public interface MessageView {
    void showMessage(String msg, int requestCode);
    void onConfirm();
}
