package com.evteria.knights.upload;

import android.text.TextUtils;

import com.cloud.upload.UploadClient;
import com.cloud.upload.exception.UploadError;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.store.Attachment;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Uploads attachments (local files named by their fileName) through the cloud upload SDK on the
 * calling thread, so callers run it off the main thread. type names the kind of file (1 image, 7
 * video) and becomes part of the stored key.
 */
public class UploadManager {
    private static final String TAG = "UploadManager";
    private static final UploadManager instance = new UploadManager();

    private final Map<Long, UploadResponseHandler> running = new ConcurrentHashMap<>();

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * Returns false, without any callback, when there is no such local file. Otherwise the result
     * arrives through handler (success, failure or, after cancel, onCancel) and true is returned.
     */
    public boolean upload(Attachment attachment, UploadResponseHandler handler, int type) {
        if (attachment == null || handler == null || TextUtils.isEmpty(attachment.getFileName())) {
            return false;
        }
        File file = new File(attachment.getFileName());
        if (!file.isFile()) {
            LogFacade.info(TAG, "no file " + attachment.getFileName());
            return false;
        }
        running.put(attachment.getId(), handler);
        try {
            handler.onProgress(0);
            String ext = Attachment.extractExtension(file.getName());
            // The name ends in its only "_" and the upload time: the avatar savers read the image
            // timestamp after it (as in the service's "uuid_ts" names).
            String key = "u" + type + "-" + attachment.getId() + (TextUtils.isEmpty(ext) ? "" : "-" + ext)
                    + "_" + System.currentTimeMillis();
            String url = UploadClient.putObject(key, file);
            if (running.remove(attachment.getId()) == null) {
                return true;
            }
            attachment.setUrl(url);
            attachment.setThumbUrl(url);
            attachment.setRemark(url);
            handler.onProgress(100);
            handler.onSuccess(HttpURLConnection.HTTP_OK, null, new StringBuffer(url));
        } catch (Exception e) {
            running.remove(attachment.getId());
            handler.onFailure(HttpURLConnection.HTTP_INTERNAL_ERROR, new UploadError(e.getMessage()), null, null, e, new StringBuffer());
        }
        return true;
    }

    /**
     * Stops waiting for the attachment's upload: its handler gets onCancel and no success.
     */
    public void cancel(long attachmentId) {
        UploadResponseHandler handler = running.remove(attachmentId);
        if (handler != null) {
            handler.onCancel();
        }
    }
}
