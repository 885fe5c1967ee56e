/*
 * Builds the request that publishes a viewpoint carrying video info for an activity, and reads the
 * reply. The constructor sets the inherited tag and command and builds the request from all seven
 * arguments. parseResponse passes the reply bytes to parsePublishRsp, which returns a
 * PublishViewpointRsp.
 */
package com.evteria.knights.ui.tavern.network;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.VideoInfoProto;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * 发布观点
 */
public class PublishViewpointRequest extends BaseCommentRequest {
    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parsePublishRsp(data);
    }

    public PublishViewpointRequest(long uuid, long refId, String title, String content, int score, int actId, VideoInfoProto.VideoInfo videoInfo) {
        super();
        this.tag = "Video:SubmitVideoRequest";
        this.command = "knights.viewpoint.publishViewpoint";
        buildRequest(uuid, refId, title, content, score, actId, videoInfo);
    }

    private ViewpointProto.PublishViewpointReq.Builder createBuilder() {
        return ViewpointProto.PublishViewpointReq.newBuilder();
    }

    private void buildRequest(long uuid, long refId, String title, String content, int score, int actId, VideoInfoProto.VideoInfo videoInfo) {
        // refId is written twice, as the game id and as the related object id. dataType,
        // relObjType and gameStaus are fixed constants that the caller cannot change. Protobuf
        // setters reject null, so title, content and videoInfo must not be null, or build fails
        // with a NullPointerException.
        this.request = createBuilder()
                .setUuid(uuid)
                .setGameId(refId)
                .setTitle(title)
                .setContent(content)
                .setScore(score)
                .setDataType(3)
                .setActId(actId)
                .setVideoInfo(videoInfo)
                .setRelObjId(refId)
                .setRelObjType(1)
                .setGameStaus(3)
                .build();
    }

    protected ViewpointProto.PublishViewpointRsp parsePublishRsp(byte[] data) throws InvalidProtocolBufferException {
        return ViewpointProto.PublishViewpointRsp.parseFrom(data);
    }
}
