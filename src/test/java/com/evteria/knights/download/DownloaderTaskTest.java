package com.evteria.knights.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.evteria.knights.db.DaoManager;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A new task is split into 10 MiB parts kept in the greenDAO tables; after a restart the
 * unfinished parts are restored and progress counts the saved bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderTaskTest {

    @Before
    public void setUp() {
        DaoManager.init(RuntimeEnvironment.getApplication());
        // the downloader alone: an earlier test's DownloadManager would delete these record-less tasks
        if (EventBus.getDefault().isRegistered(DownloadManager.getInstance())) {
            EventBus.getDefault().unregister(DownloadManager.getInstance());
        }
    }

    @Test
    public void splitsIntoTenMibPartsAndRestoresUnfinishedOnes() {
        long size = 25L * 1024 * 1024;
        // the size request to an unknown host fails, so the caller's size is used
        DownloaderTask task = DownloaderTask.create("t1.apk", "http://no.such.host.invalid/t1.apk", "", size, 0);
        assertNotNull(task);
        task.initParts();
        // the ready task is saved, so creating it again is refused
        assertNull(DownloaderTask.create("t1.apk", "http://no.such.host.invalid/t1.apk", "", size, 0));
        assertEquals(3, task.partCount);
        assertEquals(1, task.getStatus());
        List<DownloaderPart> parts = DownloadDaoHelper.queryParts(task);
        assertEquals(3, parts.size());
        long end = 0;
        for (DownloaderPart p : parts) {
            end = Math.max(end, p.rangeEnd);
        }
        assertEquals(size, end);

        // the first part was fully fetched before the "restart"; its saved progress trails by 1 MiB
        DownloaderPart first = null;
        for (DownloaderPart p : task.pendingParts) {
            if (p.rangeStart == 0) {
                first = p;
            }
        }
        first.downloadedBytes = first.rangeEnd - first.rangeStart;
        first.previousDownloadedBytes = first.downloadedBytes;
        DownloadDaoHelper.savePartsBatch(task.pendingParts);

        DownloaderTask restored = DownloadDaoHelper.queryTask("t1.apk");
        assertNotNull(restored);
        restored.initParts();
        assertEquals(1, restored.getStatus());
        assertEquals(3, restored.pendingParts.size());
        assertEquals(9L * 1024 * 1024, restored.getDownloadedSize());
        for (DownloaderPart p : restored.pendingParts) {
            assertEquals(p.rangeStart == 0 ? 9L * 1024 * 1024 : 0L, p.downloadedBytes);
        }
    }
}
