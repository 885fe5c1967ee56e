/*
 * Sends a paged game search for a keyword set beforehand, decodes the reply and maps each game
 * entry to a game search item. On one page the reply's extra tag info becomes a tag item at the
 * head of the list, and the result records that it has this header. No cache is used, and the
 * cache load returns null.
 */
package com.evteria.knights.ui.search.task;

import android.content.Context;

import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.SearchProto;
import com.evteria.knights.ui.search.model.GameSearchItem;
import com.evteria.knights.ui.search.model.SearchResultItem;
import com.evteria.knights.ui.search.model.TagSearchItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GameSearchTask extends MilinkLoader {

    private String keyword;

    public GameSearchTask(Context context, ResultListener listener) {
        super(context, listener);
        this.command = "knights.search.game";
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onBeforeRequest() {
        // Pages hold 20 games, and the offset skips the earlier pages, so page 2 asks for games 20
        // through 39.
        request = SearchProto.SearchGameReq.newBuilder()
                .setCount(20)
                .setKeyWords(keyword)
                .setOffset((page - 1) * 20)
                .build();
    }

    @Override
    protected Message parseBytes(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return SearchProto.SearchGameRsp.parseFrom(bytes);
    }

    protected GameSearchResult createEmptyResult() {
        return null;
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    /**
     * Returns null for a null or other-typed message. Otherwise it returns a result whose data is
     * left unset when the reply lists no games.
     */
    protected GameSearchResult parseResult(Message protoMessage) {
        GameSearchResult result = null;
        if (protoMessage != null && protoMessage instanceof SearchProto.SearchGameRsp) {
            result = new GameSearchResult();
            SearchProto.SearchGameRsp rsp = (SearchProto.SearchGameRsp) protoMessage;

            List<SearchProto.SearchGameInfo> infoList = rsp.getSearchGameInfosList();
            if (!AppUtils.isListEmpty(infoList)) {
                List<SearchResultItem> list = new ArrayList<>(infoList.size());
                for (SearchProto.SearchGameInfo info : infoList) {
                    list.add(new GameSearchItem(info));
                }

                // The tag header is added only on page 2, and only when that page has games and
                // the reply carries extra info. Inserting at index 0 puts it ahead of that page's
                // games, so the list holds one more entry than the reply had games.
                if(page == 2 && rsp.hasInfo()) {
                    result.setHasTagHeader(true);
                    TagSearchItem tagItem = new TagSearchItem(rsp.getInfo());
                    list.add(0, tagItem);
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
        return createEmptyResult();
    }
}
