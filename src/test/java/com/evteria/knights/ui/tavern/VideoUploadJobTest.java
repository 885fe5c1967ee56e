/*
 * Takes an entrant from the event page to a published work. User 100001 gets a join row for event
 * 401 and a score of 80, so the page offers the upload button. The upload form gets a clip back
 * from the chooser, plus a title and a score, and its submit publishes a viewpoint row for the
 * event. The clip file is 2048 zero bytes; the metadata and cover frame the form reads are
 * registered with ShadowMediaMetadataRetriever under the file's path. The test ends once the event
 * page shows the new title and the form is finishing.
 */
package com.evteria.knights.ui.tavern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.ui.tavern.activity.TavernSingleActivity;
import com.evteria.knights.ui.tavern.activity.VideoUploadActivity;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

/**
 * An entrant's video for an event (VideoUploadActivity from the event page): the chosen clip and
 * its cover go up through the upload service, knights.viewpoint.publishViewpoint publishes the
 * entry, and the event page lists it among its works (knights.winehouse.getWorksList).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadJobTest {

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void anEntrantsVideoIsUploadedPublishedAndListedInTheWorks() throws Exception {
        Screens.signIn(100001);
        // The join row is inserted directly so the page opens already joined, showing "Upload
        // video" rather than "Sign up".
        Store.get().insert("tavern_joins", new JSONObject().put("actId", 401).put("uuid", 100001));
        // The same score of 80 that lets the upload form open in the event test.
        MyUserInfoManager.getInstance().getUser().updateScore(100001, 80, System.currentTimeMillis());
        TavernSingleActivity page = Robolectric.buildActivity(TavernSingleActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("knights://tavern_single_act?actId=401"))).setup().get();
        Screens.awaitText(page, "Upload video");
        Screens.find(page.getWindow().getDecorView(), R.id.sign_up_btn, "Upload video").performClick();
        // Built from the intent the page started, so the form carries the page's actId and gameId.
        VideoUploadActivity upload = Robolectric.buildActivity(VideoUploadActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();

        // the clip the chooser hands back: a small file whose metadata the retriever reads
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "canyon.mp4");
        Files.write(clip.toPath(), new byte[2048]);
        // Registers a 30,000 ms duration, a 640×360 size and a 500,000 bit/s bitrate for this
        // exact path; the frame below sits at 3,000,000 µs (3 s) and serves as the cover.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "500000");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 3000 * 1000, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        // Both permissions are granted ahead of the add-video tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        upload.findViewById(R.id.add_video_area).performClick();
        Intent chooser = shadowOf(upload).getNextStartedActivity();
        // Returns the chooser's result as if the user picked the clip: RESULT_OK with a file Uri.
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        ((EditText) upload.findViewById(R.id.video_upload_title)).setText("Canyon in 90 s");
        // the score is typed as a whole number: a decimal point is not taken
        EditText score = upload.findViewById(R.id.video_upload_score);
        // Each key goes in as a down then an up event, so the field's own input handling decides
        // what is kept.
        for (int key : new int[] {KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5}) {
            score.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            score.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("95", score.getText().toString());
        final View submit = upload.findViewById(R.id.submit_btn);
        // Submit becomes enabled only once the form has what it needs; this loop idles and sleeps
        // up to 300 × 20 ms for that.
        for (int i = 0; i < 300 && !submit.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        submit.performClick();

        // The new title appearing on the event page shows its work list was reloaded after
        // publishing.
        Screens.awaitText(page, "Canyon in 90 s");
        assertTrue(upload.isFinishing());
        JSONObject published = Store.get().where("viewpoints", "act_id", 401).get(0);
        assertEquals("Canyon in 90 s", published.optString("title"));
        // The stored url must start with http, so the entry points to an uploaded file rather than
        // the local path.
        assertTrue(published.toString(), published.getJSONObject("video_info").optString("url").startsWith("http"));
    }
}
