/*
 * Builds a request to publish a viewpoint on a game, sent under knights.viewpoint.publishViewpoint
 * and decoded as a PublishViewpointRsp. Each of the three constructors feeds a different builder:
 * plain content, titled content with optional video, topic and activity, or a title with mixed
 * content. The builders differ in which fields they treat as optional and in the score range they
 * accept. So the same arguments can produce different requests depending on which constructor is
 * used.
 */
package com.evteria.knights.ui.comment.request;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.VideoInfoProto;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.proto.ViewpointProto;

import java.util.List;

public class PublishViewpointRequest extends BaseCommentRequest {

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parsePublishViewpointRsp(data);
    }

    public PublishViewpointRequest(long hostUuid, long gameId, String content,
                                   int score, int dataType, List<Long> atUuids, int owner, int gameStatus) {
        tag = "Comment:PublishViewPointRequest";
        command = "knights.viewpoint.publishViewpoint";
        buildRequest(hostUuid, gameId, content, score, dataType, atUuids, owner, gameStatus);
    }

    /**
     * The score and gameId rules of this form are looser than the plain form's; see
     * buildTitledRequest.
     */
    public PublishViewpointRequest(long hostUuid, long gameId, String title, String content,
                                   int score, int dataType, int actId, VideoInfoProto.VideoInfo videoInfo,
                                   int topicId, List<Long> atUuids, int owner, int gameStatus) {
        tag = "Comment:PublishViewPointRequest";
        command = "knights.viewpoint.publishViewpoint";
        buildTitledRequest(hostUuid, gameId, title, content, score, dataType, actId, videoInfo, topicId, atUuids, owner, gameStatus);
    }

    public PublishViewpointRequest(long hostUuid, long gameId, String title, int score,
                                   int dataType, int actId, VideoInfoProto.VideoInfo videoInfo, List<Long> atUuids,
                                   ViewpointInfoProto.MixedContent mixedContent, int owner, int gameStatus) {
        tag = "Comment:PublishViewPointRequest";
        command = "knights.viewpoint.publishViewpoint";
        buildMixedRequest(hostUuid, gameId, title, score, dataType, actId, videoInfo, atUuids, mixedContent, owner, gameStatus);
    }

    private ViewpointProto.PublishViewpointReq.Builder createBuilder() {
        return ViewpointProto.PublishViewpointReq.newBuilder();
    }

    /**
     * In the plain form, gameId always goes in as both gameId and relObjId with relObjType 1, and
     * game status is always set.
     */
    private void buildRequest(long hostUuid, long gameId, String content,
                              int score, int dataType, List<Long> atUuids, int owner, int gameStatus) {
        ViewpointProto.PublishViewpointReq.Builder builder = createBuilder();
        builder.setUuid(hostUuid).setGameId(gameId).setContent(content).setDataType(dataType)
                .setOwner(owner).setGameStaus(gameStatus).setRelObjId(gameId).setRelObjType(1);
        // Only a positive score is sent, so a score of 0 leaves the field unset.
        if (score > 0) {
            builder.setScore(score);
        }
        // A null or empty atUuids list adds no mentions; the same check appears in both other
        // builders.
        if(atUuids != null && atUuids.size() > 0) {
            builder.addAllAtUuid(atUuids);
        }
        request = builder.build();
    }

    private void buildTitledRequest(long hostUuid, long gameId, String title, String content,
                                    int score, int dataType, int actId, VideoInfoProto.VideoInfo videoInfo,
                                    int topicId, List<Long> atUuids, int owner, int gameStatus) {
        ViewpointProto.PublishViewpointReq.Builder builder = createBuilder();
        // As in buildMixedRequest, a null videoInfo leaves the field unset.
        builder.setUuid(hostUuid).setTitle(title).setContent(content).setDataType(dataType)
                .setOwner(owner);
        if (videoInfo != null) {
            builder.setVideoInfo(videoInfo);
        }
        // Unlike the other two builders, this one sets the game fields (gameId, relObjId,
        // relObjType and game status) only for a positive gameId; with gameId 0, none of those
        // four fields is set.
        if (gameId > 0) {
            builder.setGameId(gameId);
            builder.setRelObjId(gameId).setRelObjType(1);
            builder.setGameStaus(gameStatus);
        }
        // -1 means no topic
        if (topicId != -1) {
            builder.setTopicId(topicId);
        }
        // This builder accepts a score of 0: score 0 is set here, while buildRequest and
        // buildMixedRequest drop it; only a negative score is skipped.
        if (score >= 0) {
            builder.setScore(score);
        }
        // An actId of 0 or below is left unset.
        if(actId > 0) {
            builder.setActId(actId);
        }
        if(atUuids != null && atUuids.size() > 0) {
            builder.addAllAtUuid(atUuids);
        }
        request = builder.build();
    }

    private void buildMixedRequest(long hostUuid, long gameId, String title, int score,
                                   int dataType, int actId, VideoInfoProto.VideoInfo videoInfo, List<Long> atUuids,
                                   ViewpointInfoProto.MixedContent mixedContent, int owner, int gameStatus) {
        ViewpointProto.PublishViewpointReq.Builder builder = createBuilder();
        // No content field is set in this form; the body goes in mixedContent, which protobuf
        // builders reject if null.
        builder.setUuid(hostUuid)
                .setGameId(gameId).setTitle(title)
                .setDataType(dataType).setMixedContent(mixedContent).setOwner(owner)
                .setGameStaus(gameStatus).setRelObjId(gameId).setRelObjType(1);
        // Score is kept only within 1 to 10 inclusive, so 10 is set, while 0 or 11 leaves the
        // field unset.
        if (score > 0 && score <= 10) {
            builder.setScore(score);
        }
        if(actId > 0) {
            builder.setActId(actId);
        }
        if(videoInfo != null) {
            builder.setVideoInfo(videoInfo);
        }
        if(atUuids != null && atUuids.size() > 0) {
            builder.addAllAtUuid(atUuids);
        }
        request = builder.build();
    }

    protected ViewpointProto.PublishViewpointRsp parsePublishViewpointRsp(byte[] data) throws InvalidProtocolBufferException {
        return ViewpointProto.PublishViewpointRsp.parseFrom(data);
    }

}
