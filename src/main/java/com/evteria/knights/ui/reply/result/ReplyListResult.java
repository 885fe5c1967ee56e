/*
 * Holds one page of reply list items with a finished flag, and turns a GetReplyListRsp into the
 * flat item sequence of the reply list. buildItems is shared by ReplyListLoader and
 * ReplyListPreloader. It converts each proto reply to a ReplyInfo and lays out a fixed run of
 * items per reply, optionally led by a total-count item.
 */
package com.evteria.knights.ui.reply.result;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.proto.ReplyInfoProto;
import com.evteria.knights.proto.ReplyProto;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.reply.item.ReplyCountItem;
import com.evteria.knights.ui.reply.item.ReplyDividerItem;
import com.evteria.knights.ui.reply.item.ReplyInfoItem2;
import com.evteria.knights.ui.reply.item.ReplyItem;
import com.evteria.knights.ui.reply.item.ReplyListItem;
import com.evteria.knights.ui.reply.item.ReplyUserItem2;
import com.evteria.knights.ui.reply.item.ReplyViewType;

import java.util.ArrayList;
import java.util.List;

public class ReplyListResult extends LoadResult<List<ReplyItem>> {

    private boolean finished;

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public boolean isEmpty() {
        // Judged only by the item list, so a result with a finished flag but no data still counts
        // as empty.
        return AppUtils.isListEmpty(getData());
    }

    /**
     * Returns null, not an empty list, when the response is null, has no replies, or every reply
     * fails ReplyInfo.fromProto; the loader checks the result with AppUtils.isListEmpty.
     */
    public static ArrayList<ReplyItem> buildItems(ReplyProto.GetReplyListRsp response, boolean isFirstLoad) {
        ArrayList<ReplyItem> resultList = null;
        if (response != null) {
            List<ReplyInfoProto.ReplyInfo> replies = response.getReplysList();
            if (!AppUtils.isListEmpty(replies)) {
                ArrayList<ReplyInfo> replyInfos = new ArrayList<>(replies.size());
                for (ReplyInfoProto.ReplyInfo reply : replies) {
                    ReplyInfo replyInfo = ReplyInfo.fromProto(reply);
                    // Replies that fromProto turns into null are dropped, so one bad entry does
                    // not stop the rest of the page.
                    if(replyInfo != null){
                        replyInfos.add(replyInfo);
                    }
                }
                if (!AppUtils.isListEmpty(replyInfos)) {
                    resultList = new ArrayList<>();
                    // 评论总条数
                    if (isFirstLoad) {
                        ReplyCountItem replyCountItem = new ReplyCountItem(response.getTotalRecordCnt());
                        resultList.add(replyCountItem);
                    }
                    // 遍历，为每条评论生成对应的item
                    for (ReplyInfo reply : replyInfos) {
                        //评论作者类型的item (由user和honor构成)
                        ReplyUserItem2 userItem = new ReplyUserItem2(ReplyViewType.REPLY_USER_VIEW, reply);
                        // Each reply yields a user item, a body item, an optional sub-reply list
                        // and then a divider. For example, a first load of two replies where only
                        // the first has sub-replies gives count, user, info, list, divider, user,
                        // info, divider, which is eight items.
                        resultList.add(userItem);
                        //评论内容类型的item
                        ReplyInfoItem2 infoItem = new ReplyInfoItem2(ReplyViewType.REPLY_INFO_VIEW, reply);
                        resultList.add(infoItem);

                        // 精品回复列表
                        if (!AppUtils.isListEmpty(reply.getSubReplies())) {
                            // ReplyListItem takes its cursor from this reply's id and its count
                            // from getReplyCnt.
                            ReplyListItem listItem = new ReplyListItem(ReplyViewType.REPLY_LIST_VIEW, reply);
                            resultList.add(listItem);
                        }
                        // 添加分割线
                        ReplyDividerItem divider = new ReplyDividerItem(ReplyViewType.REPLY_DIVIDER_VIEW);
                        resultList.add(divider);
                    }
                }
            }
        }
        return resultList;
    }
}
