package com.evteria.knights;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: opens a screen by its link and runs the main looper while background loads finish. */
public final class Screens {
    private Screens() {
    }

    /** The activity the manifest gives the link to, created, started and resumed. */
    public static Activity open(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        return open(Class.forName(name).asSubclass(Activity.class), link);
    }

    /** The given activity started with the link as its data. */
    public static <T extends Activity> T open(Class<T> type, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The activity class the activity's next started intent goes to (by class or by its link), the
     * intent itself if nothing takes it, or null if none was started.
     */
    public static String started(Activity activity) {
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        if (next.getComponent() != null) {
            return next.getComponent().getClassName();
        }
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        return info == null ? next.toUri(0) : info.activityInfo.name;
    }

    /** Runs the main looper (its clock too) until done holds, 20 s at most; says whether it held. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** Whether a shown text view of the window reads text. */
    public static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView view : find(root, TextView.class)) {
            out.add(view.getText().toString().trim());
        }
        return out;
    }

    /** The shown views of the given class under root, in drawing order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** The device's active network: connected, of the given ConnectivityManager type. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A phone on Wi-Fi with free external space and storage granted, as downloads need. */
    public static void phoneWithStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** Signs the seeded user in as the app keeps a signed-in account and its profile. */
    public static void signIn(long uuid) {
        com.evteria.knights.account.AccountManager2.getInstance().saveAccount(new com.evteria.knights.dao.UserAccount("" + uuid));
        com.evteria.knights.account.user.MyUserInfoManager.getInstance()
                .setUser(com.evteria.knights.account.user.UserInfoRemote.fetchUserInfo(uuid), false);
    }

    /**
     * Runs the looper and lays the screen's list (R.id.recycler_view) out tall until a shown text
     * contains text, 15 s at most; fails with the shown texts otherwise, and returns them joined by '|'.
     */
    public static String awaitText(Activity activity, String text) throws InterruptedException {
        String shown = "";
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !shown.contains(text)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            View list = activity.findViewById(R.id.recycler_view);
            if (list != null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 1080, 5000);
            }
            shown = String.join("|", texts(activity.getWindow().getDecorView())) + "|";
        }
        org.junit.Assert.assertTrue(shown, shown.contains(text));
        return shown;
    }

    /** The first shown view under root with the id whose text is text. */
    public static TextView find(View root, int id, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (view.getId() == id && text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Lays the row out at the phone's width (1080 px) and fails unless each shown text under it has
     * a width and a height and none is drawn over another.
     */
    public static void assertTextsApart(View row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        List<Rect> boxes = new ArrayList<>();
        for (TextView text : find(row, TextView.class)) {
            if (text.getText().length() == 0) {
                continue;
            }
            Rect box = new Rect(0, 0, text.getWidth(), text.getHeight());
            for (View v = text; v != row; v = (View) v.getParent()) {
                box.offset(v.getLeft(), v.getTop());
            }
            assertFalse("\"" + text.getText() + "\" has no room: " + box, box.isEmpty());
            for (Rect other : boxes) {
                assertFalse("\"" + text.getText() + "\" " + box + " over " + other,
                        Rect.intersects(box, other));
            }
            boxes.add(box);
        }
    }
}
