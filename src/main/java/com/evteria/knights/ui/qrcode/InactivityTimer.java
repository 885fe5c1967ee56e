/*
 * Keeps one delayed finish() of the activity pending on the main thread and pushes it back by the
 * full five minutes each time onActivity() or onResume() is called. The constructor starts the
 * countdown. onPause() and shutdown() cancel it.
 */
package com.evteria.knights.ui.qrcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after five minutes without a decoded frame, so the camera is not left on.
 */
public class InactivityTimer {
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        // Removing before reposting keeps at most one pending finish, so each call restarts the
        // whole window.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void onPause() {
        handler.removeCallbacks(finishTask);
    }

    public void onResume() {
        // Restarts the full 300000 ms rather than resuming the time that was left at pause.
        onActivity();
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
