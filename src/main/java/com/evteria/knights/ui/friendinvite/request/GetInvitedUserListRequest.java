/*
 * Defines the call that asks for one page of invited users. The constructor sets the log tag and
 * the command name, then builds a protobuf GetInvitedUserListReq into the inherited request field.
 * parseResponse decodes reply bytes as a GetInvitedUserListRsp.
 */
package com.evteria.knights.ui.friendinvite.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.FriendInviteProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

public class GetInvitedUserListRequest extends BaseCommentRequest {

    public GetInvitedUserListRequest(long uuid, int page, int pageSize) {
        tag = "FriendInvite:GetInvitedUserListRequest";
        command = "knights.recruit.getInvitedUserList";
        // buildRequest must run in the constructor so that request is set before the object is
        // used.
        buildRequest(uuid, page, pageSize);
    }

    @Override
    protected Message parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        // Bytes that are not a valid GetInvitedUserListRsp throw InvalidProtocolBufferException,
        // which goes to the caller.
        return parseTypedResponse(bytes);
    }

    private FriendInviteProto.GetInvitedUserListReq.Builder createBuilder() {
        return FriendInviteProto.GetInvitedUserListReq.newBuilder();
    }

    private void buildRequest(long uuid, int page, int pageSize) {
        FriendInviteProto.GetInvitedUserListReq.Builder builder = createBuilder();
        builder.setUuid(uuid);
        builder.setPage(page);
        builder.setPageSize(pageSize);
        this.request = builder.build();
    }

    protected FriendInviteProto.GetInvitedUserListRsp parseTypedResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return FriendInviteProto.GetInvitedUserListRsp.parseFrom(bytes);
    }
}
