/*
 * Callback contract notified with the index of the selected page.
 */
package com.evteria.knights.ui.gameinfo.callback;

public interface PageCallback {
    public void onPageSelected(int i);
}
