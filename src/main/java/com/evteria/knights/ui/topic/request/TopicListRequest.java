/*
 * Searches topics by keyword one page at a time and converts the response into TopicItem entries
 * inside a TopicSearchListLoader. The keyword is optional, and when it is null or empty the
 * request goes out without one. The cache is off. A response that is bad or cannot be parsed gives
 * null, while a valid response with no topics gives a loader whose data is never set.
 */
package com.evteria.knights.ui.topic.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.TopicProto;
import com.evteria.knights.ui.topic.loader.TopicSearchListLoader;
import com.evteria.knights.ui.topic.model.TopicItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicListRequest extends MilinkLoader {

    /**
     * Read at request time, so setKeyword must be called before onBeforeRequest.
     */
    private String keyword;

    @Override
    protected LoadResult toResult(Message result) {
        return parseResult(result);
    }

    @Override
    protected LoadResult loadCache() {
        return emptyResult();
    }

    public TopicListRequest(Context context, ResultListener listener) {
        super(context, listener);
        command = "knights.topic.getTopicList";
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onBeforeRequest() {
        TopicProto.GetTopicListC2SByNameReq.Builder requestBuilder = TopicProto.GetTopicListC2SByNameReq.newBuilder();
        requestBuilder.setPage(page)
                .setPageSize(10);
        // TextUtils.isEmpty is true for both null and an empty string, so neither is sent as a
        // keyword.
        if (!TextUtils.isEmpty(keyword)) {
            requestBuilder.setKeyWord(keyword);
        }
        request = requestBuilder.build();
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        try {
            return TopicProto.GetTopicListC2SByNameRsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    protected TopicSearchListLoader emptyResult() {
        return null;
    }

    @Override
    public void reset() {
        super.reset();
    }


    protected TopicSearchListLoader parseResult(Message result) {
        if (result == null || !(result instanceof TopicProto.GetTopicListC2SByNameRsp)) {
            return null;
        }

        TopicProto.GetTopicListC2SByNameRsp response = (TopicProto.GetTopicListC2SByNameRsp) result;

        TopicSearchListLoader topicSearchListLoader = new TopicSearchListLoader();

        List<TopicProto.SimpileKTopicInfo> topicInfos = response.getSimpileKTopicInfoList();

        // setData is skipped for an empty list, which leaves the loader's data at its default.
        if (!AppUtils.isListEmpty(topicInfos)) {
            List<TopicItem> topicItems = new ArrayList<TopicItem>();

            // One TopicItem is made per topic info, in response order, so five infos give five
            // items.
            for (TopicProto.SimpileKTopicInfo topicInfo : topicInfos) {
                topicItems.add(new TopicItem(topicInfo));
            }

            topicSearchListLoader.setData(topicItems);
        }

        return topicSearchListLoader;
    }
}
