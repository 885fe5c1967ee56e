package com.evteria.knights;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evteria.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: what the host does. The stand-in server starts, Robolectric creates KnightsApp from the
 * manifest; this launches
 * the manifest's launcher activity, runs the main looper (and waits for background work) until the
 * first page has loaded on a 1080x1920 phone screen, prints the screen's visible texts and writes target/start.png.
 * Run: mvn -B test -Dtest=KnightsStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KnightsStart {

    @Test
    public void start() throws Exception {
        // Started first so that loads begun during setup and settle have a server to answer them.
        StubServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup drives the activity through create, start, postCreate, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        View root = controller.get().getWindow().getDecorView();
        List<String> texts = settle(root);

        System.out.println("== " + launcher.getName() + " shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The qualifier's 360dp x 640dp at xxhdpi (3x) is 1080 x 1920 px, so the exact spec
        // matches the bitmap size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png.getAbsolutePath());
        // settle's loop runs at least once, so texts is never null here.
        assertTrue("the first page shows text", !texts.isEmpty());
    }

    /** Runs the main looper until the visible texts stop changing (background loads done), 20 s at most. */
    private static List<String> settle(View root) throws InterruptedException {
        // Starting from null makes the first walk always count as a change.
        List<String> last = null;
        int stable = 0;
        // 200 passes with 100 ms sleeps caps the wait near 20 s; ten unchanged walks in a row end
        // it early, after about one second of stability.
        for (int i = 0; i < 200 && stable < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> now = new ArrayList<>();
            collect(root, now);
            // For walks giving [A], [A], [A, B], the counter goes 0, 1, then back to 0 on the
            // change.
            stable = now.equals(last) ? stable + 1 : 0;
            last = now;
            Thread.sleep(100);
        }
        return last;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only texts are dropped, and kept texts are stored trimmed in child order.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
