/*
 * Runs the CheckDownloadPay server query off the main thread and reports the answer through
 * QueryCallback on the main thread. queryPayStatus returns isBuy as true or false when the reply
 * has retCode 0. It returns null when the reply is missing or carries any other code.
 * deliverResult turns null into onFailure and a boolean into onResult.
 */
package com.evteria.knights.payment.task;

import android.os.AsyncTask;

import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.payment.request.CheckDownloadPayRequest;
import com.evteria.knights.proto.PayProto;

public class QueryDownloadPayTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = QueryDownloadPayTask.class.getSimpleName();
    private long uuid;
    private String imei;
    private String packageName;
    private String signMd5;
    private QueryCallback callback;

    public interface QueryCallback {
        void onResult(boolean isBuy);
        void onFailure();
    }

    public QueryDownloadPayTask(long uuid, String imei, String packageName, String signMd5, QueryCallback callback) {
        this.uuid = uuid;
        this.imei = imei;
        this.packageName = packageName;
        this.signMd5 = signMd5;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void[] params) {
        return queryPayStatus(params);
    }

    @Override
    protected void onPostExecute(Boolean isBuy) {
        deliverResult(isBuy);
    }

    /**
     * Example: a reply with retCode 3 returns null, so the caller sees onFailure rather than
     * onResult(false).
     */
    protected Boolean queryPayStatus(Void[] params) {
        CheckDownloadPayRequest request = new CheckDownloadPayRequest(uuid, imei, packageName, signMd5);
        PayProto.CheckDownloadPayRsp rsp = request.getResult();
        if (rsp != null) {
            LogSettings.logObjectTagged(TAG, "CheckDownloadPay  retCode = " + rsp.getRetCode());
            if (rsp.getRetCode() == 0) {
                return rsp.getIsBuy();
            }
        }
        else {
            LogSettings.logObjectTagged(TAG, "CheckDownloadPay  rsp == null");
        }
        return null;
    }

    /**
     * callback is used without a null check, so the task must be created with a non-null
     * QueryCallback.
     */
    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        if (result != null) {
            callback.onResult(result);
        }
        else {
            callback.onFailure();
        }
    }
}
