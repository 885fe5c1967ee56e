/*
 * Reports a publish outcome: a failure with a code and message, or success with a viewpoint id.
 */
package com.evteria.knights.ui.topic.callback;

public interface ActionCallback {
    public void onError(int code, String message);
    public void onUploaded(String viewpointId);
}
