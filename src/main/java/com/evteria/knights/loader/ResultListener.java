/*
 * Callback both loaders use to hand cached first-page results over on the main thread.
 */
package com.evteria.knights.loader;

public interface ResultListener<T> {
    void onResult(T result);
}
