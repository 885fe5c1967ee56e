/*
 * Sends a report for each download lifecycle step without doing the work on the caller's stack.
 * postEvent packs the DownloadInfo and the action into a Message. The handler then fills a
 * DownloadTaskReport builder with an action label, the average session speed, the Wi-Fi state and
 * fields of the DownloadInfo, and sends it. The singleton is created lazily with double-checked
 * locking on a volatile field.
 */
package com.evteria.knights.download;

import android.os.Handler;
import android.os.Message;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.report.DownloadTaskReport;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.TextFormatter;

/**
 * 下载任务的数据上报
 */
public class DownloadStatusReporter {
    private static volatile DownloadStatusReporter instance;

    private ReportHandler handler;

    /**
     * The Handler uses the no-argument constructor, so it runs on the looper of whichever thread
     * first calls getInstance, and that thread must have a looper.
     */
    private DownloadStatusReporter() {
        handler = new ReportHandler();
    }

    public static DownloadStatusReporter getInstance() {
        if (instance == null) {
            synchronized (DownloadStatusReporter.class) {
                if (instance == null) {
                    instance = new DownloadStatusReporter();
                }
            }
        }
        return instance;
    }

    public void postEvent(DownloadAction event, DownloadInfo info) {
        if (event == null || info == null) {
            return;
        }
        Message message = Message.obtain();
        message.obj = info;
        // The action travels as its ordinal and is rebuilt with values() in handleMessage, so both
        // sides rely on the enum's constant order.
        message.arg1 = event.ordinal();
        handler.sendMessage(message);
    }


    private static class ReportHandler extends Handler {
        /**
         * These fields are overwritten by every message and are only used within one handleMessage
         * call.
         */
        private DownloadInfo task;
        private DownloadAction event;
        private DownloadTaskReport.Builder report;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || msg.obj == null) {
                return;
            }
            task = (DownloadInfo) msg.obj;
            event = DownloadAction.values()[msg.arg1];
            report = new DownloadTaskReport.Builder();
            switch (event) {
                case BeginDownload:
                    report.setClient("beginDownload");
                    break;
                case BeginInstall:
                    report.setClient("beginInstall");
                    break;
                case CheckingPkg:
                    report.setClient("checkingPkg");
                    break;
                case CheckingPkgFail:
                    report.setClient("checkingPkgFail");
                    break;
                case DownloadFail:
                    report.setClient("downloadFail");
                    break;
                case DownloadFinish:
                    report.setClient("downloadFinish");
                    break;
                case DownloadPause:
                    report.setClient("downloadPause");
                    break;
                case InstallFail:
                    report.setClient("installFail");
                    break;
                case InstallFinish:
                    report.setClient("installSuccess");
                    break;
                case REMOVE:
                    report.setClient("remove");
                    break;
                case ResumeDownload:
                    report.setClient("resumeDownload");
                default:
                    break;
            }

            String speed = null;
            DownloaderTask inner = DownloaderManager.getInstance().getTask(task.getFileName());
            // An average speed needs at least one sample, which also avoids dividing by zero. For
            // example, 3,000,000 bytes over 10 samples gives 300,000 bytes, formatted and followed
            // by "/s". With no task or no samples, the speed stays null.
            if (inner != null && inner.speedSampleCount > 0) {
                speed = TextFormatter.formatFileSize(inner.sessionDownloadedSize
                        / inner.speedSampleCount) + "/s";

                LogSettings.logObject("DownloadStatusReportManager avd download:" +
                        inner.sessionDownloadedSize +
                        "  duration:" + inner.speedSampleCount + " " + speed);
            }

            // Wi-Fi is reported as "1" or "0", and the apk size and id are turned into strings by
            // concatenation.
            report.setApkSize("" + task.getApkSize())
                    .setTrace(task.getExtraInfo())
                    .setDownloadSpeed(speed)
                    .setWifi(AppUtils.isWifiConnected(KnightsApp.getAppContext()) ? "1" : "0")
                    .setUrl(task.getHttpUrl())
                    .setGameId("" + task.getId())
                    .setPkgName(task.getPackageName())
                    .build()
                    .send();
        }
    }
}
