package com.evteria.knights.ui.achievement;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.account.user.UserInfoRemote;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.ui.achievement.activity.GameHolyCupActivity;
import com.evteria.knights.ui.achievement.activity.HolyCupListActivity;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cup screens: a user's cups by game (HolyCupListActivity, knights.honor.getUserHolyCupList)
 * and one game's cups (GameHolyCupActivity as the game page starts it, knights.honor.getGameHolyCupList).
 */
@RunWith(RobolectricTestRunner.class)
public class HolyCupScreensJobTest {

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        MyUserInfoManager.getInstance().setUser(UserInfoRemote.fetchUserInfo(100001), false);
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView && v.isShown()) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String awaitText(Activity activity, String text) throws InterruptedException {
        StringBuilder shown = new StringBuilder();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && shown.indexOf(text) < 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
            if (list != null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 1080, 5000);
            }
            shown.setLength(0);
            texts(activity.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.indexOf(text) >= 0);
        return shown.toString();
    }

    @Test
    public void userCupListShowsTheGamesWithCups() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HolyCupListActivity.class)
                .putExtra("uuid", 100001L).putExtra("isActive", true);
        Activity a = Robolectric.buildActivity(HolyCupListActivity.class, intent).setup().get();
        awaitText(a, "Knights Quest");
    }

    @Test
    public void gameCupPageShowsTheGainedCups() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GameHolyCupActivity.start(home, 100001L, 101L, true, 5, 2, false);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(GameHolyCupActivity.class, intent).setup().get();
        awaitText(a, "Puzzle solver");
    }
}
