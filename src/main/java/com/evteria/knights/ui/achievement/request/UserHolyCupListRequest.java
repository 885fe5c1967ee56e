/*
 * Loads one page of a user's per-game holy-cup counters and, on the first page only, a summary
 * counter item as well. onBeforeRequest builds the request from the uuid and the inherited page
 * with a page size of 10. parseBytes decodes the reply, and toResult maps it through toListResult
 * into a UserHolyCupListResult. The request status decides whether the summary is attached, so it
 * must report the first request when the first page is parsed.
 */
package com.evteria.knights.ui.achievement.request;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.proto.HonorProto;
import com.evteria.knights.ui.achievement.item.CupCounterListItem;
import com.evteria.knights.ui.achievement.item.CupListGameInfo;
import com.evteria.knights.ui.achievement.model.GameHolyCupCounter;
import com.evteria.knights.ui.achievement.result.UserHolyCupListResult;

import java.util.ArrayList;
import java.util.List;

public class UserHolyCupListRequest extends MilinkLoader {
    private long uuid;

    @Override
    public void onBeforeRequest() {
        request = HonorProto.GetUserHolyCupListReq.newBuilder().setUuid(uuid).setPage(page).setPageSize(10).build();
    }

    @Override
    protected Message parseBytes(byte[] data) {
        try {
            return HonorProto.GetUserHolyCupListRsp.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    protected UserHolyCupListResult nullResult() {
        return null;
    }

    protected UserHolyCupListResult toUserResult(Message result) {
        if (result == null) {
            return null;
        }
        return toListResult((HonorProto.GetUserHolyCupListRsp) result);
    }

    private UserHolyCupListResult toListResult(HonorProto.GetUserHolyCupListRsp result) {
        UserHolyCupListResult res = new UserHolyCupListResult();
        List<CupListGameInfo> list = new ArrayList<CupListGameInfo>();
        // The item count starts as the number of played games.
        res.setItemCount(result.getPlayGameCnt());
        // the first page also carries the cup counter item
        if (getStatus() == RequestStatus.FIRST_REQUEST) {
            // Example: with 7 played games, the first page reports 8 items and later pages report
            // 7.
            res.setItemCount(result.getPlayGameCnt() + 1);
            res.setCupCounter(toCupCounterResult(result));
        }
        List<HonorProto.GameHolyCupCounter> counters = result.getGameHolyCupCounterList();

        if (counters != null && !AppUtils.isListEmpty(counters)) {
            for (HonorProto.GameHolyCupCounter g : counters) {
                // Each proto counter becomes a GameHolyCupCounter model before it is turned into a
                // list row, with true passed for every row.
                CupListGameInfo item = CupListGameInfo.fromCounter(GameHolyCupCounter.fromProto(g),true);
                list.add(item);
            }
        }
        res.setData(list);
        return res;
    }

    /**
     * Builds the summary from the reply's cup counters, marks it as the user's own, and copies the
     * played-game and gained-cup totals onto it.
     */
    private CupCounterListItem toCupCounterResult(HonorProto.GetUserHolyCupListRsp result) {
        CupCounterListItem res = CupCounterListItem.fromCounters(result.getCupCounterList());
        res.setSelf(true);
        res.setPlayCount(result.getPlayGameCnt());
        res.setGainCount(result.getGainHolyCupCnt());
        return res;
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    @Override
    protected LoadResult toResult(Message message) {
        return toUserResult(message);
    }

    @Override
    protected LoadResult loadCache() {
        return nullResult();
    }

    public UserHolyCupListRequest(Context context, ResultListener listener, long uuid) {
        super(context, listener);
        command = "knights.honor.getUserHolyCupList";
        this.uuid = uuid;
    }

    @Override
    public void reset() {
        super.reset();
    }
}
