/*
 * Loads a game's score statistics through MilinkLoader. onBeforeRequest builds a
 * GetScoreCountV2Req from the stored data type, game id and current account uuid. Reply bytes are
 * parsed into a GetScoreCountV2Rsp, and toResult wraps its score counts as ScoreStatistics inside
 * a ScoreCountResult. The cache is not used.
 */
package com.evteria.knights.ui.gameinfo.request;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.comment.data.ScoreStatistics;

/**
 * 获取评分统计
 */
public class ScoreCountLoader extends MilinkLoader {

    /**
     * Both default to 0 until setGameId and setDataType are called.
     */
    private long gameId;
    private int dataType;

    public ScoreCountLoader(Context context) {
        super(context);
    }


    @Override
    protected Message parseBytes(byte[] bytes) {
        try {
            // A malformed reply is printed and mapped to null, and convertScoreCount then turns
            // that null into a null result.
            return ViewpointProto.GetScoreCountV2Rsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected LoadResult toResult(Message message) {
        return convertScoreCount(message);
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public void onBeforeRequest() {
        // Command and request are rebuilt on each call, so setGameId, setDataType and the account
        // uuid are read at that moment, not at construction.
        command = "knights.viewpoint.getScoreCountV2";
        request = ViewpointProto.GetScoreCountV2Req.newBuilder()
                .setDataType(dataType)
                .setGameId(gameId)
                .setUuid(AccountManager2.getInstance().getUuid())
                .build();
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    @Override
    protected LoadResult loadCache() {
        // With caching off, loadCache returns createEmptyResult, which is null here.
        return createEmptyResult();
    }

    protected ScoreCountResult createEmptyResult() {
        return null;
    }

    protected ScoreCountResult convertScoreCount(Message message) {
        if (message == null) {
            return null;
        }
        // The cast expects the message produced by parseBytes; any other Message type throws
        // ClassCastException.
        ViewpointProto.GetScoreCountV2Rsp rsp = (ViewpointProto.GetScoreCountV2Rsp) message;
        ScoreCountResult data = new ScoreCountResult();
        data.setData(ScoreStatistics.fromScoreCounts(rsp.getScoreCountList()));
        return data;
    }

}
