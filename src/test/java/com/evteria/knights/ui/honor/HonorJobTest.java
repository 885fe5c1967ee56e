/*
 * Signs in as 100001 and checks two honour screens. On the list screen, one honour is worn from
 * its dialog, and a link from that dialog opens the honour's detail. The detail screen lists the
 * honour's two owners. The local await idles the main looper between polls, so posted UI work can
 * finish. item and owned look up honours on the screen and in the stub server's user_honors rows.
 */
package com.evteria.knights.ui.honor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.ui.honor.widget.HonorItem;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Honours: the list of a user's honours (knights.honor.userHonorList), wearing one from its dialog
 * (knights.honor.wearHonor), and an honour's detail page with its owners (knights.honor.honorInfo).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class HonorJobTest {

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        Screens.signIn(100001);
    }

    /**
     * Joins every text shown under root into one string, used both for contains checks and as the
     * assertion message.
     */
    private static String shown(View root) {
        return Screens.texts(root).toString();
    }

    /**
     * Polls at most 500 times, idling the main looper and then sleeping 20 ms each round, which is
     * about ten seconds of sleep, and fails if done is still false at the end.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the direct child of area whose texts contain name, or null when none does, so the
     * caller can try the other area.
     */
    private static HonorItem item(ViewGroup area, String name) {
        for (int i = 0; i < area.getChildCount(); i++) {
            if (shown(area.getChildAt(i)).contains(name)) {
                return (HonorItem) area.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The user's user_honors row for honorId, or null when the user has none.
     */
    private static JSONObject owned(long uuid, int honorId) {
        for (JSONObject h : Store.get().where("user_honors", "uuid", uuid)) {
            if (h.optInt("honorId") == honorId) {
                return h;
            }
        }
        return null;
    }

    @Test
    public void listShowsTheHonoursAndOneIsWornFromItsDialog() throws Exception {
        Intent intent = new Intent().putExtra("uuid", 100001L);
        final Activity a = Robolectric.buildActivity(HonorListActivity.class, intent).setup().get();
        final ViewGroup certificates = a.findViewById(R.id.certificate_list);
        final ViewGroup epics = a.findViewById(R.id.epic_list);
        // The two honours may land in either area, so only their sum is awaited.
        await(() -> certificates.getChildCount() + epics.getChildCount() == 2);
        String all = shown(a.getWindow().getDecorView());
        assertTrue(all, all.contains("Tower Architect") && all.contains("Dragon Rider"));

        HonorItem tower = item(certificates, "Tower Architect");
        if (tower == null) {
            tower = item(epics, "Tower Architect");
        }
        assertNotNull(tower);
        tower.performClick();
        // Idling lets the dialog opened by the click show before ShadowDialog is asked for the
        // latest one.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.wear_btn).performClick();
        // Wearing honour 302 is checked on the server, and 301 must not be worn afterwards.
        await(() -> owned(100001, 302).optBoolean("worn"));
        assertTrue(!owned(100001, 301).optBoolean("worn"));
        // Once the honour is worn, the dialog's wear button turns disabled.
        await(() -> !dialog.findViewById(R.id.wear_btn).isEnabled());

        dialog.findViewById(R.id.honor_get_count).performClick();
        // The get-count link starts the detail screen for the honour shown, 302.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HonorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(302, next.getIntExtra("honor_id", 0));
    }

    @Test
    public void detailShowsTheHonourAndItsOwners() throws Exception {
        Intent intent = new Intent().putExtra("honor_id", 302);
        final Activity a = Robolectric.buildActivity(HonorDetailActivity.class, intent).setup().get();
        final ViewGroup owners = a.findViewById(R.id.owner_list);
        // Waits for both owner rows before reading the page's texts.
        await(() -> owners.getChildCount() == 2);
        String all = shown(a.getWindow().getDecorView());
        assertTrue(all, all.contains("Tower Architect"));
        assertTrue(all, all.contains("Arthur") && all.contains("Guinevere"));
    }
}
