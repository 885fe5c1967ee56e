package com.evteria.knights.ui.gameinfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the game page tests: the stand-in server, the account, waiting, visible texts. */
public final class GameInfoTestSupport {
    private GameInfoTestSupport() {
    }

    /** Starts the stand-in server with fresh seed data; uuid 0 leaves nobody logged in. */
    public static void reset(long uuid) {
        StubServer.start();
        // the phone's id, read as the app's start reads it (the pay check sends its hash)
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c1e2b7d4a60");
        com.evteria.knights.util.DeviceInfo.getInstance(RuntimeEnvironment.getApplication());
        Store.get().reset();
        AccountManager2.getInstance().clearAccount();
        if (uuid > 0) {
            AccountManager2.getInstance().saveAccount(new UserAccount(String.valueOf(uuid)));
        }
    }

    /** Runs main-looper tasks (and lets background work go on) until done holds, at most 30 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs main-looper tasks, and lets background work go on, for about ms milliseconds. */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** The texts of the shown TextViews under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
