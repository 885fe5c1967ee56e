/*
 * Callbacks reporting whether a video upload succeeded or failed.
 */
package com.evteria.knights.ui.tavern.callback;

public interface VideoUploadListener {
    void onUploadSuccess();
    void onBack();
}
