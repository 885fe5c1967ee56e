/*
 * Fetches one page of replies on a background task by sending a GetReplyListReq straight through
 * PacketSender, then hands a ReplyListResult to a ResultListener. The seq, data id and uuid
 * captured at construction feed the request built in onPreExecute. After a non-empty page, seq
 * moves to one below the first reply's seq, so the next execute continues from there. The running
 * flag is set in onPreExecute and cleared in deliverResult, and execute starts a task only while
 * it is false.
 */
package com.evteria.knights.ui.reply.result;

import android.os.AsyncTask;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.proto.ReplyInfoProto;
import com.evteria.knights.proto.ReplyProto;
import com.evteria.knights.ui.reply.item.ReplyCountItem;
import com.evteria.knights.ui.reply.item.ReplyItem;

import java.util.ArrayList;
import java.util.List;

public class ReplyListPreloader {
    private int seq;
    private long uuid;
    private String dataId;
    private ResultListener<ReplyListResult> callback;
    private boolean running;

    public ReplyListPreloader(int seq, String dataId, ResultListener<ReplyListResult> listener) {
        this.seq = seq;
        this.dataId = dataId;
        callback = listener;
        // Read once here, so a later account change does not alter the uuid this preloader sends.
        uuid = AccountManager2.getInstance().getUuid();
    }

    public void execute() {
        if (!running) {
            TaskExecutors.executeLevel2(new PreloadTask(), new Void[0]);
        }
    }

    private class PreloadTask extends AsyncTask<Void, Void, ReplyListResult> {
        private ReplyProto.GetReplyListReq request;

        @Override
        protected ReplyListResult doInBackground(Void... params) {
            ReplyListResult result = null;
            if (request != null) {
                PacketData reqData = new PacketData();
                reqData.setData(request.toByteArray());
                reqData.setCommand("knights.reply.getReplyList");
                LogFacade.error("PreReplyListAsyncTask request : \n" + request.toString());
                long start = System.currentTimeMillis();
                // Blocks this background thread with a timeout argument of 10000; a null packet
                // leaves result null, which deliverResult reports as an error.
                PacketData rspData = PacketSender.getInstance().sendData(reqData, 10000);
                LogFacade.error("start=" + start + "end=" + System.currentTimeMillis() + "serverTime = end - start =" + (System.currentTimeMillis() - start));
                LogFacade.error("PreReplyListAsyncTask rspData =" + rspData);

                if (rspData != null) {
                    try {
                        ReplyProto.GetReplyListRsp response = ReplyProto.GetReplyListRsp.parseFrom(rspData.getData());
                        LogFacade.error("PreReplyListAsyncTask response : \n" + response.toString());
                        // Any response that parses yields a non-null result, even when it holds no
                        // replies.
                        result = new ReplyListResult();
                        boolean finished = !response.getHasMore();
                        List<ReplyInfoProto.ReplyInfo> replies = response.getReplysList();
                        result.setFinished(finished);
                        // With replies, seq advances and items are built. With none, data is set
                        // only when finished; otherwise the result carries no data.
                        if (!AppUtils.isListEmpty(replies)) {
                            // Example: a first reply with seq 50 sets the next request's seq to
                            // 49.
                            int seq = replies.get(0).getSeq();
                            ReplyListPreloader.this.seq = seq -1;
                            // finished is passed as isFirstLoad, so the total-count item heads the
                            // list only on a page that reports no more data.
                            ArrayList<ReplyItem> resultList = ReplyListResult.buildItems(response,finished);
                            result.setData(resultList);
                            result.setFinished(finished);
                        }else {
                            if(finished){ //评论已经结束时，只返回评论总数
                                ReplyCountItem replyCountItem = new ReplyCountItem(response.getTotalRecordCnt());
                                ArrayList<ReplyItem> resultCountList = new ArrayList<>();
                                resultCountList.add(replyCountItem);
                                result.setData(resultCountList);
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // A parse failure is only printed, and result stays null.
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            running = true;
            // Runs before doInBackground and reads the current seq, so each execute picks up the
            // seq left by the previous page.
            ReplyProto.GetReplyListReq.Builder builder = ReplyProto.GetReplyListReq.newBuilder();
            builder.setNeedTotalCnt(true);
            builder.setSeq(seq);
            builder.setDataId(dataId);
            builder.setDataType(1);
            // A uuid of 0 is left out of the request.
            if (uuid != 0L) {
                builder.setUuid(uuid);
            }
            builder.setPullType(2);

            builder.setPageSize(10);
            request = builder.build();
        }

        @Override
        protected void onPostExecute(ReplyListResult result) {
            super.onPostExecute(result);
            deliverResult(result);
        }

        protected void deliverResult(ReplyListResult result) {
            // A null result is first reported through onCode(-1) and is then still passed to
            // onResult.
            if (result == null && callback != null) {
                callback.onCode(-1);
            }
            if (callback != null) {
                callback.onResult(result);
            }
            // Cleared only after delivery, so execute can start the next page once this one has
            // been handed over.
            running = false;
        }
    }
}
