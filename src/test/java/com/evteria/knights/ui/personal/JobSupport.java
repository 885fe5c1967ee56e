package com.evteria.knights.ui.personal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the personal-search job tests share: waiting on the main looper, and a text toast with a view. */
public final class JobSupport {
    private JobSupport() {
    }

    /**
     * Robolectric's toast has no view unless one is set; AppUtils.showToast centres the text through
     * getView(), as a device with the app's old target SDK allows. Tests name it in @Config(shadows).
     */
    @Implements(Toast.class)
    public static class ViewToast extends ShadowToast {
        private View view;

        @Implementation
        @Override
        protected View getView() {
            View set = super.getView();
            if (set != null) {
                return set;
            }
            if (view == null) {
                view = new TextView(RuntimeEnvironment.getApplication());
            }
            return view;
        }
    }

    /** Runs the main looper until the value is not null (or not false), 15 s at most. */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T v = value.call();
        while ((v == null || Boolean.FALSE.equals(v)) && System.currentTimeMillis() < end) {
            // the clock moves on too, so that layout passes (frames) run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            v = value.call();
        }
        return v;
    }

    /** Runs the main looper for a while (background loads done). */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
