/*
 * Defines the call that fetches recruit info for one uuid. The constructor sets the tag and
 * command and stores a built GetRecruitInfoReq in the inherited request field. parseResponse
 * decodes reply bytes as a GetRecruitInfoRsp.
 */
package com.evteria.knights.ui.friendinvite.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.FriendInviteProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

public class GetRecruitInfoRequest extends BaseCommentRequest {

    public GetRecruitInfoRequest(long uuid) {
        tag = "FriendInvite:GetRecruitInfoRequest";
        command = "knights.recruit.getRecruitInfo";
        buildRequest(uuid);
    }

    @Override
    protected Message parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        // Invalid bytes throw InvalidProtocolBufferException to the caller.
        return parseTypedResponse(bytes);
    }

    private FriendInviteProto.GetRecruitInfoReq.Builder createBuilder() {
        return FriendInviteProto.GetRecruitInfoReq.newBuilder();
    }

    private void buildRequest(long uuid) {
        FriendInviteProto.GetRecruitInfoReq.Builder builder = createBuilder();
        builder.setUuid(uuid);
        this.request = builder.build();
    }

    protected FriendInviteProto.GetRecruitInfoRsp parseTypedResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return FriendInviteProto.GetRecruitInfoRsp.parseFrom(bytes);
    }
}
