/*
 * Synchronous client for three user-service calls: fetching a profile, fetching notification
 * settings and uploading profile edits. Each public method builds a protobuf request, and a
 * private send method wraps it in a PacketData with its command name. That method waits through
 * PacketSender with a 10 second limit, parses the reply, and returns null on no reply or a parse
 * error. fetchUserSetting also pushes the server's reply-notify flag into AppSettings and
 * announces it on EventBus, so calling it has effects beyond its return value.
 */
package com.evteria.knights.account.user;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.entity.Flags;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.model.User;
import com.evteria.knights.model.UserSettingInfo;
import com.evteria.knights.proto.UserInfoProto;
import com.evteria.knights.proto.UserProto;
import com.evteria.knights.util.AppSettings;

import org.greenrobot.eventbus.EventBus;

public class UserInfoRemote {


    /**
     * Returns a User only when a reply arrived with retCode 0; a nonzero code, a missing reply or
     * a parse failure gives null. The response's extra info is attached to the returned User.
     */
    public static User fetchUserInfo(long uuid) {
        User result = null;
        UserProto.GetUserInfoRsp rsp = requestUserInfo(uuid);
        if (rsp != null) {
            UserInfoProto.UserInfo userProto = rsp.getUserInfo();
            if (rsp.getRetCode() == 0 && userProto != null) {
                result = new User(userProto);
                result.setExtraInfo(rsp.getExtraInfo());
            }
        }

        return result;
    }


    /**
     * A settings object is built from any reply with retCode 0, and only then are AppSettings
     * updated and the Flags event posted. The event carries the value read back from AppSettings
     * after it was set.
     */
    public static UserSettingInfo fetchUserSetting(long uuid) {
        UserSettingInfo result = null;
        UserProto.GetUserSettingRsp rsp = requestUserSetting(uuid);
        if (rsp != null && rsp.getRetCode() == 0) {
            result = new UserSettingInfo(rsp.getSetting());
            if (rsp.getSetting() != null) {
                AppSettings.getInstance().setReplyNotify(rsp.getSetting().getIsReplyNotify());
                EventBus.getDefault().post(new Flags(AppSettings.getInstance().getReplyNotify(), true));
                LogSettings.logObjectTagged("UserInfoManager", "setReplyNotify sync: " + AppSettings.getInstance().getReplyNotify());
            } else {
                LogSettings.infoTagged("UserInfoManager", "setReplyNotify sync getSetting() == null");
            }
        }
        return result;
    }

    private static UserProto.GetUserSettingRsp requestUserSetting(long uuid) {
        UserProto.GetUserSettingReq req = UserProto.GetUserSettingReq.newBuilder().setUuid(uuid).build();
        return sendGetUserSetting(req);
    }

    private static UserProto.GetUserSettingRsp sendGetUserSetting(UserProto.GetUserSettingReq req) {
        PacketData packetData = new PacketData();
        packetData.setCommand("knights.user.getusersetting");
        packetData.setData(req.toByteArray());
        LogFacade.error("UserInfoManager", "getUserSettingRspFromServer request : \n" + req.toString());
        // Waits synchronously, with a limit of 10 * 1000 = 10000 ms passed to sendData.
        PacketData rspData = PacketSender.getInstance().sendData(packetData, 10 * 1000);
        if (rspData != null) {
            try {
                UserProto.GetUserSettingRsp response = UserProto.GetUserSettingRsp.parseFrom(rspData.getData());
                LogFacade.error("UserInfoManager", " getUserSettingRspFromServer response : \n" + response.toString());
                return response;
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    private static UserProto.GetUserInfoRsp requestUserInfo(long uuid) {
        UserProto.GetUserInfoReq req = UserProto.GetUserInfoReq.newBuilder().setUuid(uuid).build();
        return sendGetUserInfo(req);
    }

    private static UserProto.GetUserInfoRsp sendGetUserInfo(UserProto.GetUserInfoReq req) {
        PacketData packetData = new PacketData();
        packetData.setCommand("knights.user.getuserinfo");
        packetData.setData(req.toByteArray());
        LogFacade.error("UserInfoManager", "getUserInfoRspFromServer request : \n" + req.toString());
        // Same synchronous wait and 10000 ms limit as the settings request; a null reply goes
        // straight to the null return.
        PacketData rspData = PacketSender.getInstance().sendData(packetData, 10 * 1000);
        if (rspData != null) {
            try {
                UserProto.GetUserInfoRsp response = UserProto.GetUserInfoRsp.parseFrom(rspData.getData());
                LogFacade.error("UserInfoManager", " getUserInfoRspFromServer response : \n" + response.toString());
                return response;
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Each optional field is set only when non-empty or nonzero, so unset fields are left out of
     * the request. For example, sex 0 and an empty sign omit both. The request and its embedded
     * UserInfo both carry the current account's uuid. The raw response, or null on failure, is
     * returned, so retCode checks fall to the caller.
     */
    public static UserProto.SetUserInfoRsp uploadUserInfo(String coverPhoto, long imgTs, String nickName, int sex, String sign, String imei, String inviteCode) {
        UserProto.SetUserInfoReq.Builder builder = UserProto.SetUserInfoReq.newBuilder();
        UserInfoProto.UserInfo.Builder userInfo = UserInfoProto.UserInfo.newBuilder();
        builder.setUuid(AccountManager2.getInstance().getUuid());

        if (imgTs != 0) {
            userInfo.setHeadImgTs(imgTs);
        }
        if (!TextUtils.isEmpty(coverPhoto)) {
            userInfo.setCoverPhoto(coverPhoto);
        }
        if (!TextUtils.isEmpty(nickName)) {
            userInfo.setNickname(nickName);
        }
        if (sex != 0) {
            userInfo.setSex(sex);
        }
        if (!TextUtils.isEmpty(sign)) {
            userInfo.setSignature(sign);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            builder.setInviteCode(inviteCode);
        }
        userInfo.setUuid(AccountManager2.getInstance().getUuid());
        // Passing a builder here builds the UserInfo at this point, so every UserInfo field has to
        // be set before this line to be sent.
        builder.setUserInfo(userInfo);
        if (!TextUtils.isEmpty(imei)) {
            builder.setImei(imei);
        }

        return sendSetUserInfo(builder);
    }

    private static UserProto.SetUserInfoRsp sendSetUserInfo(UserProto.SetUserInfoReq.Builder builder) {
        PacketData packetData = new PacketData();
        packetData.setCommand("knights.user.setuserinfo");
        packetData.setData(builder.build().toByteArray());
        LogFacade.error("UploadUserInfoRspToServer request : \n" + builder.build().toString());
        PacketData rspData = PacketSender.getInstance().sendData(packetData, 10 * 1000);
        LogFacade.error("UploadUserInfoRspToServer rspData =" + rspData);
        if (rspData != null) {
            try {
                UserProto.SetUserInfoRsp response = UserProto.SetUserInfoRsp.parseFrom(rspData.getData());
                LogFacade.error("UploadUserInfoRspToServer response : \n" + response.toString());
                return response;
            } catch (InvalidProtocolBufferException e) {
                // A parse error is only printed, and the caller receives null just as for a
                // missing reply.
                e.printStackTrace();
            }
        }
        return null;
    }
}
