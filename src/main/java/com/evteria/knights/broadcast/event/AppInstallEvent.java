/*
 * Carries the install status and package name of an app install, uninstall or replace event, and
 * logs its text form through LogSettings as soon as it is built.
 */
package com.evteria.knights.broadcast.event;

import com.evteria.knights.logging.LogSettings;

public class AppInstallEvent {
    public InstallStatus status;
    public String packageName;

    public AppInstallEvent(InstallStatus status, String packageName) {
        this.status = status;
        this.packageName = packageName;
        LogSettings.logObjectTagged("AppInstallEvent", this.toString());
    }

    @Override
    public String toString() {
        return "AppInstallEvent{" +
                "status=" + status +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    public enum InstallStatus {
        PACKAGE_INSTALLED,
        PACKAGE_UNINSTALLED,
        PACKAGE_REPLACED
    }
}
