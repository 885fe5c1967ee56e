/*
 * Fetches one section of a sub-channel ten items at a time and parses the reply according to
 * sectionType. Callers set channelId, sectionId and sectionType before the request is built; any
 * left unset go out as 0. The reply becomes viewpoint rows or channel rows through
 * SubChannelResult or HomePageItemBuilder, and noMoreData follows the reply's hasMore.
 */
package com.evteria.knights.ui.homepage.builder;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.proto.ChannelProto;
import com.evteria.knights.util.DeviceInfo;

public class SubChannelLoader extends MilinkLoader {

    private int channelId;

    private int sectionType;

    private int sectionId;

    public SubChannelLoader(Context context) {
        super(context);
        command = "knights.viewpoint.getSubChannelList";
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    @Override
    public void onBeforeRequest() {
        ChannelProto.GetSubChannelListReq.Builder builder = ChannelProto.GetSubChannelListReq.newBuilder();
        builder.setChannelId(channelId)
                .setSectionId(sectionId)
                .setSectionType(sectionType)
                .setUuid(AccountManager2.getInstance().getUuid())
                .setLimit(10)
                .setOffset((page - 1) * 10);
        if (!TextUtils.isEmpty(DeviceInfo.imeiMd5)) {
            builder.setImei(DeviceInfo.imeiMd5);
        }
        request = builder.build();
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        try {
            return ChannelProto.GetSubChannelListRsp.parseFrom(bytes);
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
        return false;
    }

    @Override
    protected LoadResult loadCache() {
        return createEmptyResult();
    }

    /**
     * Returns null rather than an empty result.
     */
    protected SubChannelResult createEmptyResult() {
        return null;
    }

    protected SubChannelResult parseResponse(Message message) {
        if (message == null) {
            return null;
        }
        SubChannelResult result = new SubChannelResult();
        ChannelProto.GetSubChannelListRsp rsp = (ChannelProto.GetSubChannelListRsp) message;
        // This is set before the type check, so even an unhandled section type updates the paging
        // flag.
        noMoreData = !rsp.getHasMore();
        // Section type 1 fills viewpointItems, while types 2 and 5 fill channelItems through two
        // different parsers. Any other type leaves both lists null, so the result reports empty.
        if (sectionType == 1) {
            result.setViewpointItems(SubChannelResult.parseViewpointItems(rsp.getContent()));
        } else if (sectionType == 2) {
            result.setChannelItems(SubChannelResult.parseChannelItems(rsp.getContent()));
        } else if (sectionType == 5) {
            result.setChannelItems(HomePageItemBuilder.buildItemList(rsp.getContent()));
        }
        return result;
    }

}
