/*
 * Defines the call that fetches new-user task info for one uuid. The constructor sets the tag and
 * command and builds a GetNewUserTaskReq into the inherited request field. parseResponse decodes
 * the reply as a GetNewUserTaskRsp.
 */
package com.evteria.knights.ui.friendinvite.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.FriendInviteProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

public class GetNewUserTaskRequest extends BaseCommentRequest {

    public GetNewUserTaskRequest(long uuid) {
        tag = "FriendInvite:GetRecruitTaskInfoRequest";
        command = "knights.recruit.getNewUserTaskInfo";
        buildRequest(uuid);
    }

    @Override
    protected Message parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        // Malformed bytes throw InvalidProtocolBufferException instead of returning a partial
        // message.
        return parseTypedResponse(bytes);
    }

    private FriendInviteProto.GetNewUserTaskReq.Builder createBuilder() {
        return FriendInviteProto.GetNewUserTaskReq.newBuilder();
    }

    private void buildRequest(long uuid) {
        FriendInviteProto.GetNewUserTaskReq.Builder builder = createBuilder();
        builder.setUuid(uuid);
        this.request = builder.build();
    }

    protected FriendInviteProto.GetNewUserTaskRsp parseTypedResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return FriendInviteProto.GetNewUserTaskRsp.parseFrom(bytes);
    }
}
