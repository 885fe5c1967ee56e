/*
 * Requests feed pages by command name, decodes each protobuf reply into a FeedsListResult, and
 * keeps the newest and oldest create timestamps between requests. The first page asks from the
 * newest timestamp and later pages from the oldest, so updateTimestamps must run on every parsed
 * reply or cached load before the next page is requested. One reply is also kept in the local
 * database under id 6 and read back when the cache is used.
 */
package com.evteria.knights.ui.knightscircle.loader;

import android.content.Context;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.GCData;
import com.evteria.knights.dao.GCDataDao;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.FeedsProto;
import com.evteria.knights.util.AppUtils;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * 加载feeds
 */
public class FeedsListLoader extends MilinkLoader {

    private long newestTs;
    private long oldestTs;

    public FeedsListLoader(Context context, ResultListener resultListener) {
        super(context, resultListener);
        this.command = "knights.feeds.getFeedsList";
    }

    @Override
    public void onBeforeRequest() {
        FeedsProto.GetFeedsListReq.Builder builder = FeedsProto.GetFeedsListReq.newBuilder();
        if (AccountManager2.getInstance().isLoggedIn()) {
            builder.setUuid(AccountManager2.getInstance().getUuid());
        }
        builder.setLimit(10);
        // Page 1 sends newestTs with type 1, and any other page sends oldestTs with type 2; each
        // asks for up to 10 items.
        builder.setTs(page == 1 ? newestTs : oldestTs);
        builder.setType(page == 1 ? 1 : 2);// 1:最新时间, 2: 最老时间
        request = builder.build();
    }

    @Override
    protected LoadResult toResult(Message message) {
        return parseResponse(message);
    }

    @Override
    protected LoadResult loadCache() {
        return loadFromCache();
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        try {
            return FeedsProto.GetFeedsListRsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    protected FeedsListResult loadFromCache() {
        QueryBuilder<GCData> qb = DaoManager.getInstance().getGCDataDao().queryBuilder();
        qb = qb.where(GCDataDao.Properties.Id.eq(6L));
        // Any query or decode error is printed and null is returned, as is a cached reply that
        // yields no items.
        try {
            final GCData gcData = qb.list() != null && qb.list().size() > 0 ? qb.list().get(0) : null;
            if (gcData == null) {
                return null;
            }
            // ISO-8859-1 maps each byte to one char and back, so the payload string round-trips
            // the protobuf bytes unchanged.
            FeedsListResult result = updateTimestamps(FeedsProto.GetFeedsListRsp.parseFrom(gcData.getPayload().getBytes("iso-8859-1")));
            if (result != null && !AppUtils.isListEmpty(result.getData())) {
                return result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected boolean useCache() {
        return true;
    }


    protected FeedsListResult parseResponse(Message result) {
        if (result == null) {
            return null;
        }
        // Only a reply received while page equals 2 is written to the cache, replacing the earlier
        // row with the same id. A write failure is printed and does not block the result.
        if (page == 2) {
            try {
                GCData gcData = new GCData();
                gcData.setId(6L);
                gcData.setPayload(new String(result.toByteArray(), "iso-8859-1"));
                DaoManager.getInstance().getGCDataDao().insertOrReplace(gcData);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return updateTimestamps((FeedsProto.GetFeedsListRsp) result);
    }

    /**
     * 记录时间戳
     */
    private FeedsListResult updateTimestamps(FeedsProto.GetFeedsListRsp rsp) {
        // A reply with no infos still yields a result with both timestamps at 0, and those
        // overwrite the stored values; only a null reply leaves them as they were.
        FeedsListResult feedsListResult = FeedsListResult.fromRsp(rsp);
        if (feedsListResult != null) {
            this.newestTs = feedsListResult.newestTs;
            this.oldestTs = feedsListResult.oldestTs;
        }
        return feedsListResult;
    }
}
