/*
 * Fetches one game's holy-cup list for a user over the command channel and turns the protobuf
 * reply into a flat list for a sectioned view. The constructor fixes the command and ids,
 * onBeforeRequest builds the request from them, parseBytes decodes the reply, and toResult maps it
 * into a GameHolyCupListResult. The list holds a gained header with gained cup rows, then an
 * ungained header with ungained cup rows, and each section appears only when its condition holds.
 * No cache is used, so every load goes to the network.
 */
package com.evteria.knights.ui.achievement.request;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.HolyCupProto;
import com.evteria.knights.proto.HonorProto;
import com.evteria.knights.ui.achievement.item.AchievementBase;
import com.evteria.knights.ui.achievement.item.CupInfo2;
import com.evteria.knights.ui.achievement.item.GameCupHeaderInfo;
import com.evteria.knights.ui.achievement.model.HolyCup;
import com.evteria.knights.ui.achievement.model.HolyCupRecord;
import com.evteria.knights.ui.achievement.result.GameHolyCupListResult;

import java.util.ArrayList;
import java.util.List;

public class GameHolyCupListRequest extends MilinkLoader {
    private long uuid;
    private long gameId;
    public GameHolyCupListRequest(Context context, ResultListener listener, long uuid, long gameId) {
        super(context, listener);
        command = "knights.honor.getGameHolyCupList";
        this.uuid = uuid;
        this.gameId = gameId;
    }

    @Override
    public void onBeforeRequest() {
        // uuid and gameId are read here, at request time, from the values captured in the
        // constructor.
        request = HonorProto.GetGameHolyCupListReq.newBuilder().setUuid(uuid).setGameId(gameId).build();
    }

    @Override
    protected Message parseBytes(byte[] data) {
        try {
            return HonorProto.GetGameHolyCupListRsp.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            // A malformed reply becomes null, which toListResult passes on as a null result
            // instead of throwing.
            return null;
        }
    }

    protected GameHolyCupListResult nullResult() {
        return null;
    }

    protected GameHolyCupListResult toListResult(Message result) {
        if (result == null) {
            return null;
        }
        return toGameListResult((HonorProto.GetGameHolyCupListRsp) result);
    }

    private GameHolyCupListResult toGameListResult(HonorProto.GetGameHolyCupListRsp result) {
        GameHolyCupListResult res = new GameHolyCupListResult();
        res.setActiveCount(result.getActiveCnt());
        res.setGameActiveCount(result.getGameActiveCnt());
        res.setConqueror(result.getConqueror());
        res.setFirstConqueror(result.getFirstConqueror());
        List<AchievementBase> list = new ArrayList<AchievementBase>();
        int gainCnt = 0;
        int nogainCnt = 0;
        // The gained section is skipped when the active count is zero, even if records exist.
        // gainCnt then stays 0, and the total counts only ungained cups.
        if (result.getGainCupsList() != null && result.getActiveCnt() > 0) {
            gainCnt = result.getGainCupsList().size();
            // This header carries the active count, not the number of gained records.
            GameCupHeaderInfo gainHeader = GameCupHeaderInfo.create(GameCupHeaderInfo.GameCupHeaderType.HEADER_TYPE_GAIN, result.getActiveCnt());
            list.add(gainHeader);
            for (HonorProto.HolyCupRecord record : result.getGainCupsList()) {
                // Rows take getGameActiveCnt, while the header above takes getActiveCnt.
                CupInfo2 cup = CupInfo2.fromRecord(HolyCupRecord.fromProto(record), result.getGameActiveCnt());
                list.add(cup);
            }
        }
        if (result.getUnGainCupsList() != null && result.getUnGainCupsList().size() > 0) {
            nogainCnt = result.getUnGainCupsList().size();
            // Unlike the gained header, this one carries the number of cups in its own section.
            GameCupHeaderInfo noGainHeader = GameCupHeaderInfo.create(GameCupHeaderInfo.GameCupHeaderType.HEADER_TYPE_NOGAIN, result.getUnGainCupsList().size());
            list.add(noGainHeader);
            for (HolyCupProto.HolyCup gc : result.getUnGainCupsList()) {
                CupInfo2 cup = CupInfo2.fromCup(HolyCup.fromProto(gc), result.getGameActiveCnt());
                list.add(cup);
            }
        }
        res.setGainCount(gainCnt);
        // Example: 4 gained and 6 ungained records give a gain count of 4 and a total of 10.
        res.setTotalCount(gainCnt + nogainCnt);
        // Both special cups are converted unconditionally, whatever the lists above held.
        HolyCupRecord conqueror = HolyCupRecord.fromProto(result.getGainConquerorCup());
        HolyCupRecord firstConqueror = HolyCupRecord.fromProto(result.getGainFirstConquerorCup());
        res.setConquerorCup(conqueror);
        res.setFirstConquerorCup(firstConqueror);
        res.setData(list);
        return res;

    }

    @Override
    protected boolean useCache() {
        return false;
    }

    @Override
    protected LoadResult toResult(Message message) {
        return toListResult(message);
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
