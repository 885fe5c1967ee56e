/*
 * Shows the usage-stats dialog in a transparent activity and closes when the dialog is dismissed,
 * unless the first button was pressed. In that case it waits for the next resume, enables the
 * usage statistics setting if the permission is now held, and then finishes.
 */
package com.evteria.knights.ui;

import android.os.Bundle;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.PermissionHelper;

public class UsageStatsDialogActivity extends BaseActivity {
    /**
     * True after the first button and false after the second. It decides whether dismissing the
     * dialog finishes the activity or the next onResume does.
     */
    private boolean dialogVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DialogHelper.showUsageStatsDialog(this, new BaseDialog.DialogClickListener() {
            @Override
            public void onFirst() {
                dialogVisible = true;
            }

            @Override
            public void onSecond() {
                dialogVisible = false;
            }

            @Override
            public void onDismissed() {
                if (!dialogVisible) {
                    finish();
                }
            }
        });
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.TRANSPARENT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dialogVisible) {
            if (PermissionHelper.hasUsageStatsPermission(this)) {
                AppSettings.getInstance().setUsageStatistics(true);
            }
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when this activity is paused or left.
        overridePendingTransition(0, 0);
    }

    @Override
    protected boolean shouldReportOnResume() {
        return false;
    }
}
