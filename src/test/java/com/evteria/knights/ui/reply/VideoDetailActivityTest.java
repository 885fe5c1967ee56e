/*
 * Opens VideoDetailActivity for viewpoint vp1006 against a reset StubServer with user 100001
 * signed in, and compares what the page shows with the store's records. The await helper polls a
 * condition for up to 15 seconds, advancing the main looper clock 20 ms per round. The rows helper
 * reads the reply adapter's item list, which the tests use to count rows and check their view
 * types. Some tests edit or seed the store before opening, to get the blocked, story and
 * reply-to-a-reply cases. The playback tests set a frame delay, a known clip and wifi before a tap
 * on play, then hand the player its surface themselves.
 */
package com.evteria.knights.ui.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.player.model.PlayPosition;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.reply.widget.CommentHeadView;
import com.evteria.knights.ui.reply.widget.ReplyInfoItem;
import com.evteria.knights.ui.reply.widget.VideoHeadView;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.ui.reply.item.ReplyItem;
import com.evteria.knights.ui.reply.item.ReplyViewType;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.stubserver.StubServer;
import com.evteria.stubserver.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import com.evteria.knights.ui.personal.JobSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * knights://video_detail?comment_id= opens a video viewpoint (knights.viewpoint.getViewpointInfo):
 * video head and comment head; following the author (knights.relation.follow, then unfollow), a
 * like (knights.like.add) and a reply from the bottom bar (knights.reply.publishReply) go to the
 * stand-in server and show; so does a reply to a reply. Playing the video counts a view (knights.viewpoint.addViewCount) and the player's
 * full-screen button hides the bars until back. Leaving the page pauses the video; coming back plays it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class VideoDetailActivityTest {
    /**
     * Filled by onEvent only while this test object is registered with EventBus, which one test
     * does around a single post.
     */
    private final List<Throwable> failures = new ArrayList<>();

    /** What a page's event handler threw; EventBus only logs it. */
    @Subscribe
    public void onEvent(SubscriberExceptionEvent e) {
        // EventBus posts a SubscriberExceptionEvent when a subscriber throws; storing the
        // throwable lets the test assert that none did.
        failures.add(e.throwable);
    }

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        // User 100001 is the viewer whose follow, like and replies the assertions look for.
        Screens.signIn(100001);
    }

    @After
    public void tearDown() {
        // Both managers are reached through getInstance, so the signed-in user and account are
        // cleared to keep them from carrying into the next test.
        MyUserInfoManager.getInstance().clearUser();
        AccountManager2.getInstance().clearAccount();
    }

    /**
     * Returns quietly on timeout; the assertion that follows each call reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the looper clock forward 20 ms, so delayed main-thread work runs too,
            // not only what is due now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<ReplyItem> rows(VideoDetailActivity a) {
        IRecyclerView list = a.findViewById(R.id.recycler_view);
        // getData can be null before any rows are set, which the blocked-video test allows for.
        return ((ReplyListAdapter) list.getIAdapter()).getData();
    }

    @Test
    public void videoDetailShowsHeadsFollowsAndReplies() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://video_detail?comment_id=vp1006"));
        final VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // The first two rows are the video head and the comment head, checked by view type below.
        await(() -> rows(a).size() >= 2);
        assertEquals(ReplyViewType.REPLY_VIDEO_VIEW, rows(a).get(0).getViewType());
        assertEquals(ReplyViewType.REPLY_COMMENT_VIEW, rows(a).get(1).getViewType());

        // follow the author (100003) from the comment head
        assertEquals(a.getString(R.string.follow_plus), ((TextView) a.findViewById(R.id.follow_status)).getText().toString());
        // The follow button may appear only after the head's data has loaded, so it is awaited
        // before the tap.
        await(() -> a.findViewById(R.id.follow_btn) != null);
        a.findViewById(R.id.follow_btn).performClick();
        // 100003 follows 100001 already, so the follow makes it mutual: the mutual mark shows
        await(() -> a.findViewById(R.id.both_follow_bg).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.both_follow_bg).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.follow_status).getVisibility());
        boolean follows = false;
        // True if any relation from 100001 targets 100003.
        for (JSONObject r : Store.get().where("relations", "uuid", 100001)) {
            follows |= r.optLong("targetUuid") == 100003;
        }
        assertTrue(follows);

        // a second tap asks first, then unfollows (knights.relation.unfollow)
        a.findViewById(R.id.follow_btn).performClick();
        // The latest dialog is the unfollow confirmation; its ok button sends the unfollow.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        await(() -> a.findViewById(R.id.follow_status).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.follow_status).getVisibility());
        for (JSONObject r : Store.get().where("relations", "uuid", 100001)) {
            // Every relation left from 100001 must point somewhere other than 100003.
            assertTrue(r.optLong("targetUuid") != 100003);
        }

        // like the video's comment head
        final int likes = Store.get().find("viewpoints", "viewpoint_id", "vp1006").optInt("like_cnt");
        final TextView like = a.findViewById(R.id.like_count);
        like.performClick();
        // The like view turns selected once the like has taken effect.
        await(() -> like.isSelected());
        assertEquals(String.valueOf(likes + 1), like.getText().toString());
        assertEquals(likes + 1, Store.get().find("viewpoints", "viewpoint_id", "vp1006").optInt("like_cnt"));

        // a reply to the video from the bottom bar
        final int before = rows(a).size();
        View bar = a.findViewById(R.id.bottom_bar);
        // Tapping the hint opens the input box; idling lets it show before text is typed.
        bar.findViewById(R.id.hint_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) bar.findViewById(R.id.input_edit)).setText("What a clean run.");
        bar.findViewById(R.id.send_btn).performClick();
        await(() -> rows(a).size() > before);
        // A reply from the bottom bar adds three rows to the list, and only one stored reply.
        assertEquals(before + 3, rows(a).size());
        List<JSONObject> stored = Store.get().where("replies", "dataId", "vp1006");
        assertEquals(1, stored.size());
        assertEquals("What a clean run.", stored.get(0).optString("content"));
    }

    @Test
    public void playingTheVideoCountsAViewAndGoesFullScreen() throws Exception {
        // The view count is read before the page opens, so the play tap should raise it by exactly
        // 1.
        final int before = Store.get().find("viewpoints", "viewpoint_id", "vp1006").optInt("view_count");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("comment_id", "vp1006");
        final VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        await(() -> !rows(a).isEmpty() && a.findViewById(R.id.play_btn) != null);
        a.findViewById(R.id.play_btn).performClick();
        // the player's loading animation never ends here, so the main looper is not run from now
        for (int i = 0; i < 300 && Store.get().find("viewpoints", "viewpoint_id", "vp1006").optInt("view_count") == before; i++) {
            Thread.sleep(20);
        }
        assertEquals(before + 1, Store.get().find("viewpoints", "viewpoint_id", "vp1006").optInt("view_count"));

        // the player's full-screen button hides the bars; back brings them again
        a.findViewById(R.id.full_screen_btn).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.bottom_bar).getVisibility());
        // Full screen also asks for landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // Back in full screen restores the bars instead of finishing the page.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_bar).getVisibility());
        assertTrue(!a.isFinishing());
    }

    /** Opens the video viewpoint on wifi, with its clip known to the player, ready for a tap on play. */
    private static ActivityController<VideoDetailActivity> openVideoPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("comment_id", "vp1006");
        ActivityController<VideoDetailActivity> page = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        final VideoDetailActivity a = page.get();
        await(() -> !rows(a).isEmpty() && a.findViewById(R.id.play_btn) != null);
        // the player's loading animation starts itself again; frames 16 ms apart let the clock pass
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        // Gives the clip URL an 8000 ms duration and no preparation delay in ShadowMediaPlayer, so
        // the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://video.cdn.example/video/v1006.mp4"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        // Screens.network sets the connection type to wifi before play.
        Screens.network(ConnectivityManager.TYPE_WIFI);
        return page;
    }

    /** Taps play and hands the player its surface, as the system does; the player then plays. */
    private static VideoPlayerPlugin tapPlay(VideoDetailActivity a) throws Exception {
        a.findViewById(R.id.play_btn).performClick();
        // The player view exists only after the play tap; the first VideoPlayerPlugin in the
        // window is the one used.
        final VideoPlayerPlugin player = Screens.find(a.getWindow().getDecorView(), VideoPlayerPlugin.class).get(0);
        ((TextureView) player.findViewById(R.id.video_view)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // Screens.await polls until the player reports resumed and must return true.
        assertTrue(Screens.await(player::isResumed));
        return player;
    }

    @Test
    public void leavingThePagePausesTheVideoAndComingBackPlaysIt() throws Exception {
        ActivityController<VideoDetailActivity> page = openVideoPage();
        VideoPlayerPlugin player = tapPlay(page.get());

        // Pausing the activity pauses the player; resuming the activity resumes it.
        page.pause();
        assertFalse(player.isResumed());
        page.resume();
        assertTrue(player.isResumed());
    }

    @Test
    public void aVideoStartedAfterComingBackToThePagePlays() throws Exception {
        ActivityController<VideoDetailActivity> page = openVideoPage();
        // the user leaves the page and comes back, then taps play
        page.pause();
        page.resume();
        // tapPlay asserts that the player resumed, so this test needs no further check.
        tapPlay(page.get());
    }

    @Test
    public void anotherPlayersGoOnDataNetIsTakenBeforeThisPageHasAPlayer() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://video_detail?comment_id=vp1006"));
        final VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // The video head must exist before the event is posted, while its player has not started.
        await(() -> !Screens.find(a.getWindow().getDecorView(), VideoHeadView.class).isEmpty());
        assertFalse(Screens.find(a.getWindow().getDecorView(), VideoHeadView.class).isEmpty());
        EventBus.getDefault().register(this);
        try {
            // a player elsewhere answers "play on" on mobile data; the video head has not played yet
            EventBus.getDefault().post(new PlayPosition(0, 2001, true));
        } finally {
            // Unregistering in finally keeps this test object from staying subscribed if the post
            // throws.
            EventBus.getDefault().unregister(this);
        }
        // An empty list means no subscriber threw while the PlayPosition event was handled.
        assertEquals(new ArrayList<Throwable>(), failures);
    }

    @Test
    public void replyToAReplyGoesUnderIt() throws Exception {
        // Seeds a reply from 100002 to 100003 on vp1006 with dataType 1, so the page has a reply
        // row below its two heads.
        Store.get().insert("replies", new JSONObject().put("replyId", "r2950").put("dataId", "vp1006").put("dataType", 1)
                .put("fromUuid", 100002).put("toUuid", 100003).put("content", "Nice trick.").put("status", 0).put("seq", 1));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://video_detail?comment_id=vp1006"));
        final VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        await(() -> rows(a).size() > 2);
        // the reply's row lies below the video and the comment: scroll to the end
        final IRecyclerView list = a.findViewById(R.id.recycler_view);
        // Scrolling to the last item makes the list create the reply's ReplyInfoItem view.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> !Screens.find(a.getWindow().getDecorView(), ReplyInfoItem.class).isEmpty());
        final int before = rows(a).size();
        // The reply count on the first ReplyInfoItem targets reply r2950, so the text typed next
        // answers that reply.
        Screens.find(a.getWindow().getDecorView(), ReplyInfoItem.class).get(0).findViewById(R.id.reply_count).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = a.findViewById(R.id.bottom_bar);
        ((EditText) bar.findViewById(R.id.input_edit)).setText("Thanks, it works.");
        bar.findViewById(R.id.send_btn).performClick();
        await(() -> rows(a).size() > before);
        List<JSONObject> stored = Store.get().where("replies", "dataId", "r2950");
        assertEquals(1, stored.size());
        assertEquals("Thanks, it works.", stored.get(0).optString("content"));
        // The new reply is stored under dataId r2950 with dataType 2, while the seeded reply to
        // the viewpoint has dataType 1.
        assertEquals(2, stored.get(0).optInt("dataType"));
        // A reply to a reply adds one row, against three for a reply from the bottom bar.
        assertEquals(before + 1, rows(a).size());
    }

    @Test
    public void blockedVideoFinishesWithoutItsRows() throws Exception {
        // Status 2 is written into the stored viewpoint before the page opens; the page is
        // expected to finish without showing rows.
        Store.get().find("viewpoints", "viewpoint_id", "vp1006").put("status", 2);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://video_detail?comment_id=vp1006"));
        final VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        await(() -> a.isFinishing());
        assertTrue(a.isFinishing());
        // The row list may be null or empty here.
        assertTrue(rows(a) == null || rows(a).isEmpty());
    }

    @Test
    public void storyWithoutItsEventOpensItsReplies() throws Exception {
        // a story (data type 8) whose event is gone comes without activity info
        Store.get().find("viewpoints", "viewpoint_id", "vp1006").put("data_type", 8).put("act_id", 999);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://video_detail?comment_id=vp1006"));
        final VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        await(() -> !Screens.find(a.getWindow().getDecorView(), CommentHeadView.class).isEmpty());
        Screens.find(a.getWindow().getDecorView(), CommentHeadView.class).get(0).findViewById(R.id.reply_count).performClick();
        // The reply count on the comment head starts a comment_list link carrying the viewpoint id
        // as commentId.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("comment_list", next.getData().getHost());
        assertEquals("vp1006", next.getData().getQueryParameter("commentId"));
    }
}
