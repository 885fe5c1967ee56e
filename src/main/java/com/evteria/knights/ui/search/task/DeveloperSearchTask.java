/*
 * Sends a paged developer search under its command, decodes the reply and turns each developer
 * info into a developer search item. setKeyword stores the query, and it must run before
 * onBeforeRequest, because the request builder reads the keyword at that point. Caching is off,
 * and the cache load returns null.
 */
package com.evteria.knights.ui.search.task;

import android.content.Context;

import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.SearchProto;
import com.evteria.knights.ui.search.model.DeveloperSearchItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DeveloperSearchTask extends MilinkLoader {

    private String keyword;

    public DeveloperSearchTask(Context context, ResultListener listener) {
        super(context, listener);
        this.command = "knights.search.developer";
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onBeforeRequest() {
        // Pages hold 20 entries, and the offset skips the earlier pages, so page 1 starts at 0 and
        // page 3 at 40.
        request =
                SearchProto.SearchDeveloperReq.newBuilder()
                        .setCount(20)
                        .setKeyWords(keyword)
                        .setOffset((page - 1) * 20)
                        .build();
    }

    @Override
    protected Message parseBytes(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return SearchProto.SearchDeveloperRsp.parseFrom(bytes);
    }

    protected DeveloperSearchResult createEmptyResult() {
        return null;
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    /**
     * Returns null for a null or other-typed message. For a developer reply it returns a result
     * whose data stays unset when the reply has no infos, and otherwise holds one item per info in
     * reply order.
     */
    protected DeveloperSearchResult parseResult(Message protoMessage) {
        DeveloperSearchResult result = null;
        if(protoMessage != null && protoMessage instanceof SearchProto.SearchDeveloperRsp) {
            result = new DeveloperSearchResult();
            SearchProto.SearchDeveloperRsp rsp = (SearchProto.SearchDeveloperRsp) protoMessage;

            List<SearchProto.DeveloperInfo> infosList = rsp.getInfosList();
            if(!AppUtils.isListEmpty(infosList)) {
                List<DeveloperSearchItem> list = new ArrayList<>(infosList.size());
                for(SearchProto.DeveloperInfo item : infosList) {
                    list.add(new DeveloperSearchItem(item));
                }
                result.setData(list);
            }
        }
        return result;
    }

    @Override
    protected LoadResult toResult(Message protoMessage) {
        return parseResult(protoMessage);
    }

    @Override
    protected LoadResult loadCache() {
        // The cache load yields the null from createEmptyResult, consistent with useCache
        // returning false.
        return createEmptyResult();
    }
}
