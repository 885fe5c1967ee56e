/*
 * Sends a request to accept an activity award for the signed-in user and reports the outcome to a
 * ResultListener. The request is built on the UI thread in onPreExecute, sent and parsed on the
 * worker thread in sendRequest, and handed back on the UI thread through deliverResult. The built
 * request is the only state passed between those stages; when it stays null, nothing is sent and
 * the listener gets code -1.
 */
package com.evteria.knights.ui.activity.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.subscribe.ResultListener;

public class AcceptAwardTask extends AsyncTask<Void, Void, AcceptAwardTask.AcceptAwardResult> {
    private int actId;
    /**
     * Optional text; it is left off the request when null or empty.
     */
    private String winingExperience;
    /**
     * Set only by onPreExecute and only when an account exists; while it is null, sendRequest
     * skips the network call and returns null.
     */
    private WineHouseProto.AcceptAwardReq acceptAwardReq;
    private ResultListener<AcceptAwardResult> callback;

    public AcceptAwardTask(String winingExperience, int actId, ResultListener<AcceptAwardResult> callback) {
        this.winingExperience = winingExperience;
        this.actId = actId;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (AccountManager2.getInstance().hasAccount()) {
            WineHouseProto.AcceptAwardReq.Builder builder = WineHouseProto.AcceptAwardReq.newBuilder();
            builder.setUuid(AccountManager2.getInstance().getUuid());
            builder.setActId(actId);
            if (!TextUtils.isEmpty(winingExperience)) {
                builder.setWiningExperience(winingExperience);
            }
            acceptAwardReq = builder.build();
        }
    }

    @Override
    protected AcceptAwardResult doInBackground(Void... voids) {
        return sendRequest();
    }

    protected AcceptAwardResult sendRequest() {
        if (acceptAwardReq != null) {
            LogFacade.error("PublishExperience req=" + acceptAwardReq.toString());
            PacketData data = new PacketData();
            data.setData(acceptAwardReq.toByteArray());
            data.setCommand("knights.winehouse.acceptAward");
            // Blocks this worker thread until a reply comes or the 10 * 1000 timeout passes; a
            // null reply falls through to the null return at the end.
            PacketData rspData = PacketSender.getInstance().sendData(data, 10 * 1000);
            if (rspData != null) {
                try {
                    WineHouseProto.AcceptAwardRsp rsp = WineHouseProto.AcceptAwardRsp.parseFrom(rspData.getData());
                    if (rsp != null) {
                        LogFacade.error("PublishExperience rsp=" + rsp.toString());
                        AcceptAwardResult result = new AcceptAwardResult();
                        result.retCode = rsp.getRetCode();
                        result.errMsg = rsp.getErrMsg();
                        return result;
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(AcceptAwardResult rsp) {
        deliverResult(rsp);
    }

    /**
     * A null result, from no account, no reply or a bad reply, becomes onCode(-1); any parsed
     * reply, including one carrying a server error code, goes to onResult.
     */
    protected void deliverResult(AcceptAwardResult rsp) {
        super.onPostExecute(rsp);
        if (rsp == null) {
            if (callback != null) {
                callback.onCode(-1);
            }
        } else {
            if (callback != null) {
                callback.onResult(rsp);
            }
        }
    }

    /**
     * The fields are written by sendRequest from inside this package; callers outside it read them
     * only through the getters.
     */
    public static class AcceptAwardResult {
        int retCode;
        String errMsg;

        public int getRetCode() {
            return retCode;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }

}
