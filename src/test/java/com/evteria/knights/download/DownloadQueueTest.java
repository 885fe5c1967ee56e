/*
 * Runs three downloads through DownloadManager against a local HttpServer gate that holds part
 * requests. The gate fetches each apk from the stub server and answers Range requests only once
 * the open latch is released, counting each held request in held. setUp points the three games'
 * gameApk at the gate. The test starts all three, reads task states through inState and
 * notifications by id, pauses and resumes through onClickDownload, and shrinks and restores
 * storage with ShadowStatFs. It then opens the gate and checks each file's MD5 against its
 * apkHash; tearDown releases the latch before stopping the server.
 */
package com.evteria.knights.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.download.DownloadTask.TaskState;
import com.evteria.knights.net.HttpRequest;
import com.evteria.knights.ui.download.activity.DownloadListActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.Md5Utils;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * At most two downloads run at once: a third waits until a slot frees, here by pausing one of the
 * two; the paused one resumes later and every apk ends whole. The progress notification counts the
 * running downloads; when storage runs low they stop with a notice.
 * The apks come through a gate in front of the stand-in that holds each part request (Range GET)
 * until the test opens it, so the downloads stay running while the test looks.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

    private Application app;
    private HttpServer gate;
    /**
     * Counts Range requests that reached the wait: 2 while two downloads run, and 3 once the
     * waiting one starts.
     */
    private final AtomicInteger held = new AtomicInteger();
    /**
     * Released once, by the test or by tearDown; until then each Range request waits up to 20
     * seconds and is then answered anyway.
     */
    private final CountDownLatch open = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Clears the EventBus main poster's busy flag, which outlives the per-test looper reset,
        // so main-thread events can be delivered again.
        ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"),
                "handlerActive", false);
        Store.get().reset();
        app = RuntimeEnvironment.getApplication();
        Screens.phoneWithStorage();

        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the URLs are rewritten.
        gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each request its own thread, so held requests do not block later
        // ones.
        gate.setExecutor(Executors.newCachedThreadPool());
        gate.createContext("/apk/", ex -> {
            byte[] apk;
            // The whole apk is fetched from the stub server by the same path on every request.
            try (InputStream in = new URL("http://app.example" + ex.getRequestURI().getPath()).openStream()) {
                apk = in.readAllBytes();
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            int start = 0;
            int end = apk.length - 1;
            // Only part requests are counted and held; a plain GET gets the whole body with 200
            // straight away.
            if (range != null) {
                held.incrementAndGet();
                try {
                    // The result of the timed wait is ignored, so a part is served after 20
                    // seconds even with the gate shut.
                    open.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Expects both bounds in "bytes=start-end". For a 1320-byte apk, bytes=1000-1999
                // gives start 1000 and end min(1999, 1319) = 1319, sent as Content-Range bytes
                // 1000-1319/1320.
                String[] se = range.substring("bytes=".length()).split("-");
                start = Integer.parseInt(se[0]);
                end = Math.min(Integer.parseInt(se[1]), apk.length - 1);
                ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + apk.length);
            }
            // The length is end - start + 1, which is 320 in that example; parts get 206 and whole
            // files 200.
            ex.sendResponseHeaders(range != null ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK, end - start + 1);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk, start, end - start + 1);
            }
        });
        gate.start();
        // Keeps each URL's /apk/ path but swaps its host and port for the gate's, so the gate can
        // fetch the same path from the stub server.
        for (long id : new long[]{101, 102, 103}) {
            JSONObject row = Store.get().find("games", "gameId", id);
            String apk = row.getString("gameApk");
            row.put("gameApk", "http://127.0.0.1:" + gate.getAddress().getPort() + apk.substring(apk.indexOf("/apk/")));
        }
    }

    @After
    public void tearDown() {
        // Frees any handler still held before stop(0) closes the server without delay.
        open.countDown();
        gate.stop(0);
    }

    private static GameInfoData game(long id) throws Exception {
        String body = new HttpRequest("https://content.example/contentapi/game?gameId=" + id).send("").getBody();
        return GameInfoData.parse(new JSONObject(body));
    }

    /**
     * Looks only at the three game ids, in id order, and skips a game that has no record yet.
     */
    private static List<Long> inState(TaskState state) {
        List<Long> ids = new ArrayList<>();
        for (long id : new long[]{101, 102, 103}) {
            DownloadInfo info = DownloadManager.getInstance().getInfoById(id);
            if (info != null && info.getTaskStatus() == state) {
                ids.add(id);
            }
        }
        return ids;
    }

    private Notification notification(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    private static String title(Notification n) {
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /**
     * Goes through the same call as a row's button: in this test it pauses a running task and
     * resumes a paused one.
     */
    private static void tap(Activity host, long id) {
        DownloadManager.getInstance().onClickDownload(host, DownloadManager.getInstance().getInfoById(id));
    }

    @Test
    public void atMostTwoRunPausedOnesResumeAndLowStorageStops() throws Exception {
        Activity host = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        for (long id : new long[]{101, 102, 103}) {
            DownloadManager.getInstance().startDownload(host, game(id));
        }
        // Two part requests held, two tasks running and one waiting is the limit of two running
        // downloads at work.
        assertTrue(Screens.await(() -> held.get() == 2 && inState(TaskState.DOWNLOADING).size() == 2
                && inState(TaskState.WAITING).size() == 1));
        // a while later the third still waits
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // held is still 2, so the waiting task has sent no part request.
        assertEquals(2, held.get());
        List<Long> running = inState(TaskState.DOWNLOADING);
        long waiting = inState(TaskState.WAITING).get(0);
        assertEquals(2, running.size());
        // the progress notification counts the running downloads
        assertTrue(Screens.await(() -> notification(233334) != null));
        // The progress title is formatted with the running count, here 2.
        assertEquals(app.getString(R.string.downloading_task_cnt, 2), title(notification(233334)));

        // pausing one (its row button) frees a slot: the waiting one starts
        long paused = running.get(0);
        tap(host, paused);
        // held reaching 3 shows that the waiting task has sent its first part request after the
        // pause freed a slot.
        assertTrue(Screens.await(() -> held.get() == 3 && inState(TaskState.PAUSEED).size() == 1
                && inState(TaskState.DOWNLOADING).contains(waiting)));
        assertEquals(Arrays.asList(paused), inState(TaskState.PAUSEED));

        // storage runs low: the next check (here on pausing the third) stops the running
        // downloads, with a notice
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100, 100);
        // Pausing the third triggers the storage check; with low space every running download
        // stops, so none is left DOWNLOADING.
        tap(host, waiting);
        assertTrue(Screens.await(() -> notification(233336) != null && inState(TaskState.DOWNLOADING).isEmpty()));
        assertEquals(app.getString(R.string.download_task_cnt, 2), title(notification(233336)));
        assertEquals(app.getString(R.string.sdcard_full_dialog_noti_hint),
                String.valueOf(notification(233336).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // room again, the parts come in: resuming the paused one starts the queue again, two at a
        // time, and every apk ends whole
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Opening the gate before resuming lets every held and later part request through, so the
        // queue can run to the end.
        open.countDown();
        // Resuming the paused task is what restarts the queue after the low-storage stop.
        tap(host, paused);
        assertTrue(Screens.await(() -> inState(TaskState.FINISHED).size() == 3));
        for (long id : new long[]{101, 102, 103}) {
            DownloadInfo info = DownloadManager.getInstance().getInfoById(id);
            String md5 = Md5Utils.fileMd5(DownloadHelper.getDownloadPath(info.getFileName()));
            // Each file on disk must hash to its record's apkHash; both sides are compared in
            // lower case.
            assertEquals(info.getApkHash(), md5.toLowerCase());
        }
    }
}
