/*
 * Loads one honor's details and a page of its owners through the loader's command channel. The
 * loader calls onBeforeRequest to build the request from honorId and page, then parseBytes to
 * decode the reply, then toResult, which hands off to parseResult to build an HonorInfoResult.
 * Caching is turned off, and loadCache yields null.
 */
package com.evteria.knights.ui.honor.task;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.model.User;
import com.evteria.knights.proto.HonorProto;
import com.evteria.knights.proto.UserInfoProto;
import com.evteria.knights.ui.comment.data.ActivityInfo;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HonorInfoTask extends MilinkLoader<HonorInfoResult> {

    private int honorId;
    
    public HonorInfoTask(Context context, ResultListener<HonorInfoResult> result) {
        super(context, result);
        this.command = "knights.honor.honorInfo";
    }

    public void setHonorId(int honorId) {
        this.honorId = honorId;
    }

    @Override
    public void onBeforeRequest() {
        // The request is built right before each send, so setHonorId and the page must be set
        // before the load starts.
        request = HonorProto.HonorInfoReq.newBuilder()
                .setPage(page)
                .setHonorId(honorId)
                .build();
    }

    @Override
    protected HonorInfoResult toResult(Message result) {
        return parseResult(result);
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        // Malformed bytes become null, and parseResult turns a null message into a null result.
        try {
            return HonorProto.HonorInfoRsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    protected HonorInfoResult createResult() {
        return null;
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    protected HonorInfoResult parseResult(Message result) {
        HonorInfoResult honorInfoResult = null;
        if (result != null) {
            honorInfoResult = new HonorInfoResult();
            HonorProto.HonorInfoRsp messageLite = (HonorProto.HonorInfoRsp) result;
            // When the reply says there is no next page, noMoreData becomes true, so no further
            // page is requested.
            noMoreData = !messageLite.getHasNextPage();
            // The honor model is built from every reply, including a page that only adds owners.
            HonorInfoModel honorInfo = new HonorInfoModel(messageLite.getHonorInfo());
            honorInfo.setActivityInfo(ActivityInfo.fromProto(messageLite.getActivityInfo()));
            honorInfo.setProducerUser(new User(messageLite.getProducerUserInfo()));
            honorInfoResult.setHonorInfo(honorInfo);
            List<UserInfoProto.UserInfo> userInfoList = messageLite.getOwnerListList();
            // Owners and the page number are set only when the reply lists owners. Otherwise
            // ownerList stays null, and the result is empty only if the honor is also missing.
            if (!AppUtils.isListEmpty(userInfoList)) {
                ArrayList<User> users = new ArrayList<>(userInfoList.size());
                for (UserInfoProto.UserInfo val : userInfoList) {
                    users.add(new User(val));
                }
                honorInfoResult.setOwnerList(users);
                // Records the page counter minus one, e.g. 2 when page is 3.
                honorInfoResult.setPage(page - 1);
            }
        }
        return honorInfoResult;
    }

    @Override
    protected HonorInfoResult loadCache() {
        return createResult();
    }

}
