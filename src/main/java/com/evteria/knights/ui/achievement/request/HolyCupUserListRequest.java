/*
 * Fetches one page of users who gained a given holy cup in a game and turns them into
 * ConquerorInfo rows. The constructor fixes uuid, game and cup ids. onBeforeRequest adds the
 * inherited page number and a fixed page size of 10, so the page in effect when the request is
 * built is the one fetched. parseBytes decodes the reply, and toResult maps it with no caching.
 */
package com.evteria.knights.ui.achievement.request;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.proto.HonorProto;
import com.evteria.knights.ui.achievement.item.ConquerorInfo;
import com.evteria.knights.ui.achievement.model.GainHolyCupUser;
import com.evteria.knights.ui.achievement.result.HolyCupUserListResult;

import java.util.ArrayList;
import java.util.List;

public class HolyCupUserListRequest extends MilinkLoader {
    private long uuid;
    private long gameId;
    private int cupId;

    public HolyCupUserListRequest(Context context, ResultListener listener, long uuid, long gameId, int cupId) {
        super(context, listener);
        command = "knights.honor.getHolyCupUserList";
        this.uuid = uuid;
        this.gameId = gameId;
        this.cupId = cupId;
    }

    @Override
    public void onBeforeRequest() {
        request = HonorProto.GetHolyCupUserListReq.newBuilder().setUuid(uuid).setGameId(gameId).setCupId(cupId).setPage(page).setPageSize(10).build();
    }

    @Override
    protected Message parseBytes(byte[] data) {
        try {
            return HonorProto.GetHolyCupUserListRsp.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    protected HolyCupUserListResult nullResult() {
        return null;
    }

    protected HolyCupUserListResult toUserListResult(Message result) {
        if (result == null) {
            return null;
        }
        return toUserResult((HonorProto.GetHolyCupUserListRsp) result);
    }

    private HolyCupUserListResult toUserResult(HonorProto.GetHolyCupUserListRsp result) {
        HolyCupUserListResult res = new HolyCupUserListResult();
        // The total number of gainers comes from the reply, whatever number of users this page
        // holds.
        res.setGainUserCount(result.getGainUserCount());
        List<HonorProto.GainHolyCupUser> users = result.getGainUserList();
        List<ConquerorInfo> list = new ArrayList<ConquerorInfo>();

        // An empty user list yields an empty data list, not null.
        if (!AppUtils.isListEmpty(users)) {
            for (HonorProto.GainHolyCupUser u : users) {
                // Each proto user is first wrapped as a GainHolyCupUser model, then turned into a
                // display row.
                list.add(ConquerorInfo.fromUser(GainHolyCupUser.fromProto(u)));
            }
        }
        res.setData(list);
        return res;
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    @Override
    protected LoadResult toResult(Message message) {
        return toUserListResult(message);
    }

    @Override
    protected LoadResult loadCache() {
        return nullResult();
    }

    @Override
    public void reset() {
        super.reset();
    }
}
