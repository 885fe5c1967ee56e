/*
 * Defines the call that reports a game for a user uuid and game id. The constructor sets the tag
 * and command and builds a ReportNewUserDownGameReq into the inherited request field.
 * parseResponse decodes the reply as a ReportNewUserDownGameRsp.
 */
package com.evteria.knights.ui.friendinvite.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.FriendInviteProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

public class ReportNewUserDownGameRequest extends BaseCommentRequest {

    public ReportNewUserDownGameRequest(long uuid, long gameId) {
        tag = "FriendInvite:ReportFriendInviteDownloadRequest";
        command = "knights.recruit.reportNewUserDownGame";
        buildRequest(uuid, gameId);
    }

    @Override
    protected Message parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return parseTypedResponse(bytes);
    }

    private FriendInviteProto.ReportNewUserDownGameReq.Builder createBuilder() {
        return FriendInviteProto.ReportNewUserDownGameReq.newBuilder();
    }

    /**
     * Both ids are plain longs, so zero values are sent as they are, with no check here.
     */
    private void buildRequest(long uuid, long gameId) {
        FriendInviteProto.ReportNewUserDownGameReq.Builder builder = createBuilder();
        builder.setUuid(uuid);
        builder.setGameId(gameId);
        this.request = builder.build();
    }

    protected FriendInviteProto.ReportNewUserDownGameRsp parseTypedResponse(byte[] bytes) throws InvalidProtocolBufferException {
        // Bytes that do not parse throw InvalidProtocolBufferException.
        return FriendInviteProto.ReportNewUserDownGameRsp.parseFrom(bytes);
    }
}
