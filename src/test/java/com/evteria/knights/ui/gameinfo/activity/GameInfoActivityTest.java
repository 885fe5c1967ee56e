/*
 * Covers GameInfoActivity against the StubServer store. It loads the title from a link, lays out a
 * comment hint, and closes when the link has no gameId. An unknown game shows a cover whose retry
 * recovers once the game appears. The download button draws only the icon for its state, and the
 * buy and editor buttons require a sign-in and a bound phone. The helper open builds the page and
 * polls the main looper until gameInfoActData is set. The per-test resets replace the account that
 * GameInfoTestSupport keeps.
 */
package com.evteria.knights.ui.gameinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.proto.UserInfoProto;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.gameinfo.GameInfoTestSupport;
import com.evteria.knights.ui.gameinfo.adapter.GameInfoAdapter;
import com.evteria.knights.ui.gameinfo.holderdata.AllCommentsHintData;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;

import com.evteria.stubserver.StubServer;
import com.evteria.stubserver.Store;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The game page opened by its knights:// link loads the game from the stand-in server; an unknown
 * game shows the load-failed cover; the buy and editor buttons keep their gates.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInfoActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    /**
     * Polls up to waitSteps times at 50 ms, so 600 allows about 30 s; 0 skips the wait for pages
     * expected to fail loading.
     */
    private GameInfoActivity open(long gameId, int waitSteps) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?gameId=" + gameId));
        ActivityController<GameInfoActivity> controller = Robolectric.buildActivity(GameInfoActivity.class, intent).setup();
        GameInfoActivity activity = controller.get();
        // the game and the feed counts load on background threads; their results post to the main looper
        for (int i = 0; i < waitSteps && activity.gameInfoActData == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs work posted after the game data arrived, such as the title and button
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void gamePageShowsTheGame() throws Exception {
        GameInfoActivity activity = open(101, 600);
        assertEquals(101, activity.gameId);
        assertEquals("Knights Quest", activity.gameInfoActData.getName());
        assertEquals("Knights Quest", activity.mTitleBar.getTitleTv().getText().toString());
        // Seed game 101 is free and not installed, so the button offers a download.
        assertTrue(activity.mDownloadBtn.isDownloadable());
    }

    @Test
    public void pictureWallLaysOutACollapsedCommentHint() throws Exception {
        GameInfoActivity activity = open(101, 600);
        // A viewpoint with only an id and an author is enough for the hint row.
        ViewpointInfo viewpoint = ViewpointInfo.fromViewpointProto(ViewpointInfoProto.ViewpointInfo.newBuilder()
                .setViewpointId("vp1").setUserInfo(UserInfoProto.UserInfo.newBuilder().setUuid(100001)).build());
        List<BaseHolderData> items = new ArrayList<>();
        items.add(AllCommentsHintData.create(viewpoint, new AllCommentsHintData.Counter(3)));
        ((GameInfoAdapter) activity.mPicWallRv.getAdapter()).setItems(items);
        // Measuring and laying out at an exact 1080 by 1920 makes the RecyclerView create and bind
        // its holders without a visible window; one child means the hint row was laid out.
        activity.mPicWallRv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.mPicWallRv.layout(0, 0, 1080, 1920);
        assertEquals(1, activity.mPicWallRv.getChildCount());
    }

    @Test
    public void linkWithoutGameIdClosesThePage() {
        // The link carries only autoDownload, no gameId.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?autoDownload=true"));
        GameInfoActivity activity = Robolectric.buildActivity(GameInfoActivity.class, link).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownGameShowsTheLoadFailedCoverAndRetryLoadsIt() throws Exception {
        // No wait: game 999 is missing, so the cover is awaited instead of the data.
        final GameInfoActivity activity = open(999, 0);
        final View cover = activity.findViewById(R.id.empty_cover);
        GameInfoTestSupport.await(() -> cover.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.page_load_failed),
                ((TextView) activity.findViewById(R.id.empty_txt)).getText().toString());
        // While the load has failed, the tab bar stays hidden and no game data is kept.
        assertEquals(View.GONE, activity.mTabBar.getVisibility());
        assertEquals(null, activity.gameInfoActData);

        // the game turns up on the server: the retry area loads the page
        Store.get().insert("games", new JSONObject(Store.get().find("games", "gameId", 101).toString())
                .put("gameId", 999).put("displayName", "Late Knight"));
        // The copied row now exists as 999, so the retry loads it as a normal page.
        activity.findViewById(R.id.retry_area).performClick();
        GameInfoTestSupport.await(() -> activity.gameInfoActData != null);
        assertEquals("Late Knight", activity.mTitleBar.getTitleTv().getText().toString());
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void downloadButtonDrawsThePictureOfItsState() throws Exception {
        // not installed: download (1); older than the server's version 3: update (2); version 3: run (3)
        int[] installed = {0, 1, 3};
        // Icons listed in flag order, so icons[i] belongs to flag i + 1.
        String[] icons = {"gameinfo_download_icon", "gameinfo_update_icon", "gameinfo_run_icon"};
        // Each round installs the next version before opening a new page. Round 0 installs
        // nothing, round 1 installs version 1 and round 2 installs version 3.
        for (int i = 0; i < 3; i++) {
            if (installed[i] > 0) {
                PackageInfo info = new PackageInfo();
                info.packageName = "com.example.knightsquest";
                info.versionCode = installed[i];
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
            final GameInfoActivity activity = open(101, 600);
            final int flag = i + 1;
            GameInfoTestSupport.await(() -> activity.mDownloadBtn.getFlag() == flag);
            // A fixed 800 by 144 layout lets the button draw into a bitmap canvas whose shadow
            // records the drawables used.
            activity.mDownloadBtn.layout(0, 0, 800, 144);
            Canvas canvas = new Canvas(Bitmap.createBitmap(800, 144, Bitmap.Config.ARGB_8888));
            activity.mDownloadBtn.draw(canvas);
            // the picture of the state is drawn, and only that one
            for (int j = 0; j < 3; j++) {
                // The icon name is the failure message; each icon must appear only when j equals
                // i.
                assertEquals(icons[j], i == j, shadowOf(canvas).getDescription().contains("drawable/" + icons[j]));
            }
        }
    }

    /** ButterKnife lets the next click through only once the main looper has run after this one. */
    private static void click(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pricedGameBuyButtonAsksForALoginThenShowsTheCashier() throws Exception {
        // Signed out, and priced game 102 shows the buy state 4.
        GameInfoTestSupport.reset(0);
        GameInfoActivity activity = open(102, 600);
        assertEquals(4, activity.mDownloadBtn.getFlag());
        click(activity.mDownloadBtn);
        // A buy click without an account leads to the login screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));

        // A fresh page after signing in uuid 100001, so the same button now reaches the cashier.
        GameInfoTestSupport.reset(100001);
        activity = open(102, 600);
        assertEquals(4, activity.mDownloadBtn.getFlag());
        click(activity.mDownloadBtn);
        // the cashier popup dims the page behind it
        assertEquals(0.2f, activity.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void editorButtonNeedsALoginAndABoundPhone() throws Exception {
        // The saved account has only a uuid and no profile yet, so there is no bound phone and the
        // send button leads to phone binding.
        GameInfoTestSupport.reset(100001);
        GameInfoActivity activity = open(101, 600);
        click(activity.mSendBtn);
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("PhoneBindActivity"));

        // Arthur's profile has his bound phone
        Screens.signIn(100001);
        click(activity.mSendBtn);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameInfoEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The game id reaches the editor as a long extra.
        assertEquals(101, editor.getLongExtra("gameId", 0));
        // The profile lives in a singleton, so it is cleared here to keep it out of later tests.
        MyUserInfoManager.getInstance().clearUser();
    }
}
