package com.evteria.knights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.evteria.knights.R;
import com.evteria.knights.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The usage-access prompt the login and first-profile screens start: OK goes to the system's
 * usage-access settings and, once access is granted there, the setting is stored; cancel only closes.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageStatsDialogActivityTest {

    private static ActivityController<UsageStatsDialogActivity> open() {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(UsageStatsDialogActivity.class,
                new Intent(app, UsageStatsDialogActivity.class)).setup();
    }

    @Test
    public void grantedAccessIsStored() {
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
