package com.evteria.knights.download;

import com.evteria.knights.dao.DownloadPart;
import com.evteria.knights.logging.LogSettings;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloaderPart implements Runnable {

    /**
     * Size in bytes (1 MiB) that toDao subtracts from the saved progress.
     */
    private static final int PART_SIZE = 1024 * 1024;

    private String logTag = "DownloaderPartRunnable";
    protected DownloaderTask task;
    protected String partId;
    protected String filePath;
    protected long rangeStart;
    protected long rangeEnd;
    protected long downloadedBytes;
    protected long previousDownloadedBytes;
    protected volatile boolean running = true;

    public DownloaderPart(DownloaderTask task, String partId, long rangeStart, long rangeEnd, long downloadedBytes) {
        this.task = task;
        this.partId = partId;
        this.filePath = DownloadHelper.getDownloadDir() + this.task.getFileName();
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.downloadedBytes = downloadedBytes;
        this.previousDownloadedBytes = downloadedBytes;
    }

    public static DownloaderPart restore(DownloaderTask task, DownloadPart daoData) {
        return new DownloaderPart(task, daoData.getKey(), daoData.getCreateTime(), daoData.getUpdateTime(), daoData.getExpireTime());
    }

    public static DownloaderPart copyOf(DownloaderPart part) {
        return new DownloaderPart(part.task, part.partId, part.rangeStart, part.rangeEnd, part.downloadedBytes);
    }

    public DownloadPart toDao() {
        // Saved progress trails the last sampled value by one PART_SIZE and is clamped at zero.
        // For example, 3,000,000 is saved as 1,951,424. Each call lowers the field again.
        this.previousDownloadedBytes -= PART_SIZE;
        if (this.previousDownloadedBytes < 0) this.previousDownloadedBytes = 0;

        return new DownloadPart(this.partId, this.filePath, this.rangeStart, this.rangeEnd, this.previousDownloadedBytes);
    }

    @Override
    public String toString() {
        String result = null;
        try {
            // If reading the task's URL throws, the same line is built with a null URL so logging
            // never fails.
            result = logTag + " = [ partId:" + partId + ", fto:(" + rangeStart + "," + rangeEnd + "," + downloadedBytes + "), url:" + task.getUrl() + ", enable: " + running + " ]";
        } catch (Exception e) {
            result = logTag + " = [ partId:" + partId + ", fto:(" + rangeStart + "," + rangeEnd + "," + downloadedBytes + "), url:" + null + ", enable: " + running + " ]";
        }
        return result;
    }

    @Override
    public void run() {
        // A part that is stopped or already covers its range does no I/O but still reports back,
        // so the task can schedule the next part.
        if (!running || (rangeStart + downloadedBytes >= rangeEnd)) {
            notifyTaskOfPart();
            return;
        }
        LogSettings.logObjectTagged(logTag, "partId:" + partId + " running!(" + rangeStart + " + " + downloadedBytes + " < " + rangeEnd + ")");
        // The bytes the part had when this run began, to tell whether the run fetched any.
        long startBytes = downloadedBytes;
        InputStream in = null;
        RandomAccessFile out = null;
        // seek to the start
        try {
            out = new RandomAccessFile(filePath, "rw");
            // Writing resumes right after the bytes this part already has on disk.
            out.seek(rangeStart + downloadedBytes);
        } catch (Exception e) {
            e.printStackTrace();
            LogSettings.infoTagged(logTag, "partId:" + partId + " RandomAccessFile open failed");
            // Run again, the part would fail the same way at once, so the download fails instead.
            if (running) {
                task.pause(-1, DownloadEvent.EventType.EVENT_SINGLE_ERROR);
            }
            notifyTaskOfPart();
            return;
        }

        try {
            // open HTTP connection to read from
            HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setUseCaches(false);
            // Asks for an uncompressed body so that bytes read match file offsets one to one.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Content-type", "application/vnd.android.package-archive");
            conn.setRequestMethod("GET");
            // set the range of byte to download
            conn.setRequestProperty("Range", "bytes=" + (rangeStart + downloadedBytes) + "-" + (rangeEnd - 1));

            // connect
            int status = conn.getResponseCode();
            // Both 206 and 200 are accepted.
            if (!(status == HttpURLConnection.HTTP_PARTIAL || status == HttpURLConnection.HTTP_OK)) {
                throw new Exception("responseCode: " + status);
            }

            // download the file
            in = conn.getInputStream();
            // A 200 ignored the range and carries the whole file, so the bytes before the seek
            // position are skipped.
            long skip = status == HttpURLConnection.HTTP_OK ? rangeStart + downloadedBytes : 0;
            while (skip > 0) {
                long skipped = in.skip(skip);
                if (skipped <= 0) {
                    throw new Exception("body ends before " + (rangeStart + downloadedBytes));
                }
                skip -= skipped;
            }
            byte[] buffer = new byte[8192];
            int read = -1;
            while ((read = in.read(buffer)) != -1) {
                long remaining = rangeEnd - (rangeStart + downloadedBytes);
                if (remaining <= 0) {
                    break;
                }
                if (read > remaining) {
                    read = (int) remaining;
                }
                // The buffer is written before the stop check, so the last chunk after a stop
                // lands on disk but is not counted.
                out.write(buffer, 0, read);
                if (!running) {
                    break;
                } else {
                    previousDownloadedBytes = downloadedBytes;
                    downloadedBytes += read;
                    PartDbWriter.getInstance().postPart(this);
                    task.onProgress(read);
                }
            }
            LogSettings.logObjectTagged(logTag, "partId:" + partId + " done! enable:" + running);
            conn.disconnect();

        } catch (Exception e) {
            LogSettings.infoTagged(logTag, "partId:" + partId + " err: " + e.getMessage());
            e.printStackTrace();
            // A failed part adds no bytes but still refreshes speed and UI timing.
            task.onProgress(0);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // A run that fetched nothing while the network is up (an error response, an unreachable
            // host) would fail the same way at once if re-queued, so the download fails instead.
            // Without a network the downloader's check pauses the task. Otherwise the part reports
            // back, and the task re-queues it if its range is still incomplete.
            if (running && downloadedBytes == startBytes && DownloadHelper.getNetworkType() != 0) {
                task.pause(-1, DownloadEvent.EventType.EVENT_SINGLE_ERROR);
            }
            notifyTaskOfPart();
        }
    }

    private void notifyTaskOfPart() {
        // A part stopped by pause stays silent, because pause has already queued a copy of it.
        if (running) {
            task.onPartDone(this);
        }
    }
}
