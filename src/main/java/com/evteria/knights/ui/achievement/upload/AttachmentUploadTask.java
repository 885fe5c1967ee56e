/*
 * Uploads one local image as an attachment and reports the result for a list position. On the
 * background thread, doInBackground reads only the image's bounds, builds an Attachment, attaches
 * a response handler and hands both to UploadManager. Success reaches the listener through the
 * handler's onSuccess with the attachment's thumbnail URL. Failure can come from the handler or
 * from onPostExecute when the upload call returned false. Set the listener, path and position
 * before execute().
 */
package com.evteria.knights.ui.achievement.upload;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.log.LogFacade;
import com.evteria.knights.store.Attachment;
import com.evteria.knights.upload.UploadManager;
import com.evteria.knights.upload.UploadResponseHandler;
import com.evteria.knights.util.MimeTypeUtil;

import org.apache.http.Header;

public class AttachmentUploadTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = AttachmentUploadTask.class.getSimpleName();

    private UploadListener listener;
    /**
     * An empty or null path makes doInBackground return false without uploading, which
     * onPostExecute reports as a failure.
     */
    private String localPath;//本地路径，可以为空
    /**
     * Passed back unchanged to the listener, so the caller can match the result to its own item.
     */
    private int position;
    private Attachment attachment;
    private UploadResponseHandler uploadHandler;

    public interface UploadListener {
        void onFailure(int position);

        void onSuccess(int position, String screenShotUrl);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (!TextUtils.isEmpty(localPath)) {
            return buildAttachment(localPath);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Only a false result is handled here. A true result waits for the handler's onSuccess to
        // notify the listener.
        if (!isCancelled() && !result) {
            if (listener != null) {
                listener.onFailure(position);
            }
        }
    }

    private boolean buildAttachment(String localPath) {
        LogFacade.info(TAG, "generateAtt localPath =" + localPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills in only the dimensions and returns no
        // bitmap, so the pixels are never loaded into memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        attachment = new Attachment();
        attachment.setState(2);
        attachment.setFileName(localPath);
        attachment.setWidth(options.outWidth);
        attachment.setHeight(options.outHeight);
        // The MIME type is resolved from the file name with category 2. The handler must exist
        // before uploadAttachment, because it is passed to UploadManager there.
        attachment.setMimeType(MimeTypeUtil.getMimeType(2, attachment.getFileName()));
        createUploadHandler();
        return uploadAttachment();
    }

    private boolean uploadAttachment() {
        LogFacade.error(TAG, "uploadAttachment");
        // Returns whatever UploadManager.upload returns, with 1 as its third argument. That
        // boolean becomes the task result.
        return UploadManager.getInstance().upload(attachment, uploadHandler, 1);
    }

    private void createUploadHandler() {
        // The handler is bound to this attachment. Its callbacks read listener and position from
        // the task at callback time, so later setter calls affect what gets reported.
        uploadHandler = new UploadResponseHandler(attachment) {
            @Override
            public void onFailure(int statusCode, com.cloud.upload.exception.UploadError error, Header[] headers, String responseString, Throwable throwable, StringBuffer logBuffer) {
                LogFacade.info(AttachmentUploadTask.TAG, "upload screen fail");
                if (AttachmentUploadTask.this.listener != null) {
                    AttachmentUploadTask.this.listener.onFailure(AttachmentUploadTask.this.position);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, StringBuffer logBuffer) {
                if (AttachmentUploadTask.this.listener != null) {
                    LogFacade.info(AttachmentUploadTask.TAG, "upload screen success");
                    // Reports attachment.thumbUrl as the screenshot URL. Success is only reported
                    // when a listener is set.
                    AttachmentUploadTask.this.listener.onSuccess(AttachmentUploadTask.this.position,
                            AttachmentUploadTask.this.attachment.thumbUrl);
                }
            }
        };
    }
}
