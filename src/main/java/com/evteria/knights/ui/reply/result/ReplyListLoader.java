/*
 * Pages the reply list for one data id through the MilinkLoader request cycle, always from the
 * network because useCache is false. onBeforeRequest builds a GetReplyListReq for 10 replies from
 * the current seq and an optional reply id. parseBytes decodes the response, and toResult2 turns
 * it into list items via ReplyListResult.buildItems. The seq field is shared state: setSeq seeds
 * it, and each non-empty page moves it to the seq of that page's last reply, so the next request
 * continues from there.
 */
package com.evteria.knights.ui.reply.result;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.proto.ReplyProto;
import com.evteria.knights.ui.reply.item.ReplyInfoItem2;
import com.evteria.knights.ui.reply.item.ReplyItem;

import java.util.ArrayList;

/**
 * 加载评论列表
 */
public class ReplyListLoader extends MilinkLoader {

    private int seq;
    private String dataId;
    private String replyId;
    private int dataType;

    public ReplyListLoader(Context context, ResultListener listener) {
        super(context, listener);
        command = "knights.reply.getReplyList";
        dataType = 2;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    @Override
    public void onBeforeRequest() {
        ReplyProto.GetReplyListReq.Builder builder = ReplyProto.GetReplyListReq.newBuilder();
        builder.setPageSize(10);
        builder.setDataId(dataId);
        builder.setSeq(seq);
        builder.setDataType(dataType);
        builder.setNeedTotalCnt(true);
        // A seq of 0 or a missing reply id uses pull type 1. Otherwise the reply id is sent with
        // pull type 3 and then cleared, so only one request carries it and later pages fall back
        // to pull type 1.
        if (seq == 0 || TextUtils.isEmpty(replyId)) {
            builder.setPullType(1);
        } else { // 指定了回复id时，pull_type为3
            builder.setPullType(3);
            builder.setReplyId(replyId);
            replyId = "";
        }
        if (AccountManager2.getInstance().isLoggedIn()) {
            builder.setUuid(AccountManager2.getInstance().getUuid());
        }
        request = builder.build();
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        try {
            return ReplyProto.GetReplyListRsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            // A malformed payload yields null, which toResult2 turns into a null result.
            return null;
        }
    }

    @Override
    protected LoadResult loadCache() {
        // No cache is read; createEmptyResult returns null here.
        return createEmptyResult();
    }

    @Override
    protected LoadResult toResult(Message msg) {
        return toResult2(msg);
    }

    protected ReplyListResult createEmptyResult() {
        return null;
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    protected ReplyListResult toResult2(Message response) {
        ReplyListResult result = null;
        // A null response or any other message type gives a null result.
        if (response != null && response instanceof ReplyProto.GetReplyListRsp) {
            result = new ReplyListResult();
            ReplyProto.GetReplyListRsp replyResult = (ReplyProto.GetReplyListRsp) response;
            // Set before the list is checked, so the no-more-data flag also applies to empty
            // pages.
            noMoreData = !replyResult.getHasMore();
            // A seq of 0 marks the first page, which gets the total-count item in front.
            ArrayList<ReplyItem> resultList = ReplyListResult.buildItems(replyResult, seq == 0 ? true : false);
            // An empty page returns a result with no data and leaves seq unchanged.
            if (AppUtils.isListEmpty(resultList)) {
                return result;
            }
            // Walks backwards to the last reply body item, because buildItems appends one per
            // reply in response order; for example, a page whose last reply has seq 28 sets seq to
            // 28 for the next request.
            for (int i = resultList.size() - 1; i >= 0; i--) {
                if (resultList.get(i) instanceof ReplyInfoItem2) {
                    seq = ((ReplyInfoItem2) resultList.get(i)).getReplyInfo().getSeq();
                    break;
                }
            }
            result.setData(resultList);
        }
        return result;
    }


}
