/*
 * Loads the profile of one user, fixed at construction, through the MilinkLoader cycle.
 * onBeforeRequest sends the target uuid along with the logged-in viewer's uuid, and parseBytes
 * decodes the reply. toResult builds a User from the reply's user info plus its extra info.
 * Caching is off, so loadCache returns null.
 */
package com.evteria.knights.ui.personal.request;

import android.content.Context;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.model.User;
import com.evteria.knights.proto.UserProto;

/**
 * 用户信息
 */
public class UserInfoLoader extends MilinkLoader {

    /**
     * Fixed in the constructor; there is no setter.
     */
    private long uuid;

    public UserInfoLoader(long uuid, Context context, ResultListener resultListener) {
        super(context, resultListener);
        this.uuid = uuid;
        command = "knights.user.getuserinfo";
    }

    @Override
    protected Message parseBytes(byte[] data) throws InvalidProtocolBufferException {
        return UserProto.GetUserInfoRsp.parseFrom(data);
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    protected UserInfoResult createEmptyResult() {
        return null;
    }

    @Override
    protected LoadResult toResult(Message response) {
        return toUserInfoResult(response);
    }

    @Override
    protected LoadResult loadCache() {
        return createEmptyResult();
    }

    protected UserInfoResult toUserInfoResult(Message message) {
        // A null reply or one of another type yields no result.
        if (message == null || !(message instanceof UserProto.GetUserInfoRsp)) {
            return null;
        }
        UserInfoResult result = null;
        UserProto.GetUserInfoRsp rsp = (UserProto.GetUserInfoRsp) message;
        // Without user info in the reply, the result stays null instead of becoming an empty
        // UserInfoResult.
        if (rsp.hasUserInfo()) {
            User user = new User(rsp.getUserInfo());
            // The reply's extra info is attached to the same User built from its user info.
            user.setExtraInfo(rsp.getExtraInfo());
            result = new UserInfoResult();
            result.setData(user);
        }
        return result;
    }

    private UserProto.GetUserInfoReq.Builder newRequestBuilder() {
        return UserProto.GetUserInfoReq.newBuilder();
    }

    @Override
    public void onBeforeRequest() {
        // The viewer's uuid is read when the request is built, so it reflects whoever is logged in
        // at that moment.
        request = newRequestBuilder().setUuid(uuid).setMyUuid(AccountManager2.getInstance().getUuid()).build();
    }
}
