/*
 * Checks the prize-address flow on the single-event page and the JSON round trip of a cached
 * event. The first test seeds an accepted award row with addressId 0 and opens event 402 as user
 * 100003. It then taps the award area and expects the address list for that event. Finally it
 * posts the chosen address on the EventBus and polls the same row until addressId becomes 7. The
 * second test uses no server, only the proto and JSON conversions.
 */
package com.evteria.knights.ui.tavern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.entity.IdentifiedName;
import com.evteria.knights.ui.activity.AddressListActivity;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.ui.tavern.activity.TavernSingleActivity;
import com.evteria.knights.ui.tavern.data.TavernActivity;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A winner whose prize is accepted but not yet sent: the award tap asks for the address, and the
 * address chosen for the event goes to knights.winehouse.userSpAddress.
 */
@RunWith(RobolectricTestRunner.class)
public class TavernPrizeJobTest {

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void anAcceptedPrizeAsksForTheAddressWhichIsSentForTheEvent() throws Exception {
        Screens.signIn(100003);
        Store.get().find("activities", "actId", 402).put("awardEndTime", System.currentTimeMillis() + 86400000L)
                .put("videoInfo", new JSONObject().put("videoId", "vid402").put("url", "http://app.example/v402.mp4"));
        // The returned row object is kept and polled below, so the change to addressId is read
        // from it.
        JSONObject claim = Store.get().insert("tavern_awards", new JSONObject().put("actId", 402)
                .put("uuid", 100003).put("accepted", true).put("addressId", 0));
        TavernSingleActivity page = Robolectric.buildActivity(TavernSingleActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("knights://tavern_single_act?actId=402"))).setup().get();
        Screens.awaitText(page, "Lancelot");
        View award = null;
        // Loops while the view is missing or not shown, at most 100 main-looper idles.
        for (int i = 0; i < 100 && (award == null || !award.isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            award = page.findViewById(R.id.get_award_area);
        }
        assertNotNull(award);
        award.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("402", next.getStringExtra("actId"));

        // the address list answers with the chosen address, named by the event id
        EventBus.getDefault().post(new IdentifiedName("402", 7));
        // Sleeps in 20 ms steps rather than idling the looper, up to 300 steps (about 6 s),
        // waiting for the stored row to change.
        for (int i = 0; i < 300 && claim.optInt("addressId") != 7; i++) {
            Thread.sleep(20);
        }
        assertEquals(7, claim.optInt("addressId"));
    }

    @Test
    public void theCachedEventKeepsItsAddress() {
        // Builds an info response with retCode 0 and hasAddress true, then checks that toJson
        // followed by fromJson keeps the flag.
        TavernActivity event = TavernActivity.fromProto(
                WineHouseProto.GetActivityInfoRsp.newBuilder().setRetCode(0).setHasAddress(true).build());
        org.junit.Assert.assertTrue(TavernActivity.fromJson(event.toJson().toString()).getHasAddress());
    }
}
