/*
 * Sends a paged user search for a keyword set beforehand, decodes the reply and converts each user
 * entry to a user search item in reply order. Pages hold 10 users, half the page size of the game
 * and developer searches, and no cache is used.
 */
package com.evteria.knights.ui.search.task;

import android.content.Context;

import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.SearchProto;
import com.evteria.knights.ui.search.model.UserSearchItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class UserSearchTask extends MilinkLoader {

    private String keyword;

    public UserSearchTask(Context context, ResultListener listener) {
        super(context, listener);
        this.command = "knights.search.user";
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onBeforeRequest() {
        // The offset skips the earlier pages of 10, so page 1 starts at 0 and page 4 at 30. The
        // keyword must already be set when this runs.
        request =
                SearchProto.SearchUserReq.newBuilder()
                        .setKeyWords(keyword)
                        .setCount(10)
                        .setOffset((page - 1) * 10)
                        .build();
    }

    @Override
    protected Message parseBytes(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return SearchProto.SearchUserRsp.parseFrom(bytes);
    }

    protected UserSearchResult createEmptyResult() {
        return null;
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    /**
     * Returns null for a null or other-typed message. For a user reply it returns a result whose
     * data stays unset when no users came back.
     */
    protected UserSearchResult parseResult(Message protoMessage) {
        UserSearchResult result = null;
        if (protoMessage != null && protoMessage instanceof SearchProto.SearchUserRsp) {
            result = new UserSearchResult();
            SearchProto.SearchUserRsp rsp = (SearchProto.SearchUserRsp) protoMessage;

            List<SearchProto.SearchUserInfo> infoList = rsp.getSearchUserInfosList();
            if (!AppUtils.isListEmpty(infoList)) {
                List<UserSearchItem> list = new ArrayList<>(infoList.size());
                for (SearchProto.SearchUserInfo info : infoList) {
                    list.add(new UserSearchItem(info));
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

    /**
     * The cache load yields the null from createEmptyResult, consistent with useCache returning
     * false.
     */
    @Override
    protected LoadResult loadCache() {
        return createEmptyResult();
    }
}
