/*
 * Drives the publish editor's video tab end to end against the stub server: a user with a passing
 * exam score opens the editor from a deep link, picks a generated clip through the chooser, waits
 * for the send button, publishes, and then finds the row in the store and the title on the game
 * page's video tab. The second test sets a low score and expects the tab switch to be refused,
 * with a prompt activity started. Each test sets the user through examScore before open(), and
 * tearDown clears that user so no score leaks into the next test.
 */
package com.evteria.knights.ui.gameinfo.fragment;

import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.evteria.knights.R;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.gameinfo.GameInfoTestSupport;
import com.evteria.knights.ui.gameinfo.activity.AlertDialogActivity;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.activity.GameInfoEditorActivity;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The editor's video tab (type 3): a chosen clip is compressed and uploaded, then published through
 * knights.viewpoint.publishViewpoint with its VideoInfo and is then listed in the game page's video
 * tab; without a passed exam the tab is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentFragmentTest {
    /**
     * Typed into the title field before publishing, then used to pick the published row out of the
     * store and to find the entry on the game page.
     */
    private static final String TITLE = "Tower duel speedrun";

    @Before
    public void setUp() {
        // Resets for the same id that examScore later gives the signed-in user.
        GameInfoTestSupport.reset(100001);
        // Granted up front so that picking and compressing the clip is not held up by a permission
        // request under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        MyUserInfoManager.getInstance().clearUser();
    }

    /**
     * Signs in user 100001 with the given exam score; the tests expect 90 to unlock the video tab
     * and 30 to leave it locked.
     */
    private static void examScore(int score) {
        User me = new User();
        me.setUuid(100001);
        me.updateScore(100001, score, 1737000000000L);
        MyUserInfoManager.getInstance().setUser(me, false);
    }

    /**
     * Opens the editor through its deep link for game 101, so the editor is built from the query
     * parameters the way a real link would build it.
     */
    private static GameInfoEditorActivity open() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("knights://publish_editor?gameId=101&gameName=Knights%20Quest&packageName=com.example.knightsquest"));
        return Robolectric.buildActivity(GameInfoEditorActivity.class, link).setup().get();
    }

    /**
     * Writes a 256 KiB file of repeated bytes and registers shadow metadata for its path: 20000 ms
     * duration, 1280x720, 4000000 bitrate, and one red 64x36 frame at 3000 * 1000 microseconds,
     * which is 3 s. The duration later shows up in the published video_info.
     */
    private static File clip() throws Exception {
        File f = new File(System.getProperty("java.io.tmpdir"), "tower_duel.mp4");
        byte[] bytes = new byte[256 * 1024];
        Arrays.fill(bytes, (byte) 7);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        String path = f.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "4000000");
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addFrame(path, 3000 * 1000, frame);
        return f;
    }

    /**
     * Covers the whole path: pick a clip, wait for compression, add a title, send, check the
     * store, then check the game page.
     */
    @Test
    public void chosenClipIsUploadedAndPublishedAsAVideo() throws Exception {
        examScore(90);
        final GameInfoEditorActivity editor = open();
        ViewPager pager = editor.findViewById(R.id.view_pager);
        // With a passing score the switch to tab 1 holds, which the next assertion checks; compare
        // the second test, where it falls back to 0.
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        VideoCommentFragment video = (VideoCommentFragment) ((TabFragmentAdapter) pager.getAdapter()).getFragment(1, false);

        // Clears earlier starts so that the next started activity read below is the chooser opened
        // by the click.
        shadowOf(editor).clearNextStartedActivities();
        video.getView().findViewById(R.id.add_video_area).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Feeds the clip's file Uri back as the chooser's result, as if the user had picked it.
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip())));
        // the send button comes on once the clip is compressed
        final android.view.View send = editor.findViewById(R.id.send_btn);
        await(send::isEnabled);

        ((EditText) video.getView().findViewById(R.id.video_upload_title)).setText(TITLE);
        send.performClick();
        // The editor finishing marks the publish as done, so the store can be read after this
        // wait.
        await(editor::isFinishing);
        JSONObject row = null;
        // Keeps the last viewpoint for game 101 with the typed title; if none matches, row stays
        // null and the next assertion fails.
        for (JSONObject v : Store.get().where("viewpoints", "game_id", 101)) {
            if (TITLE.equals(v.optString("title"))) {
                row = v;
            }
        }
        assertNotNull(row);
        // data_type 3 is the video type named in the class comment.
        assertEquals(3, row.optInt("data_type"));
        assertTrue(row.getJSONObject("video_info").optString("url").length() > 0);
        // 20000 is the duration registered for the clip in clip().
        assertEquals(20000, row.getJSONObject("video_info").optInt("duration"));

        // the game page's video tab (type 3) now lists it
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?gameId=101"));
        GameInfoActivity game = Robolectric.buildActivity(GameInfoActivity.class, page).setup().get();
        final ViewPager tabs = game.findViewById(R.id.view_pager);
        // The game page has five tabs once loaded, and the video tab is third (index 2).
        await(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 5);
        assertEquals(game.getString(R.string.gameinfo_tab_video), tabs.getAdapter().getPageTitle(2));
        tabs.setCurrentItem(2);
        final Fragment videos = ((TabFragmentAdapter) tabs.getAdapter()).getFragment(2, false);
        // Polls until the video tab's view exists and its texts include the title, since the list
        // loads asynchronously.
        await(() -> videos.getView() != null
                && GameInfoTestSupport.texts(videos.getView()).contains(TITLE));
    }

    @Test
    public void videoTabWithoutPassedExamOpensTheExamPrompt() throws Exception {
        examScore(30);
        GameInfoEditorActivity editor = open();
        ViewPager pager = editor.findViewById(R.id.view_pager);
        shadowOf(editor).clearNextStartedActivities();
        // Clearing first means the started activity read below can only be the prompt; the pager
        // then stays on 0 because the switch is refused.
        pager.setCurrentItem(1);
        assertEquals(0, pager.getCurrentItem());
        Intent prompt = shadowOf(editor).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), prompt.getComponent().getClassName());
    }
}
