/*
 * Runs BackgroundTask objects on one shared worker thread named "backgroundtask": init creates
 * that thread and the handler once, getInstance returns the handler, and post attaches a result
 * callback to a task before queuing it.
 */
package com.evteria.knights;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler extends Handler {
    private static BackgroundHandler instance;

    /**
     * Only the first call creates the thread and handler; getInstance returns null until this has
     * run.
     */
    public static void init(Context context) {
        if (instance == null) {
            HandlerThread backgroundTherad = new HandlerThread("backgroundtask");
            backgroundTherad.start();
            instance = new BackgroundHandler(context, backgroundTherad);
        }
    }

    public static BackgroundHandler getInstance() {
        return instance;
    }

    private BackgroundHandler(Context context, HandlerThread thread) {
        super(thread.getLooper());
    }

    public void post(BackgroundTask task, BackgroundTask.ResultCallback callback) {
        if (task != null) {
            task.setCallback(callback);
            instance.post(task);
        }
    }
}
