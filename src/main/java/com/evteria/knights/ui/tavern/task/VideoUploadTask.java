/*
 * Background task that uploads one local video through UploadManager and reports to an
 * UploadListener. doInBackground builds an Attachment for the path and an UploadResponseHandler
 * around it, then starts the upload; the handler forwards success, failure and progress in whole
 * percent. cancelUpload stops the task and, once the attachment exists, also the upload that
 * UploadManager holds.
 */
package com.evteria.knights.ui.tavern.task;

import android.os.AsyncTask;
import android.util.Log;

import com.evteria.knights.upload.UploadManager;
import com.evteria.knights.upload.UploadResponseHandler;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.store.Attachment;
import com.evteria.knights.util.MimeTypeUtil;

import org.apache.http.Header;

public class VideoUploadTask extends AsyncTask<Void, Integer, Boolean> {

    private final String tag = VideoUploadTask.class.getSimpleName();

    private Attachment attachment;
    private UploadResponseHandler uploadCallback;
    private String localPath;
    private UploadListener listener;

    public interface UploadListener {
        public void onSuccess(String url);
        public void onFailure();
        public void onProgress(int progress);
    }

    /**
     * Last whole percent sent to the listener; because it starts at 0, a first progress value of 0
     * is not reported.
     */
    private int lastProgress = 0;

    public VideoUploadTask(String path, UploadListener l){
        localPath = path;
        listener = l;
    }

    /**
     * Before doInBackground has built the attachment only the task itself is cancelled, since
     * there is no id yet to pass to UploadManager.
     */
    public void cancelUpload() {
        cancel(true);
        if (attachment != null) {
            LogFacade.info(tag, "cancle upload to ks3");
            UploadManager.getInstance().cancel(attachment.getId());
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return uploadFile(localPath);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        notifyResult(aBoolean);
    }

    protected void notifyResult(Boolean b) {
        super.onPostExecute(b);

        // A cancelled task reports nothing here, and success is never reported from this path,
        // only from the upload handler.
        if (b == null || isCancelled()) {
            return;
        }

        Log.d(tag, "onPostExecute");

        if (!b && listener != null && !isCancelled()) {
            listener.onFailure();
        }
    }

    private boolean uploadFile(String uriSting) {
        attachment = new Attachment();
        attachment.setState(7);
        attachment.setFileName(uriSting);
        attachment.setLocalPath("knightsvideo");
        attachment.setMimeType(MimeTypeUtil.getMimeType(4, attachment.getFileName()));
        initCallback();
        return startUpload();
    }

    private boolean startUpload() {
        LogFacade.error(tag, "uploadAttachment");
        // Video always uses upload code 7, the same code that image uploads use for type 3.
        return UploadManager.getInstance().upload(attachment, uploadCallback, 7);
    }

    private void initCallback() {
        uploadCallback = new UploadResponseHandler(attachment) {

            @Override
            public void onFailure(int statusCode, com.cloud.upload.exception.UploadError request,
                                  Header[] headers, String s,
                                  Throwable throwable, StringBuffer response) {
                Log.d(tag, "onTaskFailure");
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, StringBuffer response) {
                Log.d(tag, "onTaskSuccess");
                // Success is suppressed after cancelUpload, so a late reply does not reach the
                // listener.
                if (listener != null && !VideoUploadTask.this.isCancelled()) {
                    listener.onSuccess(attachment.thumbUrl);
                }
            }

            @Override
            public void onProgress(double progress) {
                super.onProgress(progress);
                if(!VideoUploadTask.this.isCancelled()) {
                    // The cast truncates, so 42.1 and 42.9 both give 42 and only the first of them
                    // reaches the listener; the next call comes at 43.
                    int current = (int) progress;
                    if (current != lastProgress) {lastProgress = current;
                        listener.onProgress(current);
                    }
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                LogFacade.info(tag, "onTaskCancel");
            }
        };
    }

}
