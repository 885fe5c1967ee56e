package com.evteria.knights.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.store.KeyValueStore;
import com.evteria.knights.update.SelfUpdateManager;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Self-update: AppUpdater fetches the newer release's apk from the stand-in server, keeps its
 * path and version, checks that it is this app's package and starts the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateJobTest {

    @Before
    public void setUp() {
        // KnightsApp's CrashHandler would end the JVM on a background task's exception
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
    }

    @Test
    public void newerApkIsDownloadedAndInstalled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] complete = new boolean[1];
        AppUpdater.startDownload("http://app.example/apk/com.evteria.knights-1.0.0.apk", activity, "1.0.0",
                new AppUpdater.DownloadListener() {
                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onDownloadComplete() {
                        complete[0] = true;
                    }
                });
        assertTrue(AppUpdater.isDownloading());
        long end = System.currentTimeMillis() + 15000;
        while (AppUpdater.isDownloading() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(complete[0]);
        assertFalse(AppUpdater.isDownloading());

        // the installer is started from the download thread once the apk is checked
        Intent install = null;
        end = System.currentTimeMillis() + 15000;
        while (install == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        String path = KeyValueStore.getInstance().getString("new_knights_apk_local_file_path");
        assertNotNull(path);
        assertEquals(617, new File(path).length());
        assertTrue(AppUpdater.isCachedApkValid(617, "1.0.0"));
        // another version's cached apk is not used (and is dropped)
        assertFalse(AppUpdater.isCachedApkValid(617, "1.0.1"));
    }

    @Test
    public void missingApkEndsTheDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdater.startDownload("http://app.example/apk/com.evteria.knights-9.9.9.apk", activity, "9.9.9", null);
        long end = System.currentTimeMillis() + 15000;
        while (AppUpdater.isDownloading() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the server's 404 ends the download, so a later update can start
        assertFalse(AppUpdater.isDownloading());
    }

    @Test
    public void releaseWithBlankNotesAndNoSizeIsOffered() throws Exception {
        // the newer release's notes are only a line break and its size is left out
        Store.get().reset();
        Store.get().insert("releases", new JSONObject().put("version", "1.0.1")
                .put("downloadPath", "http://app.example/apk/com.evteria.knights-1.0.0.apk")
                .put("fileSize", "").put("messagePage", " \r\n ").put("isMust", false));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelfUpdateManager.checkUpdate(activity);
        long end = System.currentTimeMillis() + 15000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // off Wi-Fi, "update" first tells the download's cost
        dialog.findViewById(R.id.update_btn).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_tip).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tip_btn).getVisibility());
    }
}
