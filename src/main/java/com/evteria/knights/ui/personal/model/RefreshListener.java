/*
 * Callback with a single no-argument hook, invoked to request a refresh.
 */
package com.evteria.knights.ui.personal.model;

public interface RefreshListener {
    void onRefresh();
}
