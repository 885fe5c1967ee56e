/*
 * Sends a request to wear one honor for the logged-in user on an AsyncTask and reports the outcome
 * to a weakly held listener. onPreExecute checks login and builds the request on the main thread.
 * doInBackground sends the request and decodes the reply, and onPostExecute passes the reply to
 * deliverResult. A failure at any step reaches the listener as onCode(-1).
 */
package com.evteria.knights.ui.honor.task;

import android.os.AsyncTask;

import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.proto.HonorProto;
import com.evteria.knights.subscribe.ResultListener;

import java.lang.ref.WeakReference;

/**
 * 佩戴荣誉请求
 */
public class WearHonorTask extends AsyncTask<Void, Void, HonorProto.WearHonorRsp> {

    /**
     * Held weakly so that a pending task does not keep the listener alive; if the listener has
     * been collected, results are dropped.
     */
    private WeakReference<ResultListener<WearHonorResult>> callback;
    private int honorId;
    /**
     * Stays null when the user is not logged in; runRequest uses this to skip sending.
     */
    private HonorProto.WearHonorReq.Builder builder;

    public WearHonorTask(int honorId, ResultListener<WearHonorResult> callback) {
        this.honorId = honorId;
        if (callback != null) {
            this.callback = new WeakReference<>(callback);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without a login the listener gets -1 at once, and no request is built.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            if (callback != null && callback.get() != null) {
                callback.get().onCode(-1);
            }
        } else {
            this.builder =
                    HonorProto.WearHonorReq.newBuilder().setHonorId(honorId)
                            .setUuid(AccountManager2.getInstance().getUuid());
        }

    }

    @Override
    protected HonorProto.WearHonorRsp doInBackground(Void... params) {
        return runRequest(params);
    }

    @Override
    protected void onPostExecute(HonorProto.WearHonorRsp honorRsp) {
        deliverResult(honorRsp);
    }

    protected HonorProto.WearHonorRsp runRequest(Void... params) {
        // With no builder, nothing is sent and null goes on to deliverResult, which reports -1.
        return builder == null ? null : sendRequest(builder);
    }

    private HonorProto.WearHonorRsp sendRequest(HonorProto.WearHonorReq.Builder builder) {
        if (null != builder) {
            PacketData data = new PacketData();
            data.setCommand("knights.honor.wearHonor");
            data.setData(builder.build().toByteArray());
            LogFacade.error("WearHonorTask request : \n" + builder.build().toString());
            long startTime = System.currentTimeMillis();
            // Blocks the background thread until a reply arrives or the 10000 timeout ends; a null
            // reply later becomes -1.
            PacketData rspData = PacketSender.getInstance().sendData(data, 10000);
            LogFacade.error("start=" + startTime + "end=" + System.currentTimeMillis()
                    + "serverTime = end - start =" + (System.currentTimeMillis() - startTime));
            LogFacade.error("WearHonorTask rspData =" + rspData);
            if (rspData != null) {
                // Any decoding error is caught and ends in a null return, so the listener sees -1
                // rather than a crash.
                try {
                    return HonorProto.WearHonorRsp.parseFrom(rspData
                            .getData());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    protected void deliverResult(HonorProto.WearHonorRsp rsp) {
        super.onPostExecute(rsp);
        if (rsp == null) {
            if (callback != null && callback.get() != null) {
                callback.get().onCode(-1);
            }
            return;
        }
        // A reply that decodes is always delivered through onResult, whatever its retCode, so the
        // listener has to check the code for a failure reported by the server.
        WearHonorResult wearHonorResult = new WearHonorResult();
        wearHonorResult.setRetCode(rsp.getRetCode());
        wearHonorResult.setErrMsg(rsp.getErrMsg());
        if (callback != null && callback.get() != null) {
            callback.get().onResult(wearHonorResult);
        }
    }


}
