/*
 * Handles a video-publishing screen. The game and activity ids come from the starting Intent, the
 * system chooser picks a video, and uploadVideo publishes the video info with a title, description
 * and score. UploadVideoTask sends a PublishViewpointRequest in the background, reading gameId and
 * actId from the presenter at that moment. On the main thread it calls onUploadSuccess or onBack
 * on the listener. parseIntent has to run before uploadVideo, or the request carries the fields'
 * default values.
 */
package com.evteria.knights.ui.tavern.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.evteria.knights.BaseContext;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.proto.VideoInfoProto;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.tavern.callback.VideoUploadListener;
import com.evteria.knights.ui.tavern.network.PublishViewpointRequest;
import com.evteria.knights.util.TaskExecutors;

public class VideoUploadPresenter extends BaseContext {
    private final static String TAG = VideoUploadPresenter.class.getSimpleName();
    private long gameId;
    private int actId;
    private VideoUploadListener view;
    private UploadVideoTask uploadTask;

    public VideoUploadPresenter(Context context, VideoUploadListener view) {
        super(context);
        this.view = view;
    }
    public int getActId(){
    	return actId;
    }
    public void parseIntent(Intent intent) {
        // Each id falls back to -1 when its extra is missing from the Intent.
        gameId = intent.getLongExtra("gameId", -1);
        actId = intent.getIntExtra("actId", -1);
    }

    public void openVideoChooser(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(intent,
                context.getResources().getString(R.string.chose_upload_video_txt));
        // Request code 1; the calling activity's onActivityResult receives the picked video under
        // this code.
        activity.startActivityForResult(chooser, 1);
    }

    public void uploadVideo(String title, String desc, int score, VideoInfoProto.VideoInfo videoInfo) {
        // Each call builds and starts a new task, and uploadTask refers only to the most recent
        // one.
        uploadTask = new UploadVideoTask(title, desc, score, videoInfo);
        TaskExecutors.executeLevel2(uploadTask, new Void[0]);
    }

    private class UploadVideoTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Initialized when the task is constructed, so it holds the account's user id at the time
         * uploadVideo is called.
         */
        private long userId = AccountManager2.getInstance().getUuid();
        private String title;
        private String description;
        private int score;
        private VideoInfoProto.VideoInfo videoInfo;

        public UploadVideoTask(String title, String desc, int score, VideoInfoProto.VideoInfo videoInfo) {
            this.title = title;
            this.description = desc;
            this.score = score;
            this.videoInfo = videoInfo;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return doUpload(voids);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            deliverUpload(success);
        }

        protected Boolean doUpload(Void... voids) {
            // Starts true, and only a null response or a nonzero code turns it false.
            boolean success = true;
            LogFacade.info(TAG, "UploadVideoInfo");
            PublishViewpointRequest req = new PublishViewpointRequest(userId, gameId, title, description, score, actId, videoInfo);
            ViewpointProto.PublishViewpointRsp rsp = (ViewpointProto.PublishViewpointRsp) req.getResult();
            if (rsp == null) {
                LogFacade.info(TAG, "rsp == null");
                success = false;
            } else if (rsp.getRetCode() != 0) {
                LogFacade.info(TAG, "retCode = " + rsp.getRetCode());
                success = false;
            }
            return success;
        }

        protected void deliverUpload(Boolean success) {
            super.onPostExecute(success);
            // Null and false both lead to onBack. The listener is held strongly here, so it is
            // called without a liveness check.
            if (success != null && success) {
                view.onUploadSuccess();
            } else {
                view.onBack();
            }
        }
    }
}
