/*
 * Single-method callback that lets a caller run an argument-free action.
 */
package com.evteria.knights.widget;

public interface ActionCallback {
    void onAction();
}
