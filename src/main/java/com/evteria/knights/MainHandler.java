/*
 * Process-wide Handler singleton created by init. The no-argument Handler constructor binds it to
 * the looper of the thread that calls init, which is the main thread when called from
 * Application.onCreate. getInstance returns null before init.
 */
package com.evteria.knights;

import android.content.Context;
import android.os.Handler;

public class MainHandler extends Handler {
    private Context context;

    private static MainHandler instance;

    public static void init(Context context) {
        instance = new MainHandler(context);
    }

    public static MainHandler getInstance() {
        return instance;
    }

    private MainHandler(Context context) {
        super();
        this.context = context;
    }
}
