/*
 * Builds an account login request from whichever credentials are non-empty, sends it synchronously
 * through PacketSender and decodes the reply into a LoginRsp. requestLogin only fills the builder
 * and sendLogin owns the send and parse step. Both return null when no reply arrives or it fails
 * to parse, so callers must treat null as a failed login.
 */
package com.evteria.knights.account.login;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.proto.AccountProto;
import com.evteria.knights.util.DeviceInfo;

public class LoginRequester {

    /**
     * Each credential is optional. A null or empty code, openId, accessToken or cached IMEI hash
     * is left unset rather than sent as an empty string. Only accountType is always written.
     */
    public static AccountProto.LoginRsp requestLogin(int accountType, String code, String openId,String accessToken) {
        AccountProto.LoginReq.Builder builder = AccountProto.LoginReq.newBuilder();
        builder.setAccountType(accountType);

        if (!TextUtils.isEmpty(code)) {
            builder.setCode(code);
        }

        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        }

        if (!TextUtils.isEmpty(accessToken)) {
            builder.setAccessToken(accessToken);
        }

        if (!TextUtils.isEmpty(DeviceInfo.imeiMd5)) {
            builder.setImei(DeviceInfo.imeiMd5);
        }

        return sendLogin(builder);
    }

    private static AccountProto.LoginRsp sendLogin(AccountProto.LoginReq.Builder builder) {
        PacketData packetData = new PacketData();
        packetData.setCommand("knights.account.login");
        packetData.setData(builder.build().toByteArray());
        LogFacade.error("loginRspFromServer request : accountType=" + builder.getAccountType());

        long start = System.currentTimeMillis();
        // Waits synchronously for the reply, with a limit of 10 * 1000 = 10000 ms passed to
        // sendData; a null reply skips parsing and ends in the null return.
        PacketData rspData = PacketSender.getInstance().sendData(packetData, 10 * 1000);
        long end = System.currentTimeMillis();
        LogFacade.error("start=" + start + "end=" + end + "serverTime = end - start =" + (end - start));
        LogFacade.error("loginRspFromServer rspData =" + rspData);
        if (rspData != null) {
            try {
                AccountProto.LoginRsp response = AccountProto.LoginRsp.parseFrom(rspData.getData());
                LogFacade.error("loginRspFromServer response parsed");
                return response;
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
