/*
 * Fetches one holy cup's gain record for a user and game package, then builds the rows for the cup
 * detail screen. The constructor captures uuid, package name and cup id, and onBeforeRequest packs
 * them into the request. parseBytes decodes the reply, and toResult maps it through
 * toRecordResult. The list starts with a cup info row, adds a screenshot row when the user's
 * record has one, and always ends with an owner-count title row.
 */
package com.evteria.knights.ui.achievement.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.HonorProto;
import com.evteria.knights.ui.achievement.item.AchievementItem;
import com.evteria.knights.ui.achievement.item.CupInfo;
import com.evteria.knights.ui.achievement.item.CupScreenInfo;
import com.evteria.knights.ui.achievement.item.CupTitleInfo;
import com.evteria.knights.ui.achievement.model.HolyCup;
import com.evteria.knights.ui.achievement.model.HolyCupRecord;
import com.evteria.knights.ui.achievement.result.HolyCupRecordResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Get the gained record of a holy cup
 */
public class HolyCupRecordRequest extends MilinkLoader {
    private long uuid;
    private String packageName;
    private int holyCupId;

    public HolyCupRecordRequest(Context context, ResultListener listener, long uuid, String packageName, int holyCupId) {
        super(context, listener);
        command = "knights.honor.getHolyCupGainRecord";
        this.uuid = uuid;
        this.packageName = packageName;
        this.holyCupId = holyCupId;
    }

    @Override
    public void onBeforeRequest() {
        request = HonorProto.GetHolyCupGainRecordReq.newBuilder().setUuid(uuid).setPackageName(packageName).setHolyCupId(holyCupId).build();
    }

    @Override
    protected Message parseBytes(byte[] data) {
        try {
            return HonorProto.GetHolyCupGainRecordRsp.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    protected HolyCupRecordResult nullResult() {
        return null;
    }

    protected HolyCupRecordResult toRecordResult(Message result) {
        if (result == null) {
            return null;
        }
        return toGainRecordResult((HonorProto.GetHolyCupGainRecordRsp) result);
    }

    /**
     * The owner share and the title both use the cup's owner count and the game's activated count
     * from the same reply.
     */
    private HolyCupRecordResult toGainRecordResult(HonorProto.GetHolyCupGainRecordRsp result) {
        HolyCupRecordResult res = new HolyCupRecordResult();
        res.setGameId(result.getGameId());
        int activeCnt = result.getGameActivatedCount();
        int ownerCnt = result.getHolyCup().getOwnerCnt();
        List<AchievementItem> list = new ArrayList<AchievementItem>();
        // The record row is built only when both the requesting uuid and the record's uuid are
        // positive; otherwise the bare cup is shown.
        if (uuid > 0 && result.getHolyCupRecord().getUuid() > 0) {
            HolyCupRecord record = HolyCupRecord.fromProto(result.getHolyCupRecord());
            record.setHolyCup(HolyCup.fromProto(result.getHolyCup()));
            CupInfo cupInfo = CupInfo.fromRecord(record);
            // Integer division runs before widening to float, so 3 owners of 8 active players
            // gives 37.0, not 37.5; a zero active count gives 0.
            cupInfo.setOwnerPercent(activeCnt != 0 ? ownerCnt * 100 / activeCnt : 0.0F);
            list.add(cupInfo);
            // The screenshot row follows the cup row only when the record carries a non-empty
            // screen value.
            if (!TextUtils.isEmpty(result.getHolyCupRecord().getScreen())) {
                CupScreenInfo screen = new CupScreenInfo(result.getHolyCupRecord().getScreen());
                list.add(screen);
            }
        } else {
            CupInfo cupInfo = CupInfo.fromCup(HolyCup.fromProto(result.getHolyCup()));
            cupInfo.setOwnerPercent(activeCnt != 0 ? ownerCnt * 100 / activeCnt : 0.0F);
            list.add(cupInfo);
        }
        // Added after both branches, so it always closes the list.
        CupTitleInfo title = new CupTitleInfo(ownerCnt);
        list.add(title);
        res.setData(list);
        return res;
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    @Override
    protected LoadResult toResult(Message message) {
        return toRecordResult(message);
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
