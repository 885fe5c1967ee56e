// Part of the stand-in server (see StubServer): users' profiles (users rows, UserInfo's field
// names; the phone is the users row's), and whether the asking user (my_uuid) follows them.
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.UserInfoProto;
import com.evteria.knights.proto.UserProto;
import com.evteria.stubserver.Protos;
import com.evteria.stubserver.Ret;
import com.evteria.stubserver.Store;
import com.google.protobuf.Message;

import org.json.JSONObject;

public final class UserHandlers {
    private UserHandlers() {
    }

    /** knights.user.getuserinfo: the profile of req.uuid, and whether req.my_uuid follows them. */
    public static Message getUserInfo(UserProto.GetUserInfoReq req, Store store) {
        JSONObject user = store.find("users", "uuid", req.getUuid());
        if (user == null) {
            return UserProto.GetUserInfoRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        boolean following = PersonalHandlers.follows(store, req.getMyUuid(), req.getUuid());
        return UserProto.GetUserInfoRsp.newBuilder()
                .setRetCode(Ret.OK)
                .setUserInfo(userInfo(user).toBuilder().setIsFollowing(following)
                        .setIsBothFollowing(following && PersonalHandlers.follows(store, req.getUuid(), req.getMyUuid())))
                .build();
    }

    /** knights.user.getusersetting: the reply-notify switch of req.uuid (on until set off). */
    public static Message getUserSetting(UserProto.GetUserSettingReq req, Store store) {
        JSONObject user = store.find("users", "uuid", req.getUuid());
        if (user == null) {
            return UserProto.GetUserSettingRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        return UserProto.GetUserSettingRsp.newBuilder()
                .setRetCode(Ret.OK)
                .setSetting(UserProto.UserSetting.newBuilder()
                        .setIsReplyNotify(user.optBoolean("replyNotify", true)))
                .build();
    }

    /** A users row as UserInfo. */
    public static UserInfoProto.UserInfo userInfo(JSONObject user) {
        // follow and fan counts come from the relations rows, so a follow shows in them
        long uuid = user.optLong("uuid");
        return Protos.fill(UserInfoProto.UserInfo.newBuilder(), user)
                .setFollowCount(Store.get().where("relations", "uuid", uuid).size())
                .setFansCount(Store.get().where("relations", "targetUuid", uuid).size()).build();
    }
}
