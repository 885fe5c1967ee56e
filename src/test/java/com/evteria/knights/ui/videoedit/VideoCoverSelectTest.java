/*
 * Checks VideoCoverSelectActivity end to end. A 20 s clip with ten frames is registered in the
 * metadata and media-player shadows, and the activity is started with a LocalVideoModel extra. The
 * test then hands the preview a surface, waits for the thumbnail strip, and drags the slider. It
 * expects OK to finish the activity with the slider's selected minimum as the result.
 */
package com.evteria.knights.ui.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.ui.videoedit.activity.VideoCoverSelectActivity;
import com.evteria.knights.ui.videoedit.adapter.VideoEditPicAdapter;
import com.evteria.knights.ui.videoedit.model.LocalVideoModel;
import com.evteria.knights.ui.videoedit.widget.VideoCoverSelectSliderBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The cover picker the video hosts start for result: thumbnails of the clip through the
 * media-process stand-in, the slider's time comes back as timeMs.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCoverSelectTest {

    @Test
    public void sliderTimeIsReturnedAsTheCover() throws Exception {
        // The 1024 zero bytes only make the file exist at path; duration, frames and playback info
        // all come from shadows keyed on that path.
        File f = new File(System.getProperty("java.io.tmpdir"), "cover_ride.mp4");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[1024]);
        }
        String path = f.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        // s takes the values 0, 2, ... 18, giving 10 frames 2 s apart. addFrame takes
        // microseconds, so s * 1000L * 1000L is s seconds, and the red channel s * 10 runs from 0
        // to 180 so that each frame differs.
        for (int s = 0; s < 20; s += 2) {
            Bitmap frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(s * 10, 0, 0));
            ShadowMediaMetadataRetriever.addFrame(path, s * 1000L * 1000L, frame);
        }
        // MediaInfo(20000, 0) gives the player a 20000 ms duration and no preparation delay,
        // matching the registered metadata.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(20000, 0));
        // The player's loading animation restarts itself when it ends; with Robolectric's default
        // vsync every frame is due at once and idling never ends: frames 16 ms apart let the clock pass.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCoverSelectActivity.class);
        intent.putExtra("local_video_model", new LocalVideoModel("cover_ride.mp4", path, 20000, 0, 1280, 720));
        VideoCoverSelectActivity a = Robolectric.buildActivity(VideoCoverSelectActivity.class, intent).setup().get();

        // the system hands the preview its surface
        TextureView video = a.findViewById(R.id.video_view);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);

        RecyclerView strip = a.findViewById(R.id.recycler_view);
        // Ten items are expected, one for each registered frame.
        assertTrue(Screens.await(() -> strip.getAdapter().getItemCount() == 10));
        // the strip runs in time order, as the slider does
        VideoEditPicAdapter pics = (VideoEditPicAdapter) strip.getAdapter();
        for (int i = 0; i < 10; i++) {
            // %05d pads to five digits, so item 0 must end in 00000.jpg and item 9 in 00009.jpg;
            // any item out of order fails here.
            assertTrue(pics.getItem(i), pics.getItem(i).endsWith(String.format("%05d.jpg", i)));
        }

        VideoCoverSelectSliderBar slider = a.findViewById(R.id.slider_bar);
        // The slider is measured and laid out by hand at 1000 by 120 px, so the touch x values
        // below map onto a known width.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1000, 120);
        long t = SystemClock.uptimeMillis();
        // The drag goes down at x 0, moves to 250 and lifts at 500, all at y 60, the middle of the
        // bar. On a 1000 px bar spanning 20000 ms, x 500 is about 10000 ms. The accepted window of
        // 5000 to 15000 leaves room for padding and thumb offsets in the mapping.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 60, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 60, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500, 60, 0));
        long chosen = slider.getSelectedMinValue();
        assertTrue(String.valueOf(chosen), chosen > 5000 && chosen < 15000);

        a.findViewById(R.id.ok_view).performClick();
        // The result must be RESULT_OK with the same value the slider reported stored as the long
        // extra timeMs, and the activity must be finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(chosen, shadowOf(a).getResultIntent().getExtras().getLong("timeMs"));
        assertTrue(a.isFinishing());
    }
}
