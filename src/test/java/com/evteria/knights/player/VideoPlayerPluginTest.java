package com.evteria.knights.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.broadcast.receiver.NetworkReceiver;
import com.evteria.knights.player.model.PlayPosition;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.reply.widget.VideoHeadView;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.TextFormatter;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video player of a video viewpoint (knights://video_detail): the play button starts the
 * viewpoint's video on Android's MediaPlayer; pause, seek, mute and full screen from its controls;
 * play positions go out on EventBus and the start/duration reports reach the stand-in. On mobile
 * data the player stops and asks before it goes on.
 * Robolectric's MediaPlayer does not fetch or decode the file: it plays the media info the test
 * registers for the URL (8 s).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPluginTest {
    private static final String URL = "http://video.cdn.example/video/v1006.mp4";

    private final List<Integer> levels = new CopyOnWriteArrayList<>();
    private Application app;

    @Subscribe
    public void onEvent(PlayPosition p) {
        levels.add(p.level);
    }

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"),
                "handlerActive", false);
        // The player's loading animation starts itself again when it ends, so it runs as long as
        // the player lives. With Robolectric's default vsync every frame is due at once and idling
        // the main looper never ends; frames 16 ms apart let the clock pass.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(8000, 0));
        AppSettings.getInstance().setPlayVideoSound(true);
        Screens.network(ConnectivityManager.TYPE_WIFI);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static boolean reported(String client) {
        for (JSONObject row : Store.get().all("reports")) {
            if (row.toString().contains(client)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the video viewpoint, taps play and hands the player its surface, as the system does. */
    private VideoPlayerPlugin play() throws Exception {
        VideoPlayerPlugin plugin = start();
        assertTrue("prepared and playing", Screens.await(() -> plugin.isResumed() && levels.contains(1003)));
        return plugin;
    }

    private VideoPlayerPlugin start() throws Exception {
        Activity a = Screens.open("knights://video_detail?comment_id=vp1006");
        assertTrue(Screens.await(() -> !Screens.find(a.getWindow().getDecorView(), VideoHeadView.class).isEmpty()));
        VideoHeadView head = Screens.find(a.getWindow().getDecorView(), VideoHeadView.class).get(0);
        // on Wi-Fi the play button shows its picture
        ImageView playPicture = head.findViewById(R.id.play_btn_normal);
        assertTrue(playPicture.isShown() && playPicture.getWidth() > 0 && playPicture.getDrawable() != null
                && playPicture.getDrawable().getIntrinsicWidth() > 0);
        head.findViewById(R.id.play_btn).performClick();
        List<VideoPlayerPlugin> players = Screens.find(head, VideoPlayerPlugin.class);
        assertEquals(1, players.size());
        VideoPlayerPlugin plugin = players.get(0);
        TextureView video = plugin.findViewById(R.id.video_view);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        assertTrue(plugin.isStarted());
        return plugin;
    }

    /**
     * A tap on the player's controls, a frame after the last: ButterKnife takes the next tap only
     * once its re-enable post has run, which waits behind the pending layout pass.
     */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        view.performClick();
    }

    private static MediaPlayer mediaPlayer(VideoPlayerPlugin plugin) {
        Object presenter = ReflectionHelpers.getField(plugin, "presenter");
        return ReflectionHelpers.getField(presenter, "mediaPlayer");
    }

    @Test
    public void playsPausesSeeksMutesAndGoesFullScreen() throws Exception {
        VideoPlayerPlugin plugin = play();
        MediaPlayer mp = mediaPlayer(plugin);
        assertTrue(Screens.await(mp::isPlaying));
        assertEquals(URL, plugin.getVideoUrl());
        assertTrue(levels.contains(1004));
        assertTrue(Screens.await(() -> reported("video_start")));

        // the controls: the clock runs on, the position with it; then pause
        assertTrue(Screens.await(() -> plugin.getCurrentPosition() >= 1000));
        View controls = plugin.findViewById(R.id.seek_bar_container);
        tap(controls.findViewById(R.id.play_btn));
        assertFalse(plugin.isResumed());
        assertTrue(levels.contains(1005));
        assertTrue(Screens.await(() -> !mp.isPlaying()));
        // the pause reports how far the video was watched
        assertTrue(Screens.await(() -> reported("video_duration")));

        plugin.seekTo(6000);
        assertTrue(Screens.await(() -> mp.getCurrentPosition() == 6000));
        tap(controls.findViewById(R.id.play_btn));
        assertTrue(Screens.await(mp::isPlaying));

        // mute: the choice is kept for the next video
        tap(controls.findViewById(R.id.sounds_btn));
        assertFalse(AppSettings.getInstance().getPlayVideoSound());
        assertEquals(0f, ((ShadowMediaPlayer) Shadow.extract(mp)).getLeftVolume(), 0f);

        // full screen goes out as a play position the page follows
        tap(controls.findViewById(R.id.full_screen_btn));
        assertTrue(plugin.isFullScreen());
        assertTrue(levels.contains(1001));

        // to the end: the player says it is done
        assertTrue(Screens.await(() -> levels.contains(1002)));
        assertTrue(plugin.isCompleted());
    }

    @Test
    public void aFinishedVideoResumesFromWhereItWasSought() throws Exception {
        // a page that keeps its player after the end; the video detail page drops its own there
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerPlugin plugin = new VideoPlayerPlugin(page);
        page.setContentView(plugin);
        plugin.play(URL);
        TextureView video = plugin.findViewById(R.id.video_view);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        MediaPlayer mp = mediaPlayer(plugin);
        assertTrue(Screens.await(() -> levels.contains(1002)));
        // the page seeks and plays on, as the cover picker does on a slider move
        plugin.seekTo(5000);
        plugin.resume();
        assertTrue(Screens.await(mp::isPlaying));
        // the seek that resume starts completes on the main looper, behind the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue("plays on from " + mp.getCurrentPosition(), mp.getCurrentPosition() >= 5000);
    }

    @Test
    public void aClipThePlayerCannotOpenIsReportedAsAnError() throws Exception {
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("cannot open"));
        start();
        // the player's error goes out as a play position the page follows
        assertTrue(Screens.await(() -> levels.contains(1006)));
        assertFalse(levels.contains(1003));
    }

    @Test
    public void onMobileDataThePlayerStopsAndAsks() throws Exception {
        VideoPlayerPlugin plugin = play();
        Screens.network(ConnectivityManager.TYPE_MOBILE);
        new NetworkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.await(() -> levels.contains(1005));
        // the page's play button now offers playing on mobile data
        View head = (View) plugin.getParent();
        assertEquals(View.VISIBLE, head.findViewById(R.id.play_btn_net_data).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.play_btn_normal).getVisibility());
        View ask = plugin.findViewById(R.id.data_net_area);
        assertEquals(View.VISIBLE, ask.getVisibility());
        // both tell the size of the clip the stand-in serves
        String size = TextFormatter.formatFileSize(Store.get().dataFile("video/v1006.mp4").length());
        assertEquals(size, ((TextView) head.findViewById(R.id.net_data_hint)).getText().toString());
        assertEquals(app.getString(R.string.video_data_net_hint_size, size),
                ((TextView) plugin.findViewById(R.id.date_net_size)).getText().toString());
        assertFalse(plugin.isResumed());

        // "play on": the page takes the answer and the video goes on
        tap(plugin.findViewById(R.id.date_net_btn));
        assertTrue(Screens.await(plugin::isResumed));
        assertEquals(View.GONE, ask.getVisibility());
        assertTrue(Screens.await(() -> mediaPlayer(plugin).isPlaying()));
    }
}
