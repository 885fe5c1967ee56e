/*
 * Tests VideoAddView's path from loading a clip, through compression, to an uploaded VideoInfo,
 * under Robolectric. clip() writes a filler file and registers its metadata and one frame with
 * ShadowMediaMetadataRetriever, keyed on the file's path. loadVideo then probes that path, and the
 * view's controller moves through status values that status() reads by reflection. The tests wait
 * on the view's own flags and on COMPRESS_SUCCESS, then check the LocalVideoModel, the VideoInfo,
 * the refusal of an overlong clip and the compressed path of a second clip.
 */
package com.evteria.knights.ui.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.proto.VideoInfoProto;
import com.evteria.knights.ui.videoedit.widget.VideoAddView;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * VideoAddView: a local clip is probed (cover at 3 s), compressed through the media-process
 * stand-in, then video and cover are uploaded into a VideoInfo; a clip over 15 minutes is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAddJobTest {
    private Activity host;
    private VideoAddView view;

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        // A plain Activity hosts the view so it is attached and can hide itself. A new host and
        // view for each test keep controller state from carrying over between tests.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        view = new VideoAddView(host);
        host.setContentView(view);
    }

    /**
     * The shadow answers by exact path string, so the same f.getPath() reaches loadVideo through
     * Uri.fromFile. The content is 256 * 1024 = 262144 bytes of value 7 and serves only as filler,
     * since all metadata comes from the shadow. addFrame takes microseconds, so 3000 * 1000 places
     * the frame at 3 s.
     */
    private static File clip(String name, long durationMs) throws Exception {
        File f = new File(System.getProperty("java.io.tmpdir"), name);
        byte[] bytes = new byte[256 * 1024];
        Arrays.fill(bytes, (byte) 7);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        String path = f.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        // A bitrate of 4000000 is the default for every clip; the third test overrides it with
        // 500000 for its low clip.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "4000000");
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addFrame(path, 3000 * 1000, frame);
        return f;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs 1000 rounds of 10 ms, about 10 s, which is twice the loop in the shield test,
        // because compression and upload run one after the other.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void clipIsCompressedAndUploadedIntoAVideoInfo() throws Exception {
        File f = clip("knight_ride.mp4", 20000);
        view.loadVideo(Uri.fromFile(f));
        // Both conditions are needed: the upload-ready flag and a probed model, whose duration and
        // width come from the registered metadata.
        await(() -> view.isUploadReady() && view.getLocalVideoModel() != null);
        assertEquals(20000, view.getLocalVideoModel().getDuration());
        assertEquals(1280, view.getLocalVideoModel().getWidth());

        // compressed by the stand-in into the knights folder, then uploaded
        await(() -> "COMPRESS_SUCCESS".equals(status()));
        // reset() is called once compression has finished. The test then expects getVideoInfo to
        // appear, so reset must not drop the upload already under way.
        view.reset();
        await(() -> view.getVideoInfo() != null);
        VideoInfoProto.VideoInfo info = view.getVideoInfo();
        assertTrue(info.getUrl(), info.getUrl().length() > 0);
        assertTrue(info.getCover(), info.getCover().length() > 0);
        assertEquals(20000, info.getDuration());
        // getHigh carries the 720 height registered in clip(), and the duration is the 20000 ms
        // passed in.
        assertEquals(720, info.getHigh());
        assertTrue(view.isVideoReady());
    }

    @Test
    public void clipOverFifteenMinutesIsRefused() throws Exception {
        // 16 * 60 * 1000 = 960000 ms, one minute over the 900000 ms of fifteen minutes.
        File f = clip("long_ride.mp4", 16 * 60 * 1000);
        view.loadVideo(Uri.fromFile(f));
        // No flag turns true on refusal, so the test sleeps 300 ms for background probing and then
        // idles once before checking that the view is not ready and is GONE.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isUploadReady());
        assertEquals(android.view.View.GONE, view.getVisibility());
    }

    @Test
    public void secondClipIsCompressedAfterALowBitrateOne() throws Exception {
        File low = clip("low_ride.mp4", 20000);
        // This value is registered after clip() for the same path and key, so the shadow's map now
        // returns 500000 instead of 4000000.
        ShadowMediaMetadataRetriever.addMetadata(low.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "500000");
        view.loadVideo(Uri.fromFile(low));
        await(() -> "COMPRESS_SUCCESS".equals(status()));

        File high = clip("high_ride.mp4", 20000);
        view.loadVideo(Uri.fromFile(high));
        await(() -> "COMPRESS_SUCCESS".equals(status()));
        Object presenter = org.robolectric.util.ReflectionHelpers.getField(view, "controller");
        String upload = org.robolectric.util.ReflectionHelpers.getField(presenter, "compressedPath");
        // A compressedPath that differs from the high clip's own path shows the second clip went
        // through compression instead of being uploaded as it is.
        assertFalse(upload, high.getPath().equals(upload));
    }

    /**
     * Reads the controller's status field by reflection and strips the STATUS_TYPE_ prefix, so
     * STATUS_TYPE_COMPRESS_SUCCESS compares as COMPRESS_SUCCESS. String.valueOf turns a null
     * status into the text null, which matches nothing.
     */
    private String status() {
        Object presenter = org.robolectric.util.ReflectionHelpers.getField(view, "controller");
        Object status = org.robolectric.util.ReflectionHelpers.getField(presenter, "status");
        return String.valueOf(status).replace("STATUS_TYPE_", "");
    }
}
