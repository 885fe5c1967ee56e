/*
 * Runs compute() on whatever thread calls run(), then, if a callback has been set, posts the
 * result as a new Runnable to either the main-thread handler or the background handler, as chosen
 * by runOnMainThread(). Both handler singletons must be initialized before run() is called with a
 * callback set.
 */
package com.evteria.knights;

public abstract class BackgroundTask<T> implements Runnable {
    private ResultCallback<T> callback;

    public void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // compute() runs synchronously on the calling thread. Its result is held in a final local
        // so the posted Runnable can capture it; a null result is delivered like any other value.
        final T result = compute();
        if (callback != null) {
            if (runOnMainThread()) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            } else {
                BackgroundHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }
    }

    public abstract T compute();

    public abstract boolean runOnMainThread();

    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
