package com.evteria.knights.redpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.proto.LikeMsgProto;
import com.evteria.knights.proto.PushKnightsMsgProto;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.message.PushMessageActivity;
import com.evteria.knights.ui.personal.widget.PersonalInfoFunctionItem;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Red points on the home screen: a new message lights the avatar's and the side bar's message
 * badge with its count; opening the message centre from the side bar clears both.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPointJobTest {

    @Before
    public void setUp() {
        // KnightsApp's CrashHandler would end the JVM on a background task's exception
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
    }

    private static boolean shows(View view, String text) {
        return view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString());
    }

    /**
     * Draws the window once, as a device does each frame: the side bar's slide (DrawerLayout's
     * computeScroll) moves on only while the window is drawn.
     */
    private static boolean drawn(Activity activity) {
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Screens.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void newMessageLightsTheBadgesUntilTheMessageCentreOpens() throws Exception {
        KnightsHomeActivity home = Robolectric.buildActivity(KnightsHomeActivity.class).setup().get();
        // the push handler is added once the channel is logged in
        assertTrue(Screens.await(() -> PacketSender.getInstance().isConnected()));
        // and ManagerHub has taken the logged-in event
        idle(500);

        View avatarCount = home.findViewById(R.id.home_action_bar).findViewById(R.id.red_point_txt);
        TextView msgCount = ((PersonalInfoFunctionItem) home.findViewById(R.id.my_msg)).getRedPointTxt();
        assertEquals(View.GONE, avatarCount.getVisibility());

        StubServer.push("knights.msg.likemsg", PushKnightsMsgProto.PushKnightsMsg.newBuilder()
                .setMsgId("like1").setMsgType(102).setTs(System.currentTimeMillis())
                .setFromUuid(100002L).setNickname("Gawain")
                .setExtraData(LikeMsgProto.LikeMsg.newBuilder().setDataId("vp1").setDataType(1)
                        .setContent("Nice review").build().toByteString())
                .build());

        idle(300);
        // the avatar opens the side bar: both badges show the one new message
        home.findViewById(R.id.home_action_bar).findViewById(R.id.avatar).performClick();
        assertTrue(Screens.await(() -> drawn(home) && shows(avatarCount, "1") && shows(msgCount, "1")));

        home.findViewById(R.id.my_msg).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        // the message centre's link, on the like tab where the new message is
        assertEquals(PushMessageActivity.buildPageUrl(1), started.getDataString());
        assertTrue(Screens.await(() -> msgCount.getVisibility() == View.GONE
                && avatarCount.getVisibility() == View.GONE));
    }
}
