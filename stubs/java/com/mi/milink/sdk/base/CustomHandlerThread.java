// Stand-in for the MiLink SDK's com.mi.milink.sdk.base.CustomHandlerThread: a named looper thread
// whose messages go to processMessage and which runs posted Runnables.
package com.mi.milink.sdk.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public abstract class CustomHandlerThread {
    private final HandlerThread thread;
    private final Handler handler;

    public CustomHandlerThread(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                processMessage(msg);
            }
        };
    }

    protected abstract void processMessage(Message msg);

    public boolean post(Runnable r) {
        return handler.post(r);
    }

    public Handler getHandler() {
        return handler;
    }
}
