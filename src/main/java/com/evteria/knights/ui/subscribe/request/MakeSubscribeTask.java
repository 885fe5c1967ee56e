/*
 * Sends one subscribe request to the server off the main thread and reports the outcome with a
 * toast and a ResultListener callback. doInBackground reads the current account uuid. makeRequest
 * builds the request from that uuid and the type and data id given to the constructor.
 * sendToServer sends the packet and parses the reply, and a null response stands for every failure
 * before a reply is parsed. onPostExecute passes the response to handleResult on the main thread,
 * so setCallback must be called before the task finishes.
 */
package com.evteria.knights.ui.subscribe.request;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.proto.SubscribeProto;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.util.AppUtils;

public class MakeSubscribeTask extends AsyncTask<Void, Void, SubscribeProto.MakeSubscribeRsp> {

    private ResultListener<Void> callback;

    private int type;

    private String dataId;

    public MakeSubscribeTask(int type, String dataId) {
        super();
        this.type = type;
        this.dataId = dataId;
    }

    @Override
    protected SubscribeProto.MakeSubscribeRsp doInBackground(Void... params) {
        return sendRequest(params);
    }

    protected SubscribeProto.MakeSubscribeRsp sendRequest(Void... params) {
        long uuid = AccountManager2.getInstance().getUuid();
        return makeRequest(uuid, type, dataId);
    }

    @Override
    protected void onPostExecute(SubscribeProto.MakeSubscribeRsp makeSubscribeRsp) {
        handleResult(makeSubscribeRsp);
    }

    public void setCallback(ResultListener<Void> callback) {
        this.callback = callback;
    }

    /**
     * There are three outcomes. A null response shows the generic failure toast and reports code
     * -1. A non-zero retCode shows the server's message, or the generic one if that message is
     * empty, and reports that code. A retCode of 0 shows the success toast and calls onResult with
     * null, since the reply carries no data for the caller.
     */
    protected void handleResult(SubscribeProto.MakeSubscribeRsp result) {
        super.onPostExecute(result);
        if (result == null) {
            AppUtils.showLongToastForRes(R.string.subscribe_fail);
            callback.onCode(-1);
        } else if (result.getRetCode() != 0) {
            if (TextUtils.isEmpty(result.getErrMsg())) {
                AppUtils.showLongToastForRes(R.string.subscribe_fail);
            } else {
                AppUtils.showToast(result.getErrMsg(), Toast.LENGTH_SHORT);
            }
            callback.onCode(result.getRetCode());
        } else {
            AppUtils.showLongToastForRes(R.string.subscribe_success);
            callback.onResult(null);
        }

    }

    private SubscribeProto.MakeSubscribeRsp makeRequest(long uuid, int type, String dataId) {
        SubscribeProto.MakeSubscribeRsp subscribeRsp = null;
        // A zero uuid or an empty data id skips the network call and returns null, which
        // handleResult reports as code -1.
        if (uuid != 0 && !TextUtils.isEmpty(dataId)) {
            SubscribeProto.MakeSubscribeReq.Builder builder = SubscribeProto.MakeSubscribeReq.newBuilder();
            builder.setUuid(uuid);
            builder.setDataId(dataId);
            builder.setType(type);
            subscribeRsp = sendToServer(builder);
        }
        return subscribeRsp;
    }

    private SubscribeProto.MakeSubscribeRsp sendToServer(SubscribeProto.MakeSubscribeReq.Builder builder) {
        SubscribeProto.MakeSubscribeRsp subscribeRsp = null;
        if (builder != null) {
            PacketData rqData = new PacketData();
            rqData.setCommand("knights.subscribe.make");
            rqData.setData(builder.build().toByteArray());
            LogFacade.error("subscribeToServer request : \n" + builder.build().toString());
            long start = System.currentTimeMillis();
            // Blocks this background thread until sendData returns, passing 10 * 1000 (10000) with
            // the packet. A null reply leaves the result null.
            PacketData rspData = PacketSender.getInstance().sendData(rqData, 10 * 1000);
            LogFacade.error("start=" + start + "end=" + System.currentTimeMillis() + "serverTime = end - start ="
                    + (System.currentTimeMillis() - start));
            LogFacade.error("subscribeToServer rspData =" + rspData);
            if (rspData != null) {
                // Bytes that fail to parse are logged and also yield null.
                try {
                    subscribeRsp = SubscribeProto.MakeSubscribeRsp.parseFrom(rspData.getData());
                    LogFacade.error("subscribeToServer response : \n" + subscribeRsp.toString());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
        return subscribeRsp;
    }
}
