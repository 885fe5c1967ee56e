// Stand-in for the Xiaomi media-process SDK's converter (com.xiaomi.mediaprocess, the maker's
// native video library, not available here). "Converting" copies the source file to the output
// path, reporting progress on the way; a cancelled source path stops the copy and fails.
package com.xiaomi.mediaprocess;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MediaProcess {
    private static final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    public interface Callback {
        void OnConvertProgress(int nProgress);
    }

    /**
     * Returns 0 when the output was written, -1 otherwise. Only the source, the output path and
     * the callback matter to the stand-in.
     */
    public static int mediaconvert(String srcPath, int quality, String dstPath, String audioPath, int audioStart,
                                   String watermarkPath, int watermarkPos, int maxBitrateKbps, int width, int height,
                                   int rotation, String filter, int startMs, int endMs, int speed, int flags,
                                   Callback callback) {
        cancelled.remove(srcPath);
        java.io.File src = new java.io.File(srcPath);
        long total = Math.max(1, src.length());
        long done = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dstPath)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            int lastProgress = -1;
            while ((n = in.read(buf)) > 0) {
                if (cancelled.remove(srcPath)) {
                    return -1;
                }
                out.write(buf, 0, n);
                done += n;
                int progress = (int) (done * 100 / total);
                if (callback != null && progress != lastProgress) {
                    lastProgress = progress;
                    callback.OnConvertProgress(progress);
                }
            }
        } catch (IOException e) {
            return -1;
        }
        if (callback != null) {
            callback.OnConvertProgress(100);
        }
        return 0;
    }

    public static void cancelmediaconvert(String srcPath) {
        cancelled.add(srcPath);
    }
}
