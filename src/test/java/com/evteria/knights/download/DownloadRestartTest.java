package com.evteria.knights.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.download.DownloadTask.TaskState;
import com.evteria.knights.net.HttpRequest;
import com.evteria.knights.ui.download.activity.DownloadListActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Start-up reconcile (KnightsApp calls DownloadManager.init, which ends in DownloaderManager's
 * restore): the records, tasks, parts and files a former run left behind are brought in line with
 * what is installed, and a paused download goes on from its saved parts when its row is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRestartTest {

    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"),
                "handlerActive", false);
        Store.get().reset();
        app = RuntimeEnvironment.getApplication();
        Screens.phoneWithStorage();
    }

    private static GameInfoData game(long id) throws Exception {
        String body = new HttpRequest("https://content.example/contentapi/game?gameId=" + id).send("").getBody();
        return GameInfoData.parse(new JSONObject(body));
    }

    /** The record the download button makes of a game. */
    private static DownloadInfo record(long gameId) throws Exception {
        return ReflectionHelpers.callStaticMethod(DownloadInfo.class, "fromGameInfo",
                ReflectionHelpers.ClassParameter.from(GameInfoData.class, game(gameId)));
    }

    private static void write(String path, byte[] data, int length) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data, 0, length);
        }
    }

    /** What the former run left: a record, its task split into parts, and count bytes of the file. */
    private static DownloadInfo leftBehind(long gameId, int count, int taskStatus) throws Exception {
        DownloadInfo info = record(gameId);
        DownloadInfoStore.save(info);
        DownloaderTask task = DownloaderTask.create(info.getFileName(), info.getHttpUrl(), info.getApkHash(), info.getApkSize(), 0);
        task.initParts();
        List<DownloaderPart> parts = DownloadDaoHelper.queryParts(task);
        parts.get(0).downloadedBytes = count;
        DownloadDaoHelper.savePartsBatch(parts);
        byte[] apk;
        try (InputStream in = new URL(info.getHttpUrl()).openStream()) {
            apk = in.readAllBytes();
        }
        write(DownloadHelper.getDownloadPath(info.getFileName()), apk, count);
        task.setStatus(taskStatus, DownloadEvent.EventType.EVENT_SINGLE_PAUSE);
        return info;
    }

    @Test
    public void restartReconcilesAndResumesFromTheSavedPart() throws Exception {
        // the former process: its managers no longer listen
        EventBus.getDefault().unregister(DownloadManager.getInstance());
        if (EventBus.getDefault().isRegistered(DownloaderManager.getInstance())) {
            EventBus.getDefault().unregister(DownloaderManager.getInstance());
        }
        // Knights Quest paused at 600 of 1320 bytes
        String quest = leftBehind(101, 600, 3).getFileName();
        // Dragon Race half loaded, but the same version has been installed meanwhile
        String race = leftBehind(102, 100, 1).getFileName();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.dragonrace";
        pi.versionCode = 12;
        pi.versionName = "2.0.1";
        shadowOf(app.getPackageManager()).installPackage(pi);
        // Puzzle Tower: a record whose task is lost; and a file nobody knows
        DownloadInfoStore.save(record(103));
        File stray = new File(DownloadHelper.getDownloadPath("stray.apk"));
        write(stray.getPath(), new byte[10], 10);

        // the app starts again: new managers over the same tables and files
        ReflectionHelpers.setStaticField(Class.forName(DownloadManager.class.getName() + "$InstanceHolder"),
                "instance", ReflectionHelpers.callConstructor(DownloadManager.class));
        ReflectionHelpers.setStaticField(Class.forName(DownloaderManager.class.getName() + "$ManagerHolder"),
                "getInstance", ReflectionHelpers.callConstructor(DownloaderManager.class));
        DownloadManager.getInstance().init();
        assertTrue(Screens.await(() -> DownloaderManager.getInstance().getTask(quest) != null
                && !stray.exists()));

        DownloadInfo questInfo = DownloadManager.getInstance().getInfoById(101);
        assertEquals(TaskState.PAUSEED, questInfo.getTaskStatus());
        // its part is queued again; the saved progress trails the fetched bytes by 1 MiB, so this
        // small file's part goes again from its start
        assertEquals(1, DownloaderManager.getInstance().getTask(quest).pendingParts.size());
        assertEquals(0, DownloaderManager.getInstance().getTask(quest).getDownloadedSize());
        DownloadInfo raceInfo = DownloadManager.getInstance().getInfoById(102);
        assertEquals(TaskState.INSTALLED, raceInfo.getTaskStatus());
        assertEquals(DownloadInfo.DownloadStatus.STATUS_HAS_INSTALLED, raceInfo.getDownloadStatus());
        assertNull(DownloadDaoHelper.queryTask(race));
        assertFalse(DownloadHelper.isDownloaded(race));
        assertNull(DownloadManager.getInstance().getInfoById(103));
        List<Long> stored = new ArrayList<>();
        for (DownloadInfo i : DownloadInfoStore.loadAll()) {
            stored.add(i.getId());
        }
        stored.sort(null);
        assertEquals(Arrays.asList(101L, 102L), stored);
        assertFalse(stray.exists());

        // the download manager lists the paused game; its button resumes it
        Activity screen = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        assertTrue(Screens.await(() -> Screens.shows(screen, "Knights Quest")));
        View row = null;
        for (TextView t : Screens.find(screen.getWindow().getDecorView(), TextView.class)) {
            if (t.getId() == R.id.game_name && "Knights Quest".contentEquals(t.getText())) {
                ViewParent p = t.getParent();
                while (((View) p).findViewById(R.id.download_btn) == null) {
                    p = p.getParent();
                }
                row = (View) p;
            }
        }
        TextView button = row.findViewById(R.id.download_btn);
        assertEquals(app.getString(R.string.resume), button.getText().toString());
        button.performClick();
        assertTrue(Screens.await(() -> questInfo.getTaskStatus() == TaskState.FINISHED));
        String path = DownloadHelper.getDownloadPath(quest);
        assertEquals(1320, new File(path).length());
        assertEquals("e127d246220fdc5cbe378f3516521942", Md5Utils.fileMd5(path).toLowerCase());
    }
}
