// Part of the stand-in server (see StubServer): sign-in. An outside account (accounts rows:
// accountType, openId, uuid) maps to a user (users rows); the first sign-in of an unknown account
// makes a new user without a nickname. Each sign-in opens a session (sessions rows) with fresh
// tokens.
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.AccountProto;
import com.evteria.stubserver.Ret;
import com.evteria.stubserver.Store;
import com.google.protobuf.Message;

import org.json.JSONObject;

import java.util.UUID;

public final class AccountHandlers {
    private AccountHandlers() {
    }

    /** knights.account.missologin: Mi account id + the Mi SSO service token. */
    public static Message miSsoLogin(AccountProto.MiSsoLoginReq req, Store store) throws Exception {
        AccountProto.MiSsoLoginRsp.Builder rsp = AccountProto.MiSsoLoginRsp.newBuilder();
        if (req.getMid() == 0 || req.getMiServiceToken().isEmpty()) {
            return rsp.setRetCode(Ret.ERROR).build();
        }
        JSONObject user = userFor(store, req.getAccountType(), String.valueOf(req.getMid()));
        JSONObject s = openSession(store, user);
        return rsp.setRetCode(Ret.OK)
                .setUuid(user.getLong("uuid"))
                .setServiceToken(s.getString("serviceToken"))
                .setSecurityKey(s.getString("securityKey"))
                .setPassToken(s.getString("passToken"))
                .setH5ServiceToken(s.getString("h5ServiceToken"))
                .setNickname(user.optString("nickname"))
                .setHeadImgUrl(user.optString("headImgUrl"))
                .setSex(user.optInt("sex"))
                .setHasInnerNickname(!user.optString("nickname").isEmpty())
                .build();
    }

    /** knights.account.login: QQ / WeChat / Weibo sign-in (openId, else access token, else code). */
    public static Message login(AccountProto.LoginReq req, Store store) throws Exception {
        AccountProto.LoginRsp.Builder rsp = AccountProto.LoginRsp.newBuilder();
        String openId = !req.getOpenId().isEmpty() ? req.getOpenId()
                : !req.getAccessToken().isEmpty() ? req.getAccessToken() : req.getCode();
        if (openId.isEmpty()) {
            return rsp.setRetCode(Ret.ERROR).build();
        }
        JSONObject user = userFor(store, req.getAccountType(), openId);
        JSONObject s = openSession(store, user);
        return rsp.setRetCode(Ret.OK)
                .setUuid(user.getLong("uuid"))
                .setServiceToken(s.getString("serviceToken"))
                .setSecurityKey(s.getString("securityKey"))
                .setPassToken(s.getString("passToken"))
                .setH5ServiceToken(s.getString("h5ServiceToken"))
                .setNickname(user.optString("nickname"))
                .setHeadImgUrl(user.optString("headImgUrl"))
                .setSex(user.optInt("sex"))
                .setHasInnerNickname(!user.optString("nickname").isEmpty())
                .build();
    }

    /** The user of an outside account; a new one (no nickname yet) the first time. */
    static JSONObject userFor(Store store, int accountType, String openId) throws Exception {
        synchronized (store) {
            for (JSONObject a : store.where("accounts", "openId", openId)) {
                if (a.optInt("accountType") == accountType) {
                    JSONObject user = store.find("users", "uuid", a.getLong("uuid"));
                    if (user != null) {
                        return user;
                    }
                }
            }
            long uuid = 100001;
            for (JSONObject u : store.all("users")) {
                uuid = Math.max(uuid, u.optLong("uuid") + 1);
            }
            JSONObject user = new JSONObject().put("uuid", uuid).put("nickname", "").put("sex", 0)
                    .put("headImgTs", 0);
            store.insert("users", user);
            store.insert("accounts", new JSONObject().put("accountType", accountType)
                    .put("openId", openId).put("uuid", uuid));
            return user;
        }
    }

    static JSONObject openSession(Store store, JSONObject user) throws Exception {
        JSONObject s = new JSONObject()
                .put("uuid", user.getLong("uuid"))
                .put("serviceToken", token())
                .put("securityKey", token().substring(0, 16))
                .put("passToken", token())
                .put("h5ServiceToken", token())
                .put("loginTime", System.currentTimeMillis());
        return store.insert("sessions", s);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
