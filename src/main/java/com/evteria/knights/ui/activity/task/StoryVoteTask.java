/*
 * Casts a vote on a data item in an activity on behalf of a web page and answers the page through
 * its JS bridge. The constructor reads the vote target from the page's JSON, doVote builds and
 * sends the request on the worker thread, and deliverResult wraps the reply in a callback message
 * on the UI thread. The WebView is held weakly, so a page that has gone away gets no answer.
 */
package com.evteria.knights.ui.activity.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.proto.LikeProto;
import com.evteria.knights.ui.webkit.WebUrlUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryVoteTask extends AsyncTask<Void, Void, LikeProto.VoteRsp> {
    /**
     * The weak reference keeps this task from holding the WebView in memory while the request
     * runs.
     */
    private WeakReference<WebView> webViewRef;
    private int actId;
    private String dataId;
    private String callbackId;
    private LikeProto.VoteReq voteReq;
    private long uuid;

    /**
     * optString yields an empty string and optInt yields 0 for a missing key; with a null jsonObj
     * both stay unset and doVote then sends nothing. The user id is captured here, when the task
     * is constructed.
     */
    public StoryVoteTask(WebView webview, String callbackId, JSONObject jsonObj) {
        webViewRef = new WeakReference<WebView>(webview);
        this.callbackId = callbackId;
        if (jsonObj != null) {
            this.dataId = jsonObj.optString("dataId");
            this.actId = jsonObj.optInt("actId");
            this.uuid = AccountManager2.getInstance().getUuid();
        }
    }

    @Override
    protected LikeProto.VoteRsp doInBackground(Void... voids) {
        return doVote();
    }

    protected LikeProto.VoteRsp doVote() {
        // The account is checked again here on the worker thread; an empty dataId, an actId of 0
        // or no account gives a null result without any request.
        if (!TextUtils.isEmpty(dataId) && actId != 0 && AccountManager2.getInstance().hasAccount()) {
            voteReq = LikeProto.VoteReq.newBuilder()
                    .setActId(actId)
                    .setDataId(dataId)
                    .setUuid(uuid)
                    .build();

            LikeProto.VoteRsp rsp = sendRequest();
            if (rsp != null) {
                LogFacade.error("StoryVoteTask response : \n" + rsp.toString());
                return rsp;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(LikeProto.VoteRsp rsp) {
        deliverResult(rsp);
    }

    protected void deliverResult(LikeProto.VoteRsp rsp) {
        super.onPostExecute(rsp);
        // No answer is sent once the WebView is gone or when the page supplied no callback id.
        if (webViewRef.get() != null && !TextUtils.isEmpty(callbackId)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("__msg_type", "callback");
                jsonObject.put("__callback_id", callbackId);

                JSONObject paramsObject = new JSONObject();
                try {
                    if (rsp == null) {
                        paramsObject.put("retCode", -1);
                    } else {
                        paramsObject.put("retCode", rsp.getRetCode());
                        paramsObject.put("errMsg", rsp.getErrMsg());
                    }
                    // __params holds the parameters as a JSON string rather than a nested object;
                    // a null reply gives the text {"retCode":-1} with no errMsg, while a reply
                    // with retCode 0 gives {"retCode":0,"errMsg":...}.
                    jsonObject.put("__params", paramsObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The message is sent even if a put above threw, carrying whichever fields were added
            // before the exception.
            WebUrlUtils.callJsBridge(webViewRef.get(), jsonObject.toString());
        }
    }

    private LikeProto.VoteRsp sendRequest() {
        LikeProto.VoteRsp rsp = null;
        if (voteReq != null) {
            PacketData data = new PacketData();
            data.setCommand("knights.like.vote");
            data.setData(voteReq.toByteArray());
            LogFacade.error("StoryVoteTask request : \n" + voteReq.toString());
            long start = System.currentTimeMillis();// 开始时间
            PacketData rspData = PacketSender.getInstance().sendData(data, 10 * 1000); //请求服务器
            LogFacade.error("start=" + start + "end=" + System.currentTimeMillis()
                    + "serverTime = end - start =" + (System.currentTimeMillis() - start));
            LogFacade.error("StoryVoteTask rspData =" + rspData);
            if (rspData != null) {
                try {
                    rsp = LikeProto.VoteRsp.parseFrom(rspData.getData());
                } catch (InvalidProtocolBufferException e) {
                    LogFacade.error("", "", e);
                }
            }
        }
        return rsp;
    }

}
