// Stand-in for the Xiaomi media-process SDK's thumbnail generator (com.xiaomi.mediaprocess, the
// maker's native video library, not available here). Frames are taken with the platform's
// MediaMetadataRetriever every interval ms and written as JPEG files into the output directory.
package com.xiaomi.mediaprocess;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;
import java.io.IOException;

public class VideoThumbnail {

    /**
     * outDir ends with '/'. Returns the number of thumbnails written.
     */
    public static int GenerateThumbnails(String videoPath, String outDir, int height, int width, int intervalMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int count = 0;
        try {
            retriever.setDataSource(videoPath);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationMs = d == null ? 0 : Long.parseLong(d);
            long step = Math.max(1, intervalMs);
            for (long t = 0; t < Math.max(1, durationMs); t += step) {
                Bitmap frame = retriever.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.max(1, width), Math.max(1, height), true);
                try (FileOutputStream out = new FileOutputStream(outDir + String.format("%05d.jpg", count))) {
                    scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    count++;
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return count;
    }
}
