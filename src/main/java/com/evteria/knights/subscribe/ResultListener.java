/*
 * Callback receiving either a typed result or an integer code.
 */
package com.evteria.knights.subscribe;

public interface ResultListener<T> {
    public void onResult(T t);

    public void onCode(int code);
}
