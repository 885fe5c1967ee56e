/*
 * Reports a scanned QR code for the logged-in account to the server under the scan command and
 * passes the server's return code to a listener. The request is built in onPreExecute on the UI
 * thread, sent and parsed in scanInBackground on the worker thread, and delivered through
 * deliverResult. Every way the exchange can fail yields null, which is delivered as -1.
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

public class ScanQrCodeTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Weak so the task does not pin the activity; a cleared reference skips the network call.
     */
    private WeakReference<Activity> activityRef;
    private AccountProto.ScanQrCodeReq request;
    private ResultListener<Integer> listener;
    private String qrCode;
    private String command;

    public ScanQrCodeTask(Activity activity, String qrCode, ResultListener<Integer> listener) {
        this.listener = listener;
        this.qrCode = qrCode;
        this.activityRef = new WeakReference<>(activity);
        this.command = "knights.account.scanqrcode";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without a non-empty code and a logged-in account, request stays null and
        // scanInBackground returns null.
        if(!TextUtils.isEmpty(qrCode) && AccountManager2.getInstance().isLoggedIn()) {
            request = AccountProto.ScanQrCodeReq.newBuilder()
                    .setUuid(AccountManager2.getInstance().getUuid()).setQrCode(qrCode).build();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return scanInBackground(params);
    }

    /**
     * Returns null unless a reply arrives and parses. Login is tested again because the session
     * may end after onPreExecute.
     */
    protected Integer scanInBackground(Void... params) {
        Integer result = null;
        if (activityRef.get() != null && request != null && AccountManager2.getInstance().isLoggedIn()) {
            PacketData packetData = new PacketData();
            packetData.setCommand(command);
            packetData.setData(request.toByteArray());
            LogFacade.error("ScanQrCodeAsyncTask request : \n" + request.toString());
            long start = System.currentTimeMillis();
            // Waits synchronously, for up to 10000 ms, on the worker thread.
            PacketData response = PacketSender.getInstance().sendData(packetData, 10000);
            LogFacade.error("start=" + start + "end=" + System.currentTimeMillis() + "serverTime = end - start ="
                    + (System.currentTimeMillis() - start));
            if (response != null) {
                try {
                    AccountProto.ScanQrCodeRsp rsp = AccountProto.ScanQrCodeRsp.parseFrom(response.getData());
                    if (rsp != null) {
                        LogFacade.error("ScanQrCodeAsyncTask rsp =" + rsp.toString());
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
        // Maps null to -1 for the listener, while a non-null retCode passes through unchanged.
        // Nothing is delivered when no listener was given.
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
