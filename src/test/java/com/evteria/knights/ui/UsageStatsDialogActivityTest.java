package com.evteria.knights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.util.AppSettings;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * The usage-access prompt the login and first-profile screens start: OK goes to the system's
 * usage-access settings and, once access is granted there, the setting is stored (and the next start
 * uploads the device's usage: stats.example/duration); cancel only closes.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageStatsDialogActivityTest {

    private static ActivityController<UsageStatsDialogActivity> open() {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(UsageStatsDialogActivity.class,
                new Intent(app, UsageStatsDialogActivity.class)).setup();
    }

    @Test
    public void grantedAccessIsStoredAndTheNextStartUploadsTheUsage() throws Exception {
        ActivityController<UsageStatsDialogActivity> c = open();
        UsageStatsDialogActivity a = c.get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertFalse(a.isFinishing());

        // the user allows access in the system settings and comes back
        c.pause();
        AppOpsManager ops = (AppOpsManager) a.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), a.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        c.resume();
        assertTrue(AppSettings.getInstance().getUsageStatistics());
        assertTrue(a.isFinishing());

        // the device's usage of a game; the home screen starts with an account and uploads it
        long now = System.currentTimeMillis();
        UsageStatsManager usage = (UsageStatsManager) a.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_YEARLY, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName("com.example.knightsquest").setFirstTimeStamp(now - 3600000L)
                .setLastTimeStamp(now).setLastTimeUsed(now).setTotalTimeInForeground(600000L).build());
        StubServer.start();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        Robolectric.buildActivity(KnightsHomeActivity.class).setup();
        assertTrue(Screens.await(() -> !Store.get().where("durations", "uuid", 100001L).isEmpty()));
        assertEquals(600000L, Store.get().where("durations", "uuid", 100001L).get(0).optLong("duration"));
    }

    @Test
    public void cancelClosesWithoutStoring() {
        UsageStatsDialogActivity a = open().get();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertFalse(AppSettings.getInstance().getUsageStatistics());
    }
}
