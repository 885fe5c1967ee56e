package com.evteria.knights.ui.gameinfo.activity;

import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.await;
import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.settle;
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.GameInfoTestSupport;
import com.evteria.knights.ui.gameinfo.view.StarBar;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Publishing from knights://publish_editor: the play-feel tab (type 1, text and score) goes through
 * knights.viewpoint.publishViewpoint; an empty post is refused; the new comment is then listed on
 * the game page; a strategy (type 13) with a picture from the photo picker goes through the upload
 * stand-in first.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInfoEditorActivityTest {
    /**
     * The same string is typed into the comment box and searched for by published(), which
     * compares the whole content exactly, so both uses must stay identical.
     */
    private static final String TEXT = "Duels feel great once you learn to block twice.";

    @Before
    public void setUp() {
        // Every test runs as uuid 100001, and the published-row test asserts this same uuid on the
        // written row, so the two numbers must change together.
        GameInfoTestSupport.reset(100001);
    }

    /**
     * The setup() call takes the editor through its whole start-up lifecycle. gameId 101 in the
     * link must match the game_id that every Store lookup in this class filters on.
     */
    private static GameInfoEditorActivity open() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("knights://publish_editor?gameId=101&gameName=Knights%20Quest&packageName=com.example.knightsquest"));
        return Robolectric.buildActivity(GameInfoEditorActivity.class, link).setup().get();
    }

    /**
     * Returns the first row of game 101 whose content equals TEXT, or null when none matches,
     * which assertNotNull then reports.
     */
    private static JSONObject published() {
        for (JSONObject v : Store.get().where("viewpoints", "game_id", 101)) {
            if (TEXT.equals(v.optString("content"))) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void emptyPostIsRefused() throws Exception {
        GameInfoEditorActivity editor = open();
        // The row count is taken before the click, so the refusal is proven by an unchanged count
        // and not by the absence of one particular text.
        int before = Store.get().where("viewpoints", "game_id", 101).size();
        editor.findViewById(R.id.send_btn).performClick();
        // The refusal toast is read straight after the click, with no wait in between.
        assertEquals(editor.getString(R.string.publish_comment_content_illegal), ShadowToast.getTextOfLatestToast());
        // The pause gives any background publish time to land before the count is compared again,
        // so a late write would still be caught.
        settle(200);
        assertEquals(before, Store.get().where("viewpoints", "game_id", 101).size());
        // A refused post leaves the editor open, unlike a successful one, which the other tests
        // detect through isFinishing.
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void linkWithoutGameIdClosesTheEditor() {
        // Only gameId is left out of the link, and the editor must finish itself during setup.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://publish_editor?gameName=Knights%20Quest"));
        GameInfoEditorActivity editor = Robolectric.buildActivity(GameInfoEditorActivity.class, link).setup().get();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void commentWithoutScoreIsRefused() throws Exception {
        GameInfoEditorActivity editor = open();
        ((EditText) editor.findViewById(R.id.comment)).setText(TEXT);
        // With text but no score, the refusal is the no-score message. The empty post in the first
        // test, which also has no score, gets the content message instead, so the content check is
        // made first.
        editor.findViewById(R.id.send_btn).performClick();
        assertEquals(editor.getString(R.string.publish_comment_no_score), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishedCommentIsListedOnTheGamePage() throws Exception {
        final GameInfoEditorActivity editor = open();
        ((EditText) editor.findViewById(R.id.comment)).setText(TEXT);
        ((StarBar) editor.findViewById(R.id.starbar_score)).setScore(8);
        // Text plus a score of 8 passes both checks.
        editor.findViewById(R.id.send_btn).performClick();
        // Success is detected by the activity finishing, with no toast involved; await polls until
        // isFinishing turns true.
        await(editor::isFinishing);
        JSONObject row = published();
        assertNotNull(row);
        // data_type 1 belongs to the default page, the score is stored as it was set on the
        // StarBar, and the uuid is the one given to reset in setUp.
        assertEquals(1, row.optInt("data_type"));
        assertEquals(8, row.optInt("score"));
        assertEquals(100001, row.optLong("uuid"));

        // the game page's comment tab now holds the seeded comment and the new one
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?gameId=101"));
        // A fresh game page for game 101 reads the same Store, so the newly written row is visible
        // there.
        GameInfoActivity page = Robolectric.buildActivity(GameInfoActivity.class, link).setup().get();
        final ViewPager pager = page.findViewById(R.id.view_pager);
        // The pager's adapter is filled asynchronously. Waiting for all five pages makes sure the
        // comment tab at index 0 exists before getFragment is called.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        // There is one seeded comment plus the new one, so the awaited list holds 1 + 2 × 4 = 9
        // items.
        final Fragment comments = ((TabFragmentAdapter) pager.getAdapter()).getFragment(0, false);
        // the sort bar, then four list rows a comment (as in GameInfoViewPointListFragmentTest)
        await(() -> comments.getView() != null
                && ((RecyclerView) comments.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 9);
    }

    @Test
    public void strategyWithAPictureIsUploadedAndPublished() throws Exception {
        // Both permissions are granted on the application before the editor is built, so they
        // already hold during its creation and during picking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        final GameInfoEditorActivity editor = open();
        // The outer pager's fragment at index 0 hosts an inner pager of post types. Page 2 of that
        // inner pager is the strategy form.
        Fragment post = ((TabFragmentAdapter) ((ViewPager) editor.findViewById(R.id.view_pager)).getAdapter()).getFragment(0, false);
        ViewPager pages = post.getView().findViewById(R.id.view_pager);
        // The page is made current before its fragment's view is read, because getView() is used
        // directly and would fail on a fragment that has no view yet.
        pages.setCurrentItem(2);
        View strategy = ((TabFragmentAdapter) pages.getAdapter()).getFragment(2, false).getView();
        ((EditText) strategy.findViewById(R.id.short_comment)).setText("Tower route");
        StringBuilder body = new StringBuilder();
        // Each append adds 26 characters, so five appends give 130. The trim then drops the
        // trailing space, leaving 129.
        while (body.length() < 120) {
            body.append("Block twice, then strike. ");
        }
        ((EditText) strategy.findViewById(R.id.comment)).setText(body.toString().trim());

        // the picture comes from the photo picker
        shadowOf(editor).clearNextStartedActivities();
        // Clearing the started activities first makes getNextStartedActivityForResult return this
        // picker launch rather than an earlier one.
        strategy.findViewById(R.id.image_btn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        // Only the ending of the class name is checked.
        assertTrue(picker.intent.getComponent().getClassName().endsWith("PhotoPickerActivity"));
        File png = new File(System.getProperty("java.io.tmpdir"), "tower_route.png");
        // A 40×30 ARGB bitmap is saved as a PNG, so the chosen path names a real, readable image
        // file.
        Bitmap pic = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(png.getPath());
        // The result carries the PNG path in a string list under "picker_result". It is matched to
        // the pending request by the picker's own intent.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", chosen));

        editor.findViewById(R.id.send_btn).performClick();
        await(editor::isFinishing);
        JSONObject row = null;
        // Unlike published(), this loop matches on title and keeps the last matching row, not the
        // first.
        for (JSONObject v : Store.get().where("viewpoints", "game_id", 101)) {
            if ("Tower route".equals(v.optString("title"))) {
                row = v;
            }
        }
        assertNotNull(row);
        assertEquals(13, row.optInt("data_type"));
        // mixed_content is serialized to text and searched: it must hold the body text and a row
        // whose content_type is 2.
        String rows = row.getJSONObject("mixed_content").toString();
        // The whole serialized text is passed as the assertion message, so a failure prints what
        // was actually stored.
        assertTrue(rows, rows.contains("Block twice"));
        // the picture row holds the address the upload stand-in serves it at
        assertTrue(rows, rows.contains("\"content_type\":2"));
    }

    /**
     * Follows the same path as the strategy test: outer index 0, then the chosen inner page, which
     * is selected before its view is read. This class uses 1 for evaluation, 2 for strategy and 3
     * for discussion.
     */
    private static View postPage(GameInfoEditorActivity editor, int index) {
        Fragment post = ((TabFragmentAdapter) ((ViewPager) editor.findViewById(R.id.view_pager)).getAdapter()).getFragment(0, false);
        ViewPager pages = post.getView().findViewById(R.id.view_pager);
        pages.setCurrentItem(index);
        return ((TabFragmentAdapter) pages.getAdapter()).getFragment(index, false).getView();
    }

    /**
     * Returns the first row of game 101 whose title matches exactly, or null. Callers chain optInt
     * straight onto the result, so a missing row fails with a NullPointerException rather than an
     * assertion message.
     */
    private static JSONObject titled(String title) {
        for (JSONObject v : Store.get().where("viewpoints", "game_id", 101)) {
            if (title.equals(v.optString("title"))) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void strategySendComesBackWhenItsVideoIsRemoved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        File clip = new File(System.getProperty("java.io.tmpdir"), "tower_route.mp4");
        // The file only has to exist at a path. Its duration, size, bitrate and frame come from
        // the values registered below for that path, not from these bytes.
        byte[] bytes = new byte[64 * 1024];
        Arrays.fill(bytes, (byte) 7);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(bytes);
        }
        // Registers a 20000 ms duration, a 1280×720 size and a 4000000 bit/s bitrate for the
        // clip's path on the Robolectric retriever shadow.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "4000000");
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // Frame times are in microseconds, so 3000 * 1000 registers the red frame at 3 s.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 3000 * 1000, frame);

        GameInfoEditorActivity editor = open();
        View strategy = postPage(editor, 2);
        final View send = editor.findViewById(R.id.send_btn);
        shadowOf(editor).clearNextStartedActivities();
        // The chooser is launched for a result, and the clip comes back as the result intent's
        // data URI.
        strategy.findViewById(R.id.add_video_area).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // the send button comes on once the clip is compressed
        await(send::isEnabled);
        // Removing the clip after send has come on must leave send enabled. The settle gives any
        // delayed change time to show before the check.
        strategy.findViewById(R.id.cancle_btn).performClick();
        settle(200);
        assertTrue(send.isEnabled());
    }

    @Test
    public void evaluationAndDiscussionArePublishedWithTheirTypes() throws Exception {
        StringBuilder body = new StringBuilder();
        // Each append adds 27 characters, so five appends give 135, and the trim leaves 134.
        while (body.length() < 120) {
            body.append("The duels reward patience. ");
        }
        GameInfoEditorActivity editor = open();
        // Evaluation page: its score of 6 is stored, and its row gets type 12.
        View evaluation = postPage(editor, 1);
        ((EditText) evaluation.findViewById(R.id.short_comment)).setText("A patient duel game");
        ((EditText) evaluation.findViewById(R.id.comment)).setText(body.toString().trim());
        ((StarBar) evaluation.findViewById(R.id.starbar_score)).setScore(6);
        editor.findViewById(R.id.send_btn).performClick();
        await(editor::isFinishing);
        // titled is called once per assertion, and each call scans game 101's rows again.
        assertEquals(12, titled("A patient duel game").optInt("data_type"));
        assertEquals(6, titled("A patient duel game").optInt("score"));

        // A second editor is opened for the discussion, since the first has already finished.
        editor = open();
        View discussion = postPage(editor, 3);
        ((EditText) discussion.findViewById(R.id.short_comment)).setText("Best opening?");
        // a discussion needs 30 counted characters
        ((EditText) discussion.findViewById(R.id.comment)).setText("Which opening?");
        editor.findViewById(R.id.send_btn).performClick();
        // "Which opening?" is 14 characters by plain length and is refused; the replacement below
        // is 50.
        assertEquals(editor.getString(R.string.publish_comment_illegal), ShadowToast.getTextOfLatestToast());
        ((EditText) discussion.findViewById(R.id.comment)).setText("Which opening do you use against the tower knight?");
        editor.findViewById(R.id.send_btn).performClick();
        await(editor::isFinishing);
        // The discussion row is stored with type 9.
        assertEquals(9, titled("Best opening?").optInt("data_type"));
    }
}
