/*
 * Fetches up to 10 name suggestions for a partial keyword through one of three recommend commands,
 * chosen by type: 1 for games, 2 for users and any other value for developers. setType and
 * setKeyword must be called before the request is built, and type must not change until the reply
 * is parsed, because onBeforeRequest and parseBytes both branch on it. The names become a string
 * list, with the keyword placed first when it is absent. No cache is used.
 */
package com.evteria.knights.ui.search.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.Message;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.SearchProto;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendTask extends MilinkLoader {
    private String keyword;
    private int type;

    public RecommendTask(Context context, ResultListener listener) {
        super(context, listener);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onBeforeRequest() {
        // The command and request are chosen here on each load rather than in the constructor, so
        // one task can switch kinds between loads; the default type of 0 falls to the developer
        // branch.
        if (type == 1) {
            command = "knights.search.recommendgame";
            request = SearchProto.SearchRecommendGameReq.newBuilder()
                    .setKeyWords(keyword)
                    .setCount(10)
                    .build();
        } else if (type == 2) {
            command = "knights.search.recommenduser";
            request = SearchProto.SearchRecommendUserReq.newBuilder().setKeyWords(keyword).setCount(10)
                    .build();
        } else {
            command = "knights.search.recommenddeveloper";
            request = SearchProto.SearchRecommendDeveloperReq.newBuilder()
                    .setKeyWords(keyword)
                    .setCount(10)
                    .build();
        }
    }

    @Override
    protected Message parseBytes(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        // The decoder must match the command sent by onBeforeRequest, so both methods branch on
        // the same type values.
        if (type == 1) {
            return SearchProto.SearchRecommendGameRsp.parseFrom(bytes);
        } else if (type == 2) {
            return SearchProto.SearchRecommendUserRsp.parseFrom(bytes);
        } else {
            return SearchProto.SearchRecommendDeveloperRsp.parseFrom(bytes);
        }
    }

    protected RecommendResult createEmptyResult() {
        return null;
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    protected RecommendResult parseResult(Message protoMessage) {

        // The data is set before any check, so even a null message gives a non-null result with an
        // empty list, and the early returns below leave the keyword out.
        RecommendResult result = new RecommendResult();
        List<String> suggestions = new ArrayList<>();
        result.setData(suggestions);

        if (protoMessage == null) {
            return result;
        }

        if (protoMessage instanceof SearchProto.SearchRecommendGameRsp) {
            ProtocolStringList gameNamesList = ((SearchProto.SearchRecommendGameRsp) protoMessage)
                    .getGameNamesList();
            if (AppUtils.isListEmpty(gameNamesList)) {
                return result;
            } else {
                for (String name : gameNamesList) {
                    suggestions.add(name);
                }
            }
        } else if (protoMessage instanceof SearchProto.SearchRecommendUserRsp) {
            ProtocolStringList nicknames = ((SearchProto.SearchRecommendUserRsp) protoMessage).getNicknamesList();
            if (AppUtils.isListEmpty(nicknames)) {
                return result;
            } else {
                for (String name : nicknames) {
                    suggestions.add(name);
                }
            }
        } else {
            // Any message not matched above is treated as a developer reply by this cast.
            ProtocolStringList devNames = ((SearchProto.SearchRecommendDeveloperRsp) protoMessage).getDevNamesList();
            if (AppUtils.isListEmpty(devNames)) {
                return result;
            } else {
                for (String name : devNames) {
                    suggestions.add(name);
                }
            }
        }

        // the typed keyword itself is offered first unless it is already a suggestion
        boolean hasKeyword = false;
        for (String name : suggestions) {
            if (TextUtils.equals(name, keyword)) {
                hasKeyword = true;
                break;
            }
        }

        // A missing keyword goes to index 0. For keyword ab with names abc and abd the list
        // becomes ab, abc, abd, while names that already include ab stay unchanged.
        if (!hasKeyword) {
            suggestions.add(0, keyword);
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
