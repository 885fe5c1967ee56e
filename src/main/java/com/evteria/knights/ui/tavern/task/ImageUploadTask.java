/*
 * Background task that reads a local image's size, wraps it in an Attachment and hands it to
 * UploadManager. doInBackground runs generateAttachment, which fills the attachment, builds an
 * UploadResponseHandler around it and starts the upload; that handler reports success or failure
 * to the UploadCallback, along with the type, local path and position the caller supplied.
 * onPostExecute adds a failure report only when doInBackground returns false. uploadType picks the
 * code given to UploadManager and whether the remark or the thumbnail URL is returned.
 */
package com.evteria.knights.ui.tavern.task;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.upload.UploadManager;
import com.evteria.knights.upload.UploadResponseHandler;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.store.Attachment;
import com.evteria.knights.util.MimeTypeUtil;

import org.apache.http.Header;

public class ImageUploadTask extends AsyncTask<Void, Integer, Boolean> {

    private Attachment attachment;
    private UploadResponseHandler uploadCallback;
    private UploadCallback listener;
    private int position;
    private String localPath;
    private int uploadType;

    /**
     * Success carries back the position and local path given to the task, so the caller can match
     * the result to the item that started it.
     */
    public interface UploadCallback {
        public void onSuccess(int type,String path,String localPath,int position);
        public void onFailure(int type);
    }

    /**
     * With this constructor position stays 0, because it has no setter; a localPath that is never
     * set makes the task report failure.
     */
    public ImageUploadTask(){
    }

    public ImageUploadTask(int position,String localPath,int uploadType,UploadCallback listener){
        this.position = position;
        this.localPath = localPath;
        this.uploadType = uploadType;
        this.listener = listener;
    }

    public void setListener(UploadCallback listener){
        this.listener = listener;
    }

    public void setLocalPath(String localPath){
        this.localPath = localPath;
    }


    public void setUploadType(int uploadType){
        this.uploadType = uploadType;
    }



    @Override
    protected Boolean doInBackground(Void... params) {
        boolean ret = false;
        // A null or empty path skips the upload, so the result is false and onPostExecute reports
        // onFailure unless the task was cancelled.
        if(!TextUtils.isEmpty(localPath)){
            ret = generateAttachment(localPath);
        }
        return ret;
    }



    @Override
    protected void onPostExecute(Boolean b) {
        notifyResult(b);
    }

    protected void notifyResult(Boolean b){
        super.onPostExecute(b);
        if(!isCancelled()){
            if(!b && listener != null){
                listener.onFailure(uploadType);
            }
        }
    }

    private static final String tag = ImageUploadTask.class.getSimpleName();

    private boolean generateAttachment(String uriSting) {
        LogFacade.info(tag, "generateAtt localPath =" + uriSting);
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; an unreadable file leaves
        // outWidth and outHeight at -1.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uriSting, option);
        attachment = new Attachment();
        attachment.setState(2);
        attachment.setFileName(uriSting);
        attachment.setWidth(option.outWidth);
        attachment.setHeight(option.outHeight);
        attachment.setMimeType(MimeTypeUtil.getMimeType(2, attachment.getFileName()));
        // The handler is built only after the attachment exists, because it is created around that
        // attachment and reads it again on success.
        initCallback();
        return startUpload();
    }

    private boolean startUpload() {
        LogFacade.error(tag, "uploadAttachment");
        boolean ret;
        // Type 3 uploads with code 7 and later reports the attachment's remark; every other type
        // uses code 1 and reports thumbUrl.
        if(uploadType == 3){
            ret = UploadManager.getInstance().upload(attachment, uploadCallback, 7);
        }else{
            ret = UploadManager.getInstance().upload(attachment, uploadCallback, 1);
        }
        return ret;
    }

    private void initCallback() {
        uploadCallback = new UploadResponseHandler(attachment) {

            @Override
            public void onFailure(int statusCode, com.cloud.upload.exception.UploadError request,
                                  Header[] headers, String s,
                                  Throwable throwable, StringBuffer response) {
                LogFacade.info(tag, "upload screen fail");
                if (listener != null) {
                    listener.onFailure(uploadType);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, StringBuffer response) {
                if (listener != null) {
                    LogFacade.info(tag, "upload screen success");
                    if (uploadType == 3){
                        listener.onSuccess(uploadType, attachment.getRemark(),localPath,position);
                    }else{
                        listener.onSuccess(uploadType, attachment.thumbUrl,localPath,position);
                    }
                }
            }
        };
    }

}
