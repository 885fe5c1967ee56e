/*
 * Loads one page of a user's installed games through the MilinkLoader command and turns the
 * response into GameItem entries inside a RelatedGameListLoader, along with its has-more flag. The
 * uuid must be set before onBeforeRequest builds the request, and the page number comes from the
 * base loader. No cache is used, and a response that fails to parse or has the wrong type yields a
 * null result.
 */
package com.evteria.knights.ui.topic.request;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.GameInfoProto;
import com.evteria.knights.proto.GameStatProto;
import com.evteria.knights.ui.topic.loader.RelatedGameListLoader;
import com.evteria.knights.ui.topic.model.GameItem;

import java.util.ArrayList;
import java.util.List;

public class InstalledGamesRequest extends MilinkLoader {

    /**
     * Sent as-is in each request, and stays 0 until setUuid is called.
     */
    private long uuid;

    @Override
    protected LoadResult toResult(Message result) {
        return parseResult(result);
    }

    @Override
    protected LoadResult loadCache() {

        return emptyResult();
    }


    public InstalledGamesRequest(Context context, ResultListener listener) {
        super(context, listener);
        command = "knights.game.getInstalledGames";
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    @Override
    public void onBeforeRequest() {
        // Pages are 1-based and 10 items long, so page 3 asks for offset 20.
        request = GameStatProto.GetInstalledGamesReq.newBuilder()
                .setUuid(uuid)
                .setOffset((page - 1) * 10)
                .setPageSize(10)
                .build();
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        try {
            return GameStatProto.GetInstalledGamesRsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            // A malformed payload becomes null, which parseResult turns into a null result.
            return null;
        }
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    protected RelatedGameListLoader emptyResult() {
        return null;
    }


    protected RelatedGameListLoader parseResult(Message result) {
        if (result == null || !(result instanceof GameStatProto.GetInstalledGamesRsp)) {
            return null;
        }
        GameStatProto.GetInstalledGamesRsp response = (GameStatProto.GetInstalledGamesRsp) result;
        RelatedGameListLoader relatedGameListLoader = new RelatedGameListLoader();
        relatedGameListLoader.setHasMore(response.getHasMore());
        List<GameItem> gameItems = new ArrayList<GameItem>();

        // One GameItem is made per game info, in response order.
        for (GameInfoProto.GameInfo gameInfo : response.getGameInfosList()) {
            gameItems.add(new GameItem(gameInfo));
        }

        relatedGameListLoader.setData(gameItems);

        return relatedGameListLoader;
    }
}
