/*
 * Compresses one video file in the background with MediaProcess.mediaconvert, writing to a
 * separate output path and forwarding conversion progress to a callback. After conversion both
 * file sizes are read and compared: if the output is larger it is deleted and the callback gets
 * true with the original size, meaning the source should be kept; otherwise it gets false with the
 * output size. A nonzero result code calls onCompressFailed, and a cancelled run deletes the
 * output with no callback.
 */
package com.evteria.knights.ui.videoedit.util;

import android.os.AsyncTask;

import com.evteria.knights.log.LogFacade;
import com.evteria.knights.util.FileUtils;
import com.xiaomi.mediaprocess.MediaProcess;

import java.io.File;
import java.io.IOException;

public class VideoCompressTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = VideoCompressTask.class.getSimpleName();

    private String path;
    private String compressPath;

    private CompressCallback callback;

    private int originalSize;
    private int compressedSize;

    public VideoCompressTask(String path, String compressPath, CompressCallback callback) {
        this.path = path;
        this.compressPath = compressPath;
        this.callback = callback;
    }

    /**
     * Stops both the AsyncTask and the native conversion, which is addressed by the source path.
     */
    public void cancelCompress() {
        cancel(true);
        MediaProcess.cancelmediaconvert(path);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        LogFacade.info(TAG, "path = " + path + " compress path = " + compressPath);
        int result = MediaProcess.mediaconvert(path, // path
                100,
                compressPath, // save path
                null,
                0,
                null,
                0,
                1024,
                0,
                0,
                0,
                null,
                0,
                0,
                0, 0, new MediaProcess.Callback() {

            @Override
            public void OnConvertProgress(int nProgress) {
                if(callback != null) {
                    callback.onCompressProgress(nProgress);
                }

            }
        });
        LogFacade.info(TAG, "compress result = " + result);
        // Returning null marks a cancelled run so handleResult deletes the partial output.
        if(isCancelled()) {
            return null;
        } else if (result != 0) {
            return false;
        } else {
            try {
                // If a size read throws, that size stays 0 and the comparison below uses it as is;
                // with both at 0 the callback gets false and 0.
                originalSize = FileUtils.getFileSize(new File(path));
                compressedSize = FileUtils.getFileSize(new File(compressPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        handleResult(aBoolean);
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        handleResult(aBoolean);
    }

    /**
     * Shared by onPostExecute and onCancelled so both ways of finishing clean up the output.
     * Example: original 5,000,000 bytes and output 6,000,000 bytes, so the output is deleted and
     * onCompressFinished(true, 5000000) is sent.
     */
    protected void handleResult(Boolean result) {
        super.onPostExecute(result);
        if(result != null && !isCancelled()) {
            if(result) {
                if(originalSize < compressedSize) {
                    FileUtils.deleteFile(compressPath);
                    callback.onCompressFinished(true, originalSize);
                } else {
                    callback.onCompressFinished(false, compressedSize);
                }

            } else {
                FileUtils.deleteFile(compressPath);
                callback.onCompressFailed();
            }
        } else {
            FileUtils.deleteFile(compressPath);
        }
    }


    public interface CompressCallback {
        void onCompressFinished(boolean success, int compressSize);
        void onCompressFailed();
        void onCompressProgress(int progress);
    }
}
