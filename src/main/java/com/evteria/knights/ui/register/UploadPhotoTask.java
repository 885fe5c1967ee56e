/*
 * Uploads one photo and reports the outcome through UploadListener. onPreExecute marks paths
 * starting with "http" as remote. The background step then saves a remote photo to a local file
 * with BitmapUtils.saveImageFromUrl, reads its size, wraps it in an Attachment and passes it to
 * UploadManager with a response handler. Success is reported only by the handler's onSuccess, with
 * the attachment's thumbUrl. Failure comes from the handler's onFailure, or from onPostExecute
 * when the background step returned false.
 */
package com.evteria.knights.ui.register;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.log.LogFacade;
import com.evteria.knights.store.Attachment;
import com.evteria.knights.upload.UploadManager;
import com.evteria.knights.upload.UploadResponseHandler;
import com.evteria.knights.util.BitmapUtils;
import com.evteria.knights.util.MimeTypeUtil;

import org.apache.http.Header;

public class UploadPhotoTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Decided once in onPreExecute; it stays false when photoPath is empty.
     */
    private boolean isRemotePhoto;
    private Attachment mAttachment;
    private UploadListener callback;
    /**
     * Built in createResponseHandler and passed to UploadManager together with the attachment.
     */
    private UploadResponseHandler mResponseHandler;
    private String photoPath;
    private int requestType;
    private static final String TAG = UploadPhotoTask.class.getSimpleName();

    public void setCallback(UploadListener callback) {
        this.callback = callback;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * requestType is echoed back unchanged from setRequestType.
     */
    public interface UploadListener {
        public void onUploadFailed(int requestType);

        public void onUploadSucceeded(int requestType, String thumbUrl);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LogFacade.error("UploadPhotoTask PhotoPath=" + photoPath);
        if (!TextUtils.isEmpty(photoPath)) {
            if (photoPath.startsWith("http")) {
                isRemotePhoto = true;
            } else {
                isRemotePhoto = false;
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return runUpload(params);
    }

    @Override
    protected void onPostExecute(Boolean booleanValue) {
        handleUploadResult(booleanValue);
    }

    /**
     * Returns null when cancelled before starting and false when no local path is available, such
     * as after a failed download. Otherwise it returns what UploadManager.upload returned.
     */
    protected Boolean runUpload(Void[] voids) {
        Boolean status = false;
        if (!isCancelled()) {
            String localImgUrl = uploadImage();
            LogFacade.error(TAG, " doInBackground localImgUrl =" + localImgUrl);
            if (!TextUtils.isEmpty(localImgUrl)) {
                status = generateAttachment(localImgUrl);
            } else {
                status = false;
            }
        }else {
            status = null;
        }
        return status;
    }

    /**
     * A true result does nothing here, since the response handler reports success. A null result
     * only occurs when the task was cancelled, which this check skips.
     */
    protected void handleUploadResult(Boolean booleanValue) {
        super.onPostExecute(booleanValue);
        if (!isCancelled()) {
            if (!booleanValue && callback != null) {
                callback.onUploadFailed(requestType);
            }
        }
    }

    /**
     * A remote photo is saved to a local file first; a local path is returned as it is.
     */
    public String uploadImage() {
        LogFacade.error(TAG, "uploadImg");
        if (isRemotePhoto) {
            return BitmapUtils.saveImageFromUrl(photoPath);
        } else {
            return photoPath;
        }
    }

    private boolean generateAttachment(String localImgPath) {
        LogFacade.error(TAG, "generateAtt localPath =" + localImgPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only width and height into options, without allocating pixels;
        // an undecodable file leaves both at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localImgPath, options);
        mAttachment = new Attachment();
        mAttachment.setState(2);
        mAttachment.setFileName(localImgPath);
        mAttachment.setWidth(options.outWidth);
        mAttachment.setHeight(options.outHeight);
        mAttachment.setMimeType(MimeTypeUtil.getMimeType(2, mAttachment
                .getFileName()));
        // The handler must exist before uploadAttachment, which passes it to UploadManager.
        createResponseHandler();
        return uploadAttachment();
    }

    private boolean uploadAttachment() {
        LogFacade.error(TAG, "uploadAttachment");
        // This boolean becomes the task's result, and a false one triggers onUploadFailed in
        // handleUploadResult.
        return UploadManager.getInstance().upload(mAttachment,
                mResponseHandler,
                1);
    }

    private void createResponseHandler() {
        mResponseHandler = new UploadResponseHandler(mAttachment) {

            @Override
            public void onFailure(int statusCode, com.cloud.upload.exception.UploadError error, Header[] headers,
                                  String responseString, Throwable t, StringBuffer errorMessage) {
                if (callback != null) {
                    callback.onUploadFailed(requestType);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, StringBuffer responseString) {
                if (callback != null) {
                    // The listener receives the attachment's thumbUrl. The presenter parses the
                    // avatar time from it.
                    callback.onUploadSucceeded(requestType, mAttachment.thumbUrl);
                }
            }
        };
    }
}
