/*
 * Drives the home screen's first tab as user 100004. It waits for the feed title and a recommended
 * author's name, then clicks four things: the title link, the author's follow button, the review's
 * like count and its game name. Each click is checked in one of two ways: by the activity it
 * starts, as Screens.started reports it, or by a row for uuid 100004 appearing in the stub
 * server's Store.
 */
package com.evteria.knights.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gamelist.daygames.DayGamesActivity;
import com.evteria.knights.ui.homepage.widget.HomePageCommentHeadView;
import com.evteria.knights.ui.homepage.widget.HomePageCommentView;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The recommend tab: the game feed (page/homepage/v4) and one page per recommended viewpoint
 * (knights.viewpoint.getRecommendVpList), whose author is followed and whose review is liked there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class RecommendFeedJobTest {
    @Before
    public void setUp() {
        // Start the server, then reset the store, before every test so each one works from the
        // seeded data alone.
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void feedShowsGamesAndViewpointsToFollowAndLike() throws Exception {
        AccountManager2.getInstance().saveAccount(new UserAccount("100004"));
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home?index=0");
        View root = home.getWindow().getDecorView();
        assertTrue(Screens.await(() -> Screens.shows(home, "Recently recommended") && Screens.shows(home, "Arthur")));
        // the next game online came out (the tip time is in seconds)
        assertTrue(Screens.shows(home, "Online now"));
        // the title's link opens today's games
        while (Screens.started(home) != null) {
            // what the start opened is not the feed's
        }
        // Every TextView reading exactly the title text gets clicked; the loop does not stop at
        // the first match.
        for (android.widget.TextView link : Screens.find(root, android.widget.TextView.class)) {
            if (link.getText().toString().equals("Recently recommended")) {
                link.performClick();
            }
        }
        assertEquals(DayGamesActivity.class.getName(), Screens.started(home));

        HomePageCommentHeadView head = null;
        // The last head view whose texts include the author's name is kept, so the follow goes to
        // a page showing that author.
        for (HomePageCommentHeadView view : Screens.find(root, HomePageCommentHeadView.class)) {
            if (Screens.texts(view).contains("Arthur")) {
                head = view;
            }
        }
        head.findViewById(R.id.follow_btn).performClick();
        // The follow is checked on the server side: a relations row owned by 100004 whose
        // targetUuid is the author's uuid, 100001.
        assertTrue(Screens.await(() -> !Store.get().where("relations", "uuid", 100004L).isEmpty()));
        assertEquals(100001L, Store.get().where("relations", "uuid", 100004L).get(0).getLong("targetUuid"));

        View page = head;
        // Climb from the head through its parents until one contains comment_view, the page
        // holding both this head and its review, so the like lands on the viewpoint whose author
        // was just followed.
        while (page.findViewById(R.id.comment_view) == null) {
            page = (View) page.getParent();
        }
        HomePageCommentView comment = page.findViewById(R.id.comment_view);
        comment.findViewById(R.id.like_count).performClick();
        assertTrue(Screens.await(() -> !Store.get().where("likes", "uuid", 100004L).isEmpty()));

        // The review's game name leads to that game's info screen.
        comment.findViewById(R.id.game_name).performClick();
        assertEquals(GameInfoActivity.class.getName(), Screens.started(home));
    }
}
