/*
 * Fetches the channel list over the loader's command channel and turns its content into homepage
 * list items wrapped in a ViewpointResult. onBeforeRequest builds the protobuf request, parseBytes
 * decodes the reply, and toResult hands it to parseResponse. When page is 2, parseResponse also
 * saves the raw reply into the GCData table under id 8. Because useCache returns true, loadCache
 * can rebuild the same result from that stored row through loadFromDb, and both paths finish in
 * parseChannelList.
 */
package com.evteria.knights.ui.homepage.builder;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.GCData;
import com.evteria.knights.dao.GCDataDao;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.ChannelProto;
import com.evteria.knights.util.DeviceInfo;

import de.greenrobot.dao.query.QueryBuilder;

public class ChannelLoader extends MilinkLoader {

    public ChannelLoader(Context context, ResultListener listener) {
        super(context, listener);
        command = "knights.viewpoint.getChannelList";
    }

    @Override
    public void onBeforeRequest() {
        ChannelProto.GetChannelListReq.Builder builder = ChannelProto.GetChannelListReq.newBuilder();
        // Channel id is always sent as 1, and the uuid comes from the current account.
        builder.setChannelId(1)
                .setUuid(AccountManager2.getInstance().getUuid());
        // The device hash is only set when it is non-empty, so the field stays unset otherwise.
        if (!TextUtils.isEmpty(DeviceInfo.imeiMd5)) {
            builder.setImei(DeviceInfo.imeiMd5);
        }
        request = builder.build();
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        try {
            // A malformed payload yields null instead of an exception, and parseResponse then
            // returns null for it.
            return ChannelProto.GetChannelListRsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    @Override
    protected LoadResult toResult(Message message) {
        return parseResponse(message);
    }

    @Override
    protected boolean useCache() {
        return true;
    }

    @Override
    protected LoadResult loadCache() {
        return loadFromDb();
    }

    protected ViewpointResult loadFromDb() {
        QueryBuilder<GCData> queryBuilder = DaoManager.getInstance().getGCDataDao().queryBuilder();
        // Reads back the row that parseResponse writes under the same id 8.
        queryBuilder.where(GCDataDao.Properties.Id.eq(8L));
        GCData gcData = null;
        if (queryBuilder.list() != null && queryBuilder.list().size() > 0) {
            gcData = queryBuilder.list().get(0);
        }
        ViewpointResult result = null;
        try {
            // The payload string is re-encoded with ISO-8859-1, the charset used when it was
            // stored, so the original protobuf bytes come back. Any decode or parse failure is
            // printed and null is returned.
            result = gcData == null ? null : parseChannelList(ChannelProto.GetChannelListRsp.parseFrom(gcData.getPayload().getBytes("iso-8859-1")));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    protected ViewpointResult parseResponse(Message message) {
        if (message == null) {
            return null;
        }
        ChannelProto.GetChannelListRsp rsp = (ChannelProto.GetChannelListRsp) message;
        if (rsp.getContent() == null) {
            return null;
        }
        // Only a reply fetched while page equals 2 replaces the stored copy; other pages are
        // parsed but not saved. insertOrReplace keeps one row per id, so each save overwrites the
        // last.
        if (page == 2) {
            try {
                // The raw bytes are stored as an ISO-8859-1 string so they can be restored unchanged
                GCData gcData = new GCData();
                gcData.setId(8L);
                gcData.setPayload(new String(message.toByteArray(), "iso-8859-1"));
                DaoManager.getInstance().getGCDataDao().insertOrReplace(gcData);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return parseChannelList(rsp);
    }

    /**
     * Returns null for a null reply, otherwise a result whose data is the item list
     * HomePageItemBuilder builds from the reply's content.
     */
    private ViewpointResult parseChannelList(ChannelProto.GetChannelListRsp rsp) {
        if (rsp == null) {
            return null;
        }
        ViewpointResult result = new ViewpointResult();
        result.setData(HomePageItemBuilder.buildItemList(rsp.getContent()));
        return result;
    }
}
