package com.evteria.knights.upload;

import com.cloud.upload.exception.UploadError;
import com.evteria.knights.store.Attachment;

import org.apache.http.Header;

/**
 * Callbacks of one attachment's upload. On success the attachment's url, thumbUrl and remark hold
 * the uploaded file's URL.
 */
public abstract class UploadResponseHandler {
    protected Attachment attachment;

    public UploadResponseHandler(Attachment attachment) {
        this.attachment = attachment;
    }

    public abstract void onFailure(int statusCode, UploadError error, Header[] headers, String response,
                                   Throwable throwable, StringBuffer log);

    public abstract void onSuccess(int statusCode, Header[] headers, StringBuffer log);

    /**
     * Percent done, 0 to 100.
     */
    public void onProgress(double progress) {
    }

    public void onCancel() {
    }
}
