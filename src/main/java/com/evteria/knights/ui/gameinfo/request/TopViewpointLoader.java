/*
 * Loads a game's pinned viewpoints through MilinkLoader. The constructor fixes the command, and
 * onBeforeRequest builds a GetTopViewpointInfoReq from the stored game id. Reply bytes are parsed
 * into a GetTopViewpointInfoRsp, and toResult turns it into a ViewpointListResult of top items.
 * The cache is not used.
 */
package com.evteria.knights.ui.gameinfo.request;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.viewpoint.request.ViewpointListResult;
import com.evteria.knights.util.AppUtils;

/**
 * 获取游戏置顶观点
 */
public class TopViewpointLoader extends MilinkLoader {
    /**
     * Defaults to 0 until setGameId is called, and is read only in onBeforeRequest.
     */
    private long gameId;

    public TopViewpointLoader(Context context) {
        super(context);
        // The command is fixed once here, while ScoreCountLoader sets its command on each request.
        command = "knights.viewpoint.getGameTopUpViewpointInfo";
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        try {
            return ViewpointProto.GetTopViewpointInfoRsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected LoadResult toResult(Message message) {
        return convertTopViewpoint(message);
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    @Override
    public void onBeforeRequest() {
        // gameId is read here, so a setGameId call after the request is built has no effect on
        // it.
        request = ViewpointProto.GetTopViewpointInfoReq.newBuilder()
                .setGameId(gameId)
                .build();
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    @Override
    protected LoadResult loadCache() {
        // createEmptyResult returns null, so no cached result is produced unless a subclass
        // overrides it.
        return createEmptyResult();
    }

    protected ViewpointListResult createEmptyResult() {
        return null;
    }

    protected ViewpointListResult convertTopViewpoint(Message message) {
        if (message == null) {
            // A null message, which comes from a parse failure, yields null, while an error reply
            // still yields a result object.
            return null;
        }
        ViewpointListResult result = new ViewpointListResult();
        ViewpointProto.GetTopViewpointInfoRsp rsp = (ViewpointProto.GetTopViewpointInfoRsp) message;
        // A non-zero retCode or an empty viewpoint list returns a result with no data set. For
        // example, retCode 0 with two viewpoints goes on to toTopItems, while retCode 1 returns
        // the bare result.
        if (rsp.getRetCode() != 0 || AppUtils.isListEmpty(rsp.getViewpointInfoList())) {
            return result;
        }
        result.setData(ViewpointListResult.toTopItems(rsp));
        return result;
    }
}
