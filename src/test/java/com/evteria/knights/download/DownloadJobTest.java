package com.evteria.knights.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.download.DownloadTask.TaskState;
import com.evteria.knights.net.HttpRequest;
import com.evteria.knights.ui.download.activity.DownloadListActivity;
import com.evteria.knights.ui.gameinfo.activity.AlertDialogActivity;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.view.ProcessView;
import com.evteria.knights.ui.search.widget.SearchGameItem;
import com.evteria.knights.util.Md5Utils;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Downloading a game: the game item's button (or DownloadManager.startDownload) fetches the apk the
 * stand-in serves with Range GETs, checks its MD5, opens the installer through the FileProvider,
 * and the package-added broadcast marks the record installed. A wrong hash ends in the error
 * state; on mobile data the download waits for the user's consent.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        // EventBus outlives Robolectric's per-test main looper reset: a main-thread delivery left
        // queued by the last test would keep its poster marked busy, and no event would come.
        ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"),
                "handlerActive", false);
        // a new process: the download folder is looked up again (each test has its own storage)
        ReflectionHelpers.setStaticField(DownloadHelper.class, "downloadDir", "");
        Store.get().reset();
        app = RuntimeEnvironment.getApplication();
        Screens.phoneWithStorage();
    }

    /** The game as the content API serves it, parsed by the app. */
    private static GameInfoData game(long id) throws Exception {
        String body = new HttpRequest("https://content.example/contentapi/game?gameId=" + id).send("").getBody();
        return GameInfoData.parse(new JSONObject(body));
    }

    /** Runs the main looper, the clock going on with it (the downloader's checks are delayed). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TaskState state(long gameId) {
        DownloadInfo info = DownloadManager.getInstance().getInfoById(gameId);
        return info == null ? null : info.getTaskStatus();
    }

    @Test
    public void gameItemButtonDownloadsChecksAndInstalls() throws Exception {
        Activity host = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        SearchGameItem item = (SearchGameItem) LayoutInflater.from(host).inflate(R.layout.wid_search_game_item, null);
        host.setContentView(item);
        GameInfoData game = game(101);
        item.bindGameInfo(game, 0, false);
        ProcessView button = item.findViewById(R.id.process_view);
        assertEquals(app.getString(R.string.download), button.getText());

        button.performClick();
        await(() -> state(101) == TaskState.FINISHED);
        DownloadInfo info = DownloadManager.getInstance().getInfoById(101);
        assertEquals(TaskState.FINISHED, info.getTaskStatus());
        String path = DownloadHelper.getDownloadPath(info.getFileName());
        assertEquals(1320, new File(path).length());
        assertEquals("e127d246220fdc5cbe378f3516521942", Md5Utils.fileMd5(path).toLowerCase());
        assertEquals(app.getString(R.string.install), button.getText());

        // the installer is opened on the apk through the FileProvider
        Intent install = shadowOf(app).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.evteria.knights.fileProvider", install.getData().getAuthority());

        // the system installs it: the package-added broadcast marks the record installed
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.knightsquest";
        pi.versionCode = 3;
        pi.versionName = "1.2.0";
        shadowOf(app.getPackageManager()).installPackage(pi);
        // the system hands the broadcast to the receiver the manifest declares for it
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.knightsquest"));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, added);
        await(() -> info.getDownloadStatus() == DownloadInfo.DownloadStatus.STATUS_HAS_INSTALLED
                && !new File(path).exists());
        assertEquals(DownloadInfo.DownloadStatus.STATUS_HAS_INSTALLED, info.getDownloadStatus());
        // the setting "remove installed apk" is on by default
        assertFalse(new File(path).exists());
        assertEquals(app.getString(R.string.run), button.getText());
        // each step went out as a download report
        for (String step : new String[]{"beginDownload", "downloadFinish", "beginInstall", "installSuccess"}) {
            assertTrue(step, Screens.await(() -> reported(step)));
        }
    }

    private static boolean reported(String step) {
        for (JSONObject row : Store.get().all("reports")) {
            if (row.toString().contains(step)) {
                return true;
            }
        }
        return false;
    }

    /** A priced game's button shows its price and opens the game page; nothing is downloaded. */
    @Test
    public void pricedGameOpensTheGamePageInsteadOfDownloading() throws Exception {
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        Activity host = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        SearchGameItem item = (SearchGameItem) LayoutInflater.from(host).inflate(R.layout.wid_search_game_item, null);
        host.setContentView(item);
        item.bindGameInfo(game(102), 0, false);
        TextView price = item.findViewById(R.id.subscribe_btn);
        assertEquals(app.getString(R.string.game_price, 6f), price.getText().toString());

        item.findViewById(R.id.btn_view).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals("knights", page.getData().getScheme());
        assertEquals("102", page.getData().getQueryParameter("gameId"));
        assertEquals(GameInfoActivity.class.getName(),
                app.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, DownloadManager.getInstance().getInfoById(102));
    }

    @Test
    public void wrongHashEndsInTheErrorState() throws Exception {
        Store.get().find("games", "gameId", 102).put("apkHash", "00000000000000000000000000000000");
        Activity host = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        DownloadManager.getInstance().startDownload(host, game(102));
        await(() -> state(102) == TaskState.ERROR);
        assertEquals(TaskState.ERROR, state(102));
        assertEquals(DownloadInfo.DownloadStatus.STATUS_ERROR, DownloadManager.getInstance().getInfoById(102).getDownloadStatus());
        // the failure shows as a notification naming the game
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Screens.await(() -> shadowOf(nm).getNotification(233335) != null));
        Notification failed = shadowOf(nm).getNotification(233335);
        assertEquals("Dragon Race", String.valueOf(failed.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(app.getString(R.string.download_failed), String.valueOf(failed.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void anApkTheServerDoesNotHaveEndsInTheErrorState() throws Exception {
        Store.get().find("games", "gameId", 103).put("gameApk", "http://app.example/apk/missing.apk")
                .put("gameApkSsl", "https://app.example/apk/missing.apk");
        Activity host = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        DownloadManager.getInstance().startDownload(host, game(103));
        await(() -> state(103) == TaskState.ERROR);
        assertEquals(TaskState.ERROR, state(103));
        // opening the list from the failure notification clears it, so later tests see only their own
        Robolectric.buildActivity(DownloadListActivity.class,
                new Intent(app, DownloadListActivity.class).putExtra("extra_clear_noti_id", 233335)).setup();
    }

    @Test
    public void mobileDataWaitsForConsent() throws Exception {
        Screens.network(ConnectivityManager.TYPE_MOBILE);
        Activity host = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        DownloadManager.getInstance().startDownload(host, game(103));
        Intent[] ask = new Intent[1];
        await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && AlertDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                ask[0] = next;
            }
            return ask[0] != null;
        });
        assertNotNull("the mobile-data dialog opens", ask[0]);
        assertFalse(state(103) == TaskState.FINISHED);

        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, ask[0]).setup().get();
        dialog.findViewById(R.id.ok_btn).performClick();
        await(() -> state(103) == TaskState.FINISHED);
        assertEquals(TaskState.FINISHED, state(103));
        assertTrue(DownloadHelper.isDownloaded(DownloadManager.getInstance().getInfoById(103).getFileName()));
    }
}
