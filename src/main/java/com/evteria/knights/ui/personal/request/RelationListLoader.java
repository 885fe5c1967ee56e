/*
 * Loads one page of a user's followers or followings, chosen by relationType: 1 gives followers
 * and 2 gives followings. The caller sets the uuid and relation type. onBeforeRequest then picks
 * both the request message and the command, and parseBytes decodes with the matching type.
 * toResult wraps the user entries into a RelationListResult and sets the inherited noMoreData flag
 * from the server's hasMore. Paging uses a limit of 10, and caching is off.
 */
package com.evteria.knights.ui.personal.request;

import android.content.Context;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.RelationProto;
import com.evteria.knights.ui.personal.model.RelationUserInfoModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关系列表加载
 */
public class RelationListLoader extends MilinkLoader {

    /**
     * 1 for followers, 2 for followings. The default 0, or any other value, leaves request and
     * command unset and makes parseBytes return null.
     */
    private int relationType;

    private long uuid;

    /**
     * Unlike the other loaders, the command is not fixed here; onBeforeRequest chooses it for each
     * request.
     */
    public RelationListLoader(Context context, ResultListener resultListener) {
        super(context, resultListener);
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    @Override
    public void onBeforeRequest() {
        // The offset turns the page into a record index assuming page starts at 1: page 1 gives
        // offset 0, and page 3 gives (3 - 1) * 10 = 20.
        if (relationType == 1) {
            request = RelationProto.GetFollowerListReq.newBuilder()
                    .setUuid(uuid)
                    .setLimit(10)
                    .setOffset((page - 1) * 10)
                    .build();
            command = "knights.relation.getfollowerlist";
        } else if (relationType == 2) {
            request = RelationProto.GetFollowingListReq.newBuilder()
                    .setUuid(uuid)
                    .setLimit(10)
                    .setOffset((page - 1) * 10)
                    .build();
            command = "knights.relation.getfollowinglist";
        }
    }

    @Override
    protected Message parseBytes(byte[] data) throws InvalidProtocolBufferException {
        // Must see the same relationType as when the request was built, since the reply type
        // differs per relation.
        if (relationType == 1) {
            return RelationProto.GetFollowerListRsp.parseFrom(data);
        } else if (relationType == 2) {
            return RelationProto.GetFollowingListRsp.parseFrom(data);
        }
        return null;
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    protected RelationListResult createEmptyResult() {
        return null;
    }

    @Override
    protected LoadResult toResult(Message response) {
        return toRelationListResult(response);
    }

    @Override
    protected LoadResult loadCache() {
        return createEmptyResult();
    }

    /**
     * A null reply yields no result. A reply of any other type yields a result with null data and
     * leaves noMoreData unchanged.
     */
    protected RelationListResult toRelationListResult(Message response) {
        if (response == null) {
            return null;
        }
        RelationListResult result = new RelationListResult();
        if (response instanceof RelationProto.GetFollowerListRsp) {
            // noMoreData is the inverse of the server's hasMore flag and is shared loader state,
            // not part of the result.
            noMoreData = !((RelationProto.GetFollowerListRsp) response).getHasMore();
            result.setData(toRelationModels(((RelationProto.GetFollowerListRsp) response).getInfosList()));
        } else if (response instanceof RelationProto.GetFollowingListRsp) {
            noMoreData = !((RelationProto.GetFollowingListRsp) response).getHasMore();
            result.setData(toRelationModels(((RelationProto.GetFollowingListRsp) response).getInfosList()));
        }
        return result;
    }

    private List<RelationUserInfoModel> toRelationModels(List<RelationProto.RelationUserInfo> relationInfos) {
        // No entries gives null data rather than an empty list.
        if (AppUtils.isListEmpty(relationInfos)) {
            return null;
        }

        ArrayList<RelationUserInfoModel> models = new ArrayList<RelationUserInfoModel>(relationInfos.size());
        for (RelationProto.RelationUserInfo relationInfo : relationInfos) {
            models.add(new RelationUserInfoModel(relationInfo));
        }
        return models;
    }
}
