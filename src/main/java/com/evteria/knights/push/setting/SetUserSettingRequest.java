package com.evteria.knights.push.setting;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.UserProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * Sends one user setting, the reply-notification switch, and is always built with that flag set.
 */
public class SetUserSettingRequest extends BaseCommentRequest {


    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return parseRsp(data);
    }

    public SetUserSettingRequest(long uuid, boolean isReplyNotify) {
        super();
        tag = "UserInfoManager:SetUserSettingRequest";
        command = "knights.user.setusersetting";
        fillRequest(uuid, isReplyNotify);
    }

    private UserProto.SetUserSettingReq.Builder newBuilder() {
        return UserProto.SetUserSettingReq.newBuilder();
    }

    private void fillRequest(long uuid, boolean isReplyNotify) {
        UserProto.SetUserSettingReq.Builder b = newBuilder();
        // A zero or negative uuid leaves the field unset rather than sending that value.
        if (uuid > 0) {
            b.setUuid(uuid);
        }
        b.setIsReplyNotify(isReplyNotify);
        request = b.build();
    }

    protected UserProto.SetUserSettingRsp parseRsp(byte[] content) throws InvalidProtocolBufferException {
        return UserProto.SetUserSettingRsp.parseFrom(content);
    }

}
