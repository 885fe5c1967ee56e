/*
 * Sends a publish-viewpoint request off the main thread and reports either the new viewpoint id or
 * a failure to a PublishCallback. Three constructors cover different post shapes. publishType then
 * selects which PublishViewpointRequest constructor is used and which stored fields it receives.
 * The background step writes retCode and resultMessage, and the main-thread step reads them to
 * build the failure callback.
 */
package com.evteria.knights.ui.gameinfo.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.log.LogFacade;
import com.evteria.knights.proto.VideoInfoProto;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.comment.request.PublishViewpointRequest;

import java.util.List;

public class PublishViewpointTask extends AsyncTask<Void, Void, String> {
    private final String tag = PublishViewpointTask.class.getSimpleName();
    /**
     * Explains a failure. It is set for an unknown type, for a missing response, or for a nonzero
     * return code.
     */
    protected String resultMessage;
    private long gameId;
    private long topicId;
    private String content;
    private String title;
    private int contentType;
    private int publishType;
    private int sourceType;
    private VideoInfoProto.VideoInfo videoInfo;
    private int viewpointCount;
    private List<Long> tagIds;
    private List<ViewpointInfoProto.Horizontal> horizontalList;
    private PublishCallback listener;
    /**
     * Stays -1 when no response arrived or the type was rejected. Otherwise it holds the server's
     * return code.
     */
    private int retCode = -1;
    private int errorCode = -1;
    /**
     * 1 means not public and 2 means public. Every constructor sets it from isPublic.
     */
    private int visibility = 1;
    private int syncMode = 3;

    public interface PublishCallback {
        void onPublishSucceeded(String vpid);

        void onPublishFailed(int retCode, String msg);
    }

    /**
     * Only this constructor sets horizontalList, which the type 9, 12 and 13 requests wrap into a
     * MixedContent. title and viewpointCount keep their defaults.
     */
    public PublishViewpointTask(long gameId, long topicId, String content, int contentType, int publishType, int sourceType, VideoInfoProto.VideoInfo videoInfo, List<Long> tagIds, List<ViewpointInfoProto.Horizontal> horizontalList, boolean isPublic, int syncMode) {
        this.gameId = gameId;
        this.topicId = topicId;
        this.content = content;
        this.contentType = contentType;
        this.publishType = publishType;
        this.sourceType = sourceType;
        this.videoInfo = videoInfo;
        this.tagIds = tagIds;
        this.horizontalList = horizontalList;
        visibility = isPublic ? 2 : 1;
        this.syncMode = syncMode;
    }

    /**
     * Sets title and viewpointCount, which the type 3 request uses. A video can be added through
     * setVideoInfo before the task runs.
     */
    public PublishViewpointTask(long gameId, long topicId, String content, String title, int contentType, int publishType, int sourceType, int viewpointCount, List<Long> tagIds, boolean isPublic, int syncMode) {
        this.gameId = gameId;
        this.topicId = topicId;
        this.content = content;
        this.title = title;
        this.contentType = contentType;
        this.publishType = publishType;
        this.sourceType = sourceType;
        this.viewpointCount = viewpointCount;
        this.tagIds = tagIds;
        visibility = isPublic ? 2 : 1;
        this.syncMode = syncMode;
    }

    /**
     * Leaves sourceType at 0 and leaves the video, count and horizontal fields unset. Type 1 fits
     * this constructor, because its request uses none of those fields.
     */
    public PublishViewpointTask(long gameId, long topicId, String content, String title, int contentType, int publishType, List<Long> tagIds, boolean isPublic, int syncMode) {
        this.gameId = gameId;
        this.topicId = topicId;
        this.content = content;
        this.title = title;
        this.contentType = contentType;
        this.publishType = publishType;
        this.tagIds = tagIds;
        visibility = isPublic ? 2 : 1;
        this.syncMode = syncMode;
    }

    protected String publish(Void... voids) {
        ViewpointProto.PublishViewpointRsp rsp = null;
        switch (publishType) {
            // Type 1 sends title, with no content, sourceType or video.
            case 1:
                PublishViewpointRequest normal = new PublishViewpointRequest(gameId, topicId, title, contentType, publishType, tagIds, visibility, syncMode);
                rsp = (ViewpointProto.PublishViewpointRsp) normal.getResult();
                break;
            // Types 12 and 13 send content with no video, with horizontalList wrapped into a
            // MixedContent.
            case 13:
            case 12:
                PublishViewpointRequest topicPost = new PublishViewpointRequest(gameId, topicId, content, contentType, publishType, sourceType, null, tagIds, ViewpointInfoProto.MixedContent.newBuilder().addAllHorizontal(horizontalList).build(), visibility, syncMode);
                rsp = (ViewpointProto.PublishViewpointRsp) topicPost.getResult();
                break;
            // Type 3 sends content and title together with videoInfo and viewpointCount.
            case 3:
                PublishViewpointRequest longPost = new PublishViewpointRequest(gameId, topicId, content, title, contentType, publishType, sourceType, videoInfo, viewpointCount, tagIds,visibility, syncMode);
                rsp = (ViewpointProto.PublishViewpointRsp) longPost.getResult();
                break;
            // Type 9 builds the same request as types 12 and 13.
            case 9:
                PublishViewpointRequest scoreboardVote = new PublishViewpointRequest(gameId, topicId, content, contentType, publishType, sourceType, null, tagIds, ViewpointInfoProto.MixedContent.newBuilder().addAllHorizontal(horizontalList).build(), visibility, syncMode);
                rsp = (ViewpointProto.PublishViewpointRsp) scoreboardVote.getResult();
                break;
            // Any other type fails without building a request, so retCode stays -1.
            default:
                resultMessage = "illegal type";
                return null;
        }
        // A zero retCode returns the viewpoint id. Any other code, or a null response, returns
        // null, with resultMessage saying why.
        if (rsp != null) {
            LogFacade.info(tag, "PublishViewPointTask rsp retCode = " + rsp.getRetCode());
            retCode = rsp.getRetCode();
            if (retCode == 0) {
                return rsp.getViewpointId();
            }
            resultMessage = "" + tag + " rsp:" + rsp.getRetCode();
        } else {
            resultMessage = "rsp == null";
            LogFacade.info(tag, "PublishViewPointTask rsp == null");
        }
        return null;
    }

    /**
     * Success needs a non-empty id, so a zero retCode with an empty id still goes to
     * onPublishFailed with retCode 0. When no listener is set, the result is dropped.
     */
    protected void onPublished(String result) {
        super.onPostExecute(result);
        if (!TextUtils.isEmpty(result)) {
            if (listener != null) {
                listener.onPublishSucceeded(result);
            }
        } else {
            if (listener != null) {
                listener.onPublishFailed(retCode, resultMessage);
            }
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        return publish(voids);
    }

    @Override
    protected void onPostExecute(String result) {
        onPublished(result);
    }

    /**
     * Must be set before the task finishes, because the listener is read only in the post-execute
     * step.
     */
    public void setListener(PublishCallback listener) {
        this.listener = listener;
    }

    /**
     * Replaces the video that the type 3 request sends. It must be called before the task runs,
     * because publish reads the field in the background.
     */
    public void setVideoInfo(VideoInfoProto.VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
