/*
 * Publishes a viewpoint for a game, optionally with a video, by running a PublishViewpointTask in
 * the background and relaying its success or failure to an ActionCallback. submitWithVideo sets
 * the videoInfo field, calls submitRequest, then clears the field, so a plain submitRequest sends
 * no video. A request only starts when the account uuid is positive; otherwise the callback gets
 * error -1 at once.
 */
package com.evteria.knights.ui.topic.handler;

import android.content.Context;

import com.evteria.knights.BaseContext;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.proto.VideoInfoProto;
import com.evteria.knights.ui.gameinfo.task.PublishViewpointTask;
import com.evteria.knights.ui.topic.callback.ActionCallback;
import com.evteria.knights.util.TaskExecutors;

import java.util.List;

public class VideoPresenter extends BaseContext {

    /**
     * Holds the most recent task; each submit replaces it.
     */
    private PublishViewpointTask task;

    private ActionCallback callback;

    private VideoInfoProto.VideoInfo videoInfo;


    /**
     * Forwards task results unchanged: success passes the viewpoint id, and failure keeps the
     * task's error code and message.
     */
    private PublishViewpointTask.PublishCallback taskCallback = new PublishViewpointTask.PublishCallback() {
        @Override
        public void onPublishSucceeded(String viewpointId) {
            callback.onUploaded(viewpointId);
        }

        @Override
        public void onPublishFailed(int errorCode, String errorMsg) {
            callback.onError(errorCode, errorMsg);
        }
    };


    public VideoPresenter(Context context, ActionCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void submitWithVideo(long gameId, String gameName, String content, int gameCategoryId, List<Long> imageIds, VideoInfoProto.VideoInfo videoInfo) {
        // This field holds the video only for the duration of this call.
        this.videoInfo = videoInfo;
        submitRequest(gameId, gameName, content, gameCategoryId, imageIds);
        this.videoInfo = null;
    }

    public void submitRequest(long gameId, String gameName, String content, int gameCategoryId, List<Long> imageIds) {
        // Only a positive uuid starts a request.
        long uuid = AccountManager2.getInstance().getUuid();
        if (uuid > 0) {
            task = new PublishViewpointTask(uuid, gameId, gameName, content, -1, 3, -1, gameCategoryId, imageIds, false, 3);
            // videoInfo is null unless this was reached through submitWithVideo.
            task.setVideoInfo(videoInfo);
            task.setListener(taskCallback);
            // The task runs on the level-2 executor, and its results arrive later through
            // taskCallback.
            TaskExecutors.executeLevel2(task, new Void[0]);
        } else {
            callback.onError(-1, "illegal uuid or gameid");
        }
    }
}
