/*
 * Loader that turns filter fields set through its setters into one page of a viewpoint-list query,
 * sends it under a fixed command and converts the reply into a ViewpointListResult. Callers set
 * the fields first, and onBeforeRequest then copies them into the request. parseBytes and toResult
 * handle the reply. Caching is off, and loadCache yields whatever createEmptyResult returns, which
 * is null unless a subclass overrides it.
 */
package com.evteria.knights.ui.viewpoint.request;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class ViewpointListRequest extends MilinkLoader {
    private long gameId;

    private int owner = 0;

    /**
     * The default 3 is the same value TopSortItem selects for its latest tab.
     */
    private int sortType = 3;

    private int listType = 1;

    private int topicId;

    private int score = 0;

    private ArrayList<Integer> dataTypes;

    public ViewpointListRequest(Context context) {
        super(context);
        this.command = "knights.viewpoint.getViewpointList";
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public void onBeforeRequest() {
        ViewpointProto.GetViewpointListReq.Builder builder = ViewpointProto.GetViewpointListReq.newBuilder();
        // A game id of zero means no game filter. Otherwise the same id is sent both as the game
        // id and as the related object, with related type 1.
        if (gameId != 0) {
            builder.setGameId(gameId);
            builder.setRelObjId(gameId);
            builder.setRelObjType(1);
        }
        // page comes from the base loader. The page size is always 10.
        builder.setPage(page);
        builder.setPageSize(10);
        builder.setListType(listType);
        builder.setSortType(sortType);
        builder.setOwner(owner);
        //如果不是0则过滤star字段
        if (score != 0) {
            // Each score adds two values to the list. For example, score 3 sends 6 and 5.
            builder.addScoreList(score * 2);
            builder.addScoreList(score * 2 - 1);
        }
        if (!AppUtils.isListEmpty(dataTypes)) {
            // A single data type goes into the scalar field, and two or more go into the repeated
            // list instead. Both are never set together.
            if (dataTypes.size() == 1) {
                builder.setDataType(dataTypes.get(0));
            } else {
                builder.addAllDataTypeList(dataTypes);
            }
        }
        if (topicId != 0) {
            builder.setTopicId(topicId);
        }

        if (!AppUtils.isListEmpty(dataTypes) && dataTypes.size() == 1 && dataTypes.get(0) == 9) {
            builder.setOwner(owner);
        }
        request = builder.build();
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    /**
     * The list is created on first use and keeps duplicates. It lasts across requests until
     * clearDataTypes is called.
     */
    public void addDataType(Integer dataType) {
        if (dataTypes == null) {
            dataTypes = new ArrayList<>();
        }
        dataTypes.add(dataType);
    }

    public void clearDataTypes() {
        if (dataTypes != null) {
            dataTypes.clear();
        }
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        try {
            // A malformed reply yields null, which toListResult then returns as a null result.
            return ViewpointProto.GetViewpointListRsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    @Override
    protected LoadResult loadCache() {
        return createEmptyResult();
    }

    /**
     * Returns null here. It is protected so a subclass can supply what loadCache returns.
     */
    protected ViewpointListResult createEmptyResult() {
        return null;
    }

    /**
     * Wraps the converted rows and the reply's total record count. The row list itself is null
     * when the reply holds no usable viewpoints.
     */
    protected ViewpointListResult toListResult(Message message) {
        if (message == null) {
            return null;
        }
        ViewpointListResult result = new ViewpointListResult();
        result.setData(ViewpointListResult.toItems((ViewpointProto.GetViewpointListRsp) message));
        result.setTotalCount(((ViewpointProto.GetViewpointListRsp) message).getTotalRecordCnt());
        return result;
    }

    @Override
    protected LoadResult toResult(Message protoMessage) {
        return toListResult(protoMessage);
    }
}
