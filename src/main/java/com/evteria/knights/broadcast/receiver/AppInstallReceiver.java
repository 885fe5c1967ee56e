package com.evteria.knights.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evteria.knights.broadcast.event.AppInstallEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Package added/removed/replaced broadcasts, posted as AppInstallEvent for DownloadManager and
 * InstalledAppManager. An update arrives as removed + added + replaced with EXTRA_REPLACING on
 * the first two; only the replaced one is posted then.
 */
public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String packageName = data != null ? data.getSchemeSpecificPart() : null;
        if (packageName == null) {
            return;
        }
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        String action = intent.getAction();
        AppInstallEvent.InstallStatus status = null;
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
            status = AppInstallEvent.InstallStatus.PACKAGE_INSTALLED;
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
            status = AppInstallEvent.InstallStatus.PACKAGE_UNINSTALLED;
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            status = AppInstallEvent.InstallStatus.PACKAGE_REPLACED;
        }
        if (status != null) {
            EventBus.getDefault().post(new AppInstallEvent(status, packageName));
        }
    }
}
