/*
 * Fetches one viewpoint by id through the "knights.viewpoint.getViewpointInfo" command.
 * setViewpointId must be called before the request, because onBeforeRequest only builds the
 * protobuf request when an id is set. The response is parsed into a ViewpointInfo, and the user's
 * following flags are copied from the relation block onto its user. Caching is turned off, so
 * every load goes to the network.
 */
package com.evteria.knights.ui.share.model;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.model.User;
import com.evteria.knights.proto.RelationProto;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

public class ViewpointLoader extends MilinkLoader<ViewpointResult> {

    private String viewpointId;
    /**
     * Defaults to true, so the response carries the game info ShareCommentActivity needs unless a
     * caller turns it off.
     */
    private boolean needGameInfo = true;
    public ViewpointLoader(Context context, ResultListener<ViewpointResult> listener) {
        super(context, listener);
        command = "knights.viewpoint.getViewpointInfo";
    }

    public void setViewpointId(String mViewpointId){
        viewpointId = mViewpointId;
    }

    @Override
    public void onBeforeRequest() {
        // With an empty id the request field is left as it was.
        if(!TextUtils.isEmpty(viewpointId)){
            request = ViewpointProto.GetViewpointInfoReq.newBuilder().setNeedGameInfo(needGameInfo)
                    .setUuid(AccountManager2.getInstance().getUuid()).setViewpointId(viewpointId).build();
        }
    }

    public void setNeedGameInfo(boolean needGameInfo){
        this.needGameInfo = needGameInfo;
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        try {
            return ViewpointProto.GetViewpointInfoRsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            // Malformed bytes yield null, which toResult turns into a null result.
            return null;
        }
    }

    @Override
    protected ViewpointResult toResult(Message response) {
        ViewpointProto.GetViewpointInfoRsp data = (ViewpointProto.GetViewpointInfoRsp) response;
        if(data == null){
            return null;
        }
        ViewpointResult result = new ViewpointResult();
        ViewpointInfo viewpointInfo =  ViewpointInfo.fromViewpointProto(data.getViewpoint());
        // Relation flags are merged only when both a viewpoint and its user exist; otherwise the
        // result carries the info unchanged, or null.
        if(viewpointInfo!= null && data.getRelation()!= null){
            User user = viewpointInfo.getUser();
            if(user != null){
                RelationProto.Relation relation = data.getRelation();
                user.setBothFollowing(relation.getIsBothFollowing());
                user.setFollowing(relation.getIsFollowing());
            }
        }
        result.setData(viewpointInfo);
        return result;
    }

    @Override
    protected ViewpointResult loadCache() {
        return readCacheResult();
    }

    @Override
    protected boolean useCache() {
        // Disables the cache path, and readCacheResult returns null in any case.
        return false;
    }

    protected ViewpointResult readCacheResult() {
        return null;
    }
}
