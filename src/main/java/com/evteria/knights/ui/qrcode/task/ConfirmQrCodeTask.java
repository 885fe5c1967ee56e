/*
 * Sends a QR-code confirmation for the logged-in account to the server and reports the server's
 * return code to a listener. onPreExecute builds the request on the UI thread, confirmInBackground
 * sends it and parses the reply on the worker thread, and onPostExecute hands the outcome to
 * deliverResult. A missing request, a cleared activity, no reply or a parse failure all leave the
 * result null, which the listener receives as -1.
 */
package com.evteria.knights.ui.qrcode.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.proto.AccountProto;
import com.evteria.knights.subscribe.ResultListener;

import java.lang.ref.WeakReference;

public class ConfirmQrCodeTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Held weakly so a running task does not keep the activity alive; once it is cleared the
     * background step sends nothing.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Stays null unless onPreExecute found a non-empty code and a logged-in account.
     */
    private AccountProto.ConfirmByQrCodeReq request;
    private ResultListener<Integer> listener;
    private String qrCode;
    private String command;

    public ConfirmQrCodeTask(Activity activity, String qrCode, ResultListener<Integer> listener) {
        this.listener = listener;
        this.qrCode = qrCode;
        this.activityRef = new WeakReference<>(activity);
        this.command = "knights.account.confirmqrcode";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If either check fails no request is built, and the task ends by reporting -1.
        if(!TextUtils.isEmpty(qrCode) && AccountManager2.getInstance().isLoggedIn()) {
            request = AccountProto.ConfirmByQrCodeReq.newBuilder()
                    .setUuid(AccountManager2.getInstance().getUuid()).setQrCode(qrCode).build();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return confirmInBackground(params);
    }

    protected Integer confirmInBackground(Void... params) {
        Integer result = null;
        // Login is checked again because the session may have ended between onPreExecute and this
        // thread running.
        if (activityRef.get() != null && request != null && AccountManager2.getInstance().isLoggedIn()) {
            PacketData packetData = new PacketData();
            packetData.setCommand(command);
            packetData.setData(request.toByteArray());
            LogFacade.error("ConfirmQrCodeAsyncTask request : \n" + request.toString());
            long start = System.currentTimeMillis();
            // Blocks this worker thread for up to 10000 ms while waiting for the reply.
            PacketData response = PacketSender.getInstance().sendData(packetData, 10000);
            LogFacade.error("start=" + start + "end=" + System.currentTimeMillis() + "serverTime = end - start ="
                    + (System.currentTimeMillis() - start));
            if (response != null) {
                try {
                    AccountProto.ConfirmByQrCodeRsp rsp = AccountProto.ConfirmByQrCodeRsp.parseFrom(response.getData());
                    if (rsp != null) {
                        LogFacade.error("ConfirmQrCodeAsyncTask rsp =" + rsp.toString());
                        result = rsp.getRetCode();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }

    protected void deliverResult(Integer data) {
        super.onPostExecute(data);
        // Null from any failed step becomes -1; otherwise the server's retCode passes through, so
        // a reply with retCode 0 reaches the listener as 0. With no listener nothing is delivered.
        if (data == null) {
            if (this.listener != null) {
                this.listener.onResult(-1);
            }
        } else {
            if (this.listener != null) {
                this.listener.onResult(data);
            }
        }
    }
}
