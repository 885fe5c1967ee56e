/*
 * Sends video playback analytics off the calling thread: one shared Handler runs on its own
 * HandlerThread, and each message carries a PlayReport and an event code. handleMessage builds a
 * JSON extension from the report's id, URL and type, then sends a start, end or duration report
 * according to the code.
 */
package com.evteria.knights.player;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.evteria.knights.report.PlayReport;
import com.evteria.knights.report.XmClientReport;

import org.json.JSONObject;

public class VideoReportHandler extends Handler {


    /**
     * Volatile so that a thread reading it outside the lock sees a fully constructed handler.
     */
    private static volatile VideoReportHandler instance;

    private VideoReportHandler(HandlerThread thread) {
        super(thread.getLooper());
    }

    /**
     * The first call starts the "VideoViewReport" thread. The field is read again inside the lock
     * so that two racing callers create only one thread and one handler.
     */
    public static VideoReportHandler getInstance() {
        VideoReportHandler handler = instance;

        if (handler == null) {
            synchronized (VideoReportHandler.class) {

                handler = instance;
                if (handler == null) {
                    HandlerThread reportThread = new HandlerThread("VideoViewReport");
                    reportThread.start();
                    instance = handler = new VideoReportHandler(reportThread);
                }
            }
        }

        return handler;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages without a PlayReport are dropped, and nothing is sent for them.
        if (msg == null || msg.obj == null) {
            return;
        }

        PlayReport playReport = (PlayReport) msg.obj;

        JSONObject extend = XmClientReport.contentTypeToJson(XmClientReport.ContentType.VIDEO);
        // If no extension object is available, no report of any kind is sent.
        if (extend == null) {
            return;
        }
        // A failed put is only printed, and the report is still sent with whatever fields were
        // added.
        try {
            extend.put("id", playReport.getId());
            extend.put("videoUrl", playReport.getVideoUrl());
            extend.put("video_type", playReport.getVideoType());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Code 1 maps to video_start, 2 to video_end and 3 to video_duration. Any other code
        // builds the JSON but sends nothing.
        switch (msg.what) {
            case 1:
                new XmClientReport.XmClientReportBuilder()
                        .setClient("video_start").setOrigin(playReport.getOrigin()).setExtend(extend).build()
                        .send();
                break;
            case 2:
                new XmClientReport.XmClientReportBuilder()
                        .setClient("video_end").setOrigin(playReport.getOrigin()).setExtend(extend).build()
                        .send();
                break;
            case 3:
                if (extend != null) {
                    try {
                        // Only duration reports carry the current and total durations, added to
                        // the same extension object.
                        extend.put("cDuration", playReport.getCurrentDuration());
                        extend.put("tDuration", playReport.getTotalDuration());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    new XmClientReport.XmClientReportBuilder()
                            .setClient("video_duration").setOrigin(playReport.getOrigin()).setExtend(extend).build()
                            .send();
                }
                break;
            default:
                break;
        }
    }
}
