package com.evteria.knights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evteria.knights.db.DaoManager;
import com.evteria.knights.log.CrashHandler;
import com.evteria.knights.report.ReportManager2;
import com.evteria.knights.store.KeyValueStore;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.util.ScreenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * The start: Robolectric creates KnightsApp from the manifest, and its onCreate runs the main
 * process's inits; the manifest's launcher is the home screen (HomeScreenTest and KnightsStart
 * launch it).
 */
@RunWith(RobolectricTestRunner.class)
public class KnightsAppStartTest {

    @Test
    public void onCreateRunsTheMainProcessInits() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof KnightsApp);
        assertNotNull(KnightsApp.getAppContext());
        // the channel comes from the KNIGHTS_CHANNEL meta-data
        assertEquals("DEFAULT", ChannelUtil.channel);

        // main process only
        assertNotNull(KnightsApp.getInstance().getTracker());
        assertNotNull(MainHandler.getInstance());
        assertNotNull(BackgroundHandler.getInstance());
        assertNotNull(DaoManager.getDaoSession());
        assertNotNull(KeyValueStore.getInstance());
        assertNotNull(ScreenInfo.getInstance());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals("knights", ReportManager2.getInstance().getFromApp());

        // the manifest's launcher is the home screen
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(KnightsApp.getAppContext().getPackageName());
        ResolveInfo home = KnightsApp.getAppContext().getPackageManager().resolveActivity(launcher, 0);
        assertNotNull(home);
        assertEquals(KnightsHomeActivity.class.getName(), home.activityInfo.name);
    }

    @Test
    public void aStoreFileCutShortStartsEmpty() throws Exception {
        // a save of the key-value store cut off after three bytes
        KeyValueStore.getInstance().putString("knights_new_version_info", "{}");
        KeyValueStore.getInstance().saveAsync();
        File file = new File(KnightsApp.getAppContext().getFilesDir(), "knights");
        for (int i = 0; i < 500 && file.length() < 16; i++) {
            Thread.sleep(10);
        }
        assertTrue(file.length() >= 16);
        RandomAccessFile cut = new RandomAccessFile(file, "rw");
        cut.setLength(3);
        cut.close();

        // the next start loads the store as onCreate does: empty, and usable
        KeyValueStore.init(KnightsApp.getAppContext());
        assertNull(KeyValueStore.getInstance().getString("knights_new_version_info"));
        KeyValueStore.getInstance().putString("knights_new_version_info", "{}");
        assertEquals("{}", KeyValueStore.getInstance().getString("knights_new_version_info"));
    }
}
