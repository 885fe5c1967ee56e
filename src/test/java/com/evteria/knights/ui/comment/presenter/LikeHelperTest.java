/*
 * Checks that LikeHelper's like and unlike requests change the Store's like count and come back as
 * LikeInfo events on the default EventBus. setUp resets the Store, signs in user 100002 and
 * registers this test as a subscriber. onEvent then collects every posted LikeInfo into posted,
 * which waitForPosts polls. tearDown unregisters the test and signs the user out, so no later test
 * receives events or keeps the session.
 */
package com.evteria.knights.ui.comment.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.stubserver.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A like through LikeHelper (knights.like.add via the MiLink stand-in) is counted by the stand-in
 * server and posted on the EventBus; an unlike takes the count back.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeHelperTest {
    private final List<LikeInfo> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(LikeInfo info) {
        posted.add(info);
    }

    @Before
    public void setUp() {
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100002"));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AccountManager2.getInstance().clearAccount();
    }

    /**
     * Polls for up to 15 seconds, idling the main looper each round so events queued there get
     * delivered. On timeout it returns without failing, and the size assertion that follows
     * reports the miss.
     */
    private void waitForPosts(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (posted.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static int likeCount() {
        return Store.get().find("viewpoints", "viewpoint_id", "vp1001").optInt("like_cnt");
    }

    @Test
    public void likeThenUnlike() throws Exception {
        int before = likeCount();
        LikeHelper helper = new LikeHelper();

        helper.like(new LikeInfo("vp1001", 1, 1));
        waitForPosts(1);
        assertEquals(1, posted.size());
        assertEquals(1, posted.get(0).getLikeType());
        assertEquals(before + 1, likeCount());

        // The same helper is called with a third argument of 2 instead of 1, and the Store count
        // returns to its starting value. For example, a count of 4 goes to 5 after the first call
        // and back to 4 after this one.
        helper.like(new LikeInfo("vp1001", 1, 2));
        waitForPosts(2);
        assertEquals(2, posted.size());
        assertEquals(before, likeCount());
    }
}
