/*
 * Loads the current user's subscribed games through the MilinkLoader flow and mirrors the
 * subscribed ones into SubscribeManager. onBeforeRequest builds the request with the account uuid
 * and asks for game info. parseBytes decodes the reply, and toResult hands it to buildResult,
 * which splits the entries into a SubscribeGamesResult. No cache is used: useCache returns false
 * and loadCache returns the null empty result.
 */
package com.evteria.knights.ui.subscribe.request;

import android.content.Context;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.SubscribeProto;
import com.evteria.knights.ui.subscribe.SubscribeManager;
import com.evteria.knights.ui.subscribe.model.SubscribeGame;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MySubscribeGamesRequest extends MilinkLoader {

    private long uuid;

    @Override
    protected LoadResult toResult(Message message) {
        return buildResult(message);
    }

    @Override
    protected LoadResult loadCache() {
        return getEmptyResult();
    }

    public MySubscribeGamesRequest(Context context, ResultListener resultListener) {
        super(context, resultListener);
        this.command = "knights.subscribe.getMyGames";
    }

    @Override
    public void onBeforeRequest() {
        uuid = AccountManager2.getInstance().getUuid();
        request = SubscribeProto.GetMySubscribeGamesReq.newBuilder().setUuid(uuid).setNeedGameInfo(true).build();
    }

    @Override
    protected Message parseBytes(byte[] bytes) throws InvalidProtocolBufferException {
        return SubscribeProto.GetMySubscribeGamesRsp.parseFrom(bytes);
    }

    protected SubscribeGamesResult getEmptyResult() {
        return null;
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    /**
     * Returns null when the message is not a GetMySubscribeGamesRsp. Otherwise entries that
     * SubscribeGame judges empty are dropped, subscribed ones go to data and the rest go to games.
     * For example, three entries with one empty, one subscribed and one not give one game in each
     * list.
     */
    protected SubscribeGamesResult buildResult(Message message) {

        SubscribeGamesResult result = null;

        if (message != null && message instanceof SubscribeProto.GetMySubscribeGamesRsp) {
            result = new SubscribeGamesResult();

            SubscribeProto.SubscribeGames pbGames = ((SubscribeProto.GetMySubscribeGamesRsp) message).getGames();
            if (pbGames != null) {
                List<SubscribeProto.SubscribeGameInfo> pbSubGames = pbGames.getGameInfoList();
                // With no games, the result keeps null lists and the manager is cleared.
                if (!AppUtils.isListEmpty(pbSubGames)) {
                    ArrayList<SubscribeGame> transedSubGames = new ArrayList<>();
                    ArrayList<SubscribeGame> transedGames = new ArrayList<>();
                    for (SubscribeProto.SubscribeGameInfo pbSubGame : pbSubGames) {
                        SubscribeGame subscribeGame = new SubscribeGame(pbSubGame);
                        if (!subscribeGame.isEmpty()) {
                            if (subscribeGame.isSubscribed()) {
                                transedSubGames.add(subscribeGame);
                            } else {
                                transedGames.add(subscribeGame);
                            }
                        }
                    }

                    result.setGames(transedGames);
                    result.setData(transedSubGames);

                    // The manager is cleared before adding, so it holds exactly the subscribed
                    // games of this reply instead of piling up old ones.
                    SubscribeManager.getInstance().clearSubscriptions();
                    SubscribeManager.getInstance().addSubscriptions(transedSubGames);
                } else {
                    SubscribeManager.getInstance().clearSubscriptions();
                }
            }
        }
        return result;
    }
}
