/*
 * Describes a single-sign-on login call for MilinkLoader: it names the command and tag, builds a
 * MiSsoLoginReq from the mid and service token in onBeforeRequest, parses the reply bytes as a
 * MiSsoLoginRsp and wraps that in a MiSsoLoginResult. Caching is turned off, and loadCache yields
 * null.
 */
package com.evteria.knights.account;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.proto.AccountProto;

public class MiSsoLoginRequest extends MilinkLoader {
    private long mid;
    private String serviceToken;

    public MiSsoLoginRequest(long mid, String serviceToken) {
        super(KnightsApp.getAppContext(), null);
        command = "knights.account.missologin";
        requestTag = "MiSsoLogin";
        this.mid = mid;
        this.serviceToken = serviceToken;
    }

    private AccountProto.MiSsoLoginReq.Builder requestBuilder() {
        // Every request carries account type 4; the protected helpers below can be overridden to
        // change parsing and result building.
        return AccountProto.MiSsoLoginReq.newBuilder().setAccountType(4);
    }

    @Override
    public void onBeforeRequest() {
        request = requestBuilder().setMid(mid).setMiServiceToken(serviceToken).build();
    }

    @Override
    protected Message parseBytes(byte[] bytes) throws InvalidProtocolBufferException {
        return parseLoginRsp(bytes);
    }

    protected AccountProto.MiSsoLoginRsp parseLoginRsp(byte[] bytes) throws InvalidProtocolBufferException {
        return AccountProto.MiSsoLoginRsp.parseFrom(bytes);
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    @Override
    protected LoadResult loadCache() {
        return createEmptyResult();
    }

    protected MiSsoLoginResult createEmptyResult() {
        return null;
    }

    @Override
    protected LoadResult toResult(Message rsp) {
        return toLoginResult(rsp);
    }

    protected MiSsoLoginResult toLoginResult(Message rsp) {
        MiSsoLoginResult miSsoLoginResult = null;
        // Any other message type, or null, gives a null result rather than an empty one.
        if (rsp != null && rsp instanceof AccountProto.MiSsoLoginRsp) {
            AccountProto.MiSsoLoginRsp msgRsp = (AccountProto.MiSsoLoginRsp) rsp;
            miSsoLoginResult = new MiSsoLoginResult();
            miSsoLoginResult.setData(msgRsp);
        }
        return miSsoLoginResult;
    }
}
