/*
 * Pages through the user's purchased games with a MilinkLoader request. onBeforeRequest builds the
 * request for the given uuid and the current page. parseBytes decodes the reply bytes, and
 * toResult turns the decoded reply into a BuyGameInfoListTask that holds BuyGameInfo entries.
 * Caching is switched off, so each load goes to the network.
 */
package com.evteria.knights.payment.loader;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.payment.data.BuyGameInfo;
import com.evteria.knights.payment.request.BuyGameInfoListTask;
import com.evteria.knights.proto.PayProto;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyGameListRequest extends MilinkLoader {
    private long uuid;

    protected BuyGameInfoListTask convertToBuyGameResult(Message protoMessage) {
        PayProto.GetBuyGameListRsp getBuyGameListRsp = (PayProto.GetBuyGameListRsp) protoMessage;
        // Performs the same conversion as toResult, but returns the concrete task type.
        BuyGameInfoListTask buyGameResponse = buildBuyGameResult(getBuyGameListRsp);
        return buyGameResponse;
    }

    @Override
    protected LoadResult toResult(Message protoMessage) {
        PayProto.GetBuyGameListRsp getBuyGameListRsp = (PayProto.GetBuyGameListRsp) protoMessage;
        BuyGameInfoListTask buyGameResponse = buildBuyGameResult(getBuyGameListRsp);
        return buyGameResponse;
    }

    protected BuyGameInfoListTask createDefaultBuyGameResult() {
        return null;
    }

    @Override
    protected LoadResult loadCache() {
        // Yields null, since nothing is cached while useCache returns false.
        return createDefaultBuyGameResult();
    }

    public BuyGameListRequest(Context context, ResultListener listener, long uuid) {
        super(context, listener);
        this.command = "knights.pay.getBuyGameList";
        this.uuid = uuid;
    }

    @Override
    public void onBeforeRequest() {
        // page is the loader's current page, and each page asks for 10 entries, so page 2 covers
        // the next 10 after page 1.
        this.request = PayProto.GetBuyGameListReq.newBuilder().setUuid(uuid).setPage(page).setPageSize(10).build();
    }

    @Override
    protected Message parseBytes(byte[] result) {
        try {
            return PayProto.GetBuyGameListRsp.parseFrom(result);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    protected boolean useCache() {
        return false;
    }

    /**
     * A null reply gives a null result. A reply with no games still gives a task holding an empty
     * list, so callers can tell "nothing bought" from "no reply".
     */
    private BuyGameInfoListTask buildBuyGameResult(PayProto.GetBuyGameListRsp rsp) {
        BuyGameInfoListTask buyGameResponse = null;
        if (rsp != null) {
            buyGameResponse = new BuyGameInfoListTask();
            List<BuyGameInfo> buyGames = new ArrayList<BuyGameInfo>();
            List<PayProto.BuyGameInfo> retBuyGames = rsp.getBuyGamesList();
            if (null != retBuyGames && !AppUtils.isListEmpty(retBuyGames)) {
                for (PayProto.BuyGameInfo info : retBuyGames) {
                    buyGames.add(BuyGameInfo.fromProto(info));
                }
            }
            buyGameResponse.setData(buyGames);
        }
        return buyGameResponse;
    }
}
