/*
 * Checks that a game subscribed or added to favourites through the app's own task or presenter is
 * then listed on the matching page. The stub store is reset before each test and user 100001 is
 * signed in. Each listing test first waits for the row to land in the stub store, then builds the
 * list activity and polls its visible texts for the game name. The last test expects opening the
 * subscription list to clear a subscription the manager holds.
 */
package com.evteria.knights.ui.subscribe;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.ui.favorite.activity.FavoriteActivity;
import com.evteria.knights.ui.favorite.presenter.FavoritePresenter;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.knights.ui.subscribe.request.MakeSubscribeTask;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My subscriptions: a game subscribed as the subscribe button does (knights.subscribe.make) shows in
 * knights.subscribe.getMyGames; favourites: a game added as the game page does
 * (knights.collect.pushCollect) shows in knights.collect.getCollectList.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class SubscribeFavoriteJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
    }

    /**
     * Polls until one of the texts under the decor view equals the given text; the lambda returns
     * null while it is absent, so a non-null result means it showed.
     */
    private static boolean shows(Activity a, String text) throws Exception {
        final View root = a.getWindow().getDecorView();
        return JobSupport.waitFor(() -> JobSupport.texts(root).contains(text) ? Boolean.TRUE : null) != null;
    }

    @Test
    public void subscribedGameIsListed() throws Exception {
        MakeSubscribeTask task = new MakeSubscribeTask(1, "102");
        // The callback does nothing; the test checks the stub store instead of the task's own
        // result.
        task.setCallback(new ResultListener<Void>() {
            @Override
            public void onResult(Void v) {
            }

            @Override
            public void onCode(int c) {
            }
        });
        // The task runs on an executor, so the next line waits for a subscriptions row with gameId
        // 102.
        TaskExecutors.executeLevel2(task, new Void[0]);
        assertNotNull(JobSupport.waitFor(() -> Store.get().find("subscriptions", "gameId", 102)));
        // Built only after the row exists, so its first load already includes the game.
        MySubscribeListActivity mine = Robolectric.buildActivity(MySubscribeListActivity.class).setup().get();
        org.junit.Assert.assertTrue(shows(mine, "Dragon Race"));
    }

    @Test
    public void favouriteGameIsListed() throws Exception {
        FavoriteActivity first = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // A presenter bound to the first activity adds game 103; a second activity is then built
        // to load the list afresh.
        new FavoritePresenter(first).addFavorite(103, true);
        assertNotNull(JobSupport.waitFor(() -> Store.get().find("collects", "uuid", 100001)));
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        org.junit.Assert.assertTrue(shows(favourites, "Puzzle Tower"));
    }

    @Test
    public void anEmptyListClearsTheOldSubscriptions() throws Exception {
        // The subscription is made through the manager before the list page loads; the page's
        // answer is then expected to clear it.
        SubscribeManager.getInstance().subscribe(102);
        Robolectric.buildActivity(MySubscribeListActivity.class).setup();
        // subscribe takes the id as an int, while isSubscribed takes it as the string "102".
        org.junit.Assert.assertTrue(JobSupport.waitFor(() -> !SubscribeManager.getInstance().isSubscribed("102")));
    }
}
