/*
 * Writes download part records on one background thread so callers never wait on the database.
 * postPart queues a save unless a save for the same part object is already waiting, so fast
 * progress updates merge into one write, which saves the part as it is when the write runs.
 * getInstance creates the single writer and its thread on first use.
 */
package com.evteria.knights.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class PartDbWriter {
    private static volatile PartDbWriter instance;

    protected HandlerThread thread = new HandlerThread("DownLoadPartDBWriter");
    protected Handler handler;

    private PartDbWriter() {
        thread.start();
        handler = new Handler(thread.getLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 写入分片记录
                    case 1000:
                        DownloadDaoHelper.savePart((DownloaderPart)msg.obj);
                        break;
                }
            }
        };
    }

    public static PartDbWriter getInstance() {
        if (null == instance) {
            synchronized (PartDbWriter.class) {
                if (null == instance) {
                    instance = new PartDbWriter();
                }
            }
        }
        return instance;
    }

    public void postPart(DownloaderPart part) {
        if (null != part && !handler.hasMessages(1000, part)) {
            Message msg = handler.obtainMessage(1000);
            msg.obj = part;
            handler.sendMessage(msg);
        }
    }
}
