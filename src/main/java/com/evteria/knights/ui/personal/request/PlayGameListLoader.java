/*
 * Fetches one page of the games a user has played through the MilinkLoader request cycle. The
 * caller sets the target uuid, and onBeforeRequest builds a request for 10 entries from the
 * inherited page. parseBytes decodes the raw reply, and toResult turns it into a
 * PlayGameListResult holding the filtered game models and the server's total record count. Caching
 * is off, and loadCache yields null.
 */
package com.evteria.knights.ui.personal.request;

import android.content.Context;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.GameStatProto;
import com.evteria.knights.ui.personal.model.PlayGameInfoModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心玩过的游戏列表加载
 */
public class PlayGameListLoader extends MilinkLoader {

    /**
     * User whose games are requested. It stays 0 until setUuid is called, so set it before the
     * request is built.
     */
    private long uuid;

    public PlayGameListLoader(Context context, ResultListener resultListener) {
        super(context, resultListener);
        command = "knights.game.getPlayGames";
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    @Override
    public void onBeforeRequest() {
        // The inherited page is read when the request is built, so each request picks up the
        // current page; the page size is fixed at 10.
        request = GameStatProto.GetPlayGamesReq.newBuilder()
                .setUuid(uuid)
                .setPage(page)
                .setPageSize(10)
                .build();
    }

    @Override
    protected Message parseBytes(byte[] data) throws InvalidProtocolBufferException {
        return GameStatProto.GetPlayGamesRsp.parseFrom(data);
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    /**
     * No placeholder result exists, so loadCache hands back null.
     */
    protected PlayGameListResult createEmptyResult() {
        return null;
    }

    @Override
    protected LoadResult toResult(Message response) {
        return toPlayGameListResult(response);
    }

    @Override
    protected LoadResult loadCache() {
        return createEmptyResult();
    }

    protected PlayGameListResult toPlayGameListResult(Message response) {
        // A null reply or a message of another type produces no result at all, not an empty one.
        if (response == null || !(response instanceof GameStatProto.GetPlayGamesRsp)) {
            return null;
        }
        PlayGameListResult result = new PlayGameListResult();
        GameStatProto.GetPlayGamesRsp rsp = (GameStatProto.GetPlayGamesRsp) response;
        result.setData(toPlayGameModels(rsp.getLatestPlayGame()));
        // The total is the server's record count, not the size of the filtered list, so it can
        // exceed the number of models shown.
        result.setTotalCount(rsp.getTotalRecordCnt());
        return result;
    }

    private ArrayList<PlayGameInfoModel> toPlayGameModels(GameStatProto.LatestPlayGame latestPlayGame) {
        // Returns null, not an empty list, when the reply holds no games.
        if (latestPlayGame == null) {
            return null;
        }

        List<GameStatProto.PlayGame> list = latestPlayGame.getPlayGamesList();
        if (AppUtils.isListEmpty(list)) {
            return null;
        }

        ArrayList<PlayGameInfoModel> models = new ArrayList<PlayGameInfoModel>(list.size());
        for (GameStatProto.PlayGame playGame : list) {
            PlayGameInfoModel model = new PlayGameInfoModel(playGame);
            // Excluded games are dropped, so a page of 10 records can yield fewer models, or an
            // empty list if all 10 are excluded.
            if (!model.isExcluded()) {
                models.add(model);
            }
        }
        return models;
    }
}
