/*
 * Sends a refund request for an order on a background executor for the signed-in account and
 * reports through RefundCallback on the main thread. A response with retCode 0 leads to
 * onRefundSuccess; a non-zero code or a missing response leads to onBack. Without a positive
 * account uuid nothing is sent and no callback fires.
 */
package com.evteria.knights.ui.download.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.evteria.knights.BaseContext;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.payment.request.CreateRefundRequest;
import com.evteria.knights.proto.PayProto;
import com.evteria.knights.ui.download.callback.RefundCallback;
import com.evteria.knights.util.TaskExecutors;

public class RefundPresenter extends BaseContext {
    private RefundCallback callback;

    public RefundPresenter(Context context, RefundCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void refund(String orderId, String reason) {
        long uuid = AccountManager2.getInstance().getUuid();
        if (uuid > 0) {
            RefundTask task = new RefundTask(uuid, orderId, reason);
            TaskExecutors.executeLevel2(task, new Void[0]);
        }
    }

    private class RefundTask extends AsyncTask<Void, Void, Boolean> {
        private long userId;
        private String orderId;
        private String reason;

        public RefundTask(long userId, String orderId, String reason) {
            this.userId = userId;
            this.orderId = orderId;
            this.reason = reason;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return doRequest();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            deliverResult(result);
        }

        /**
         * Runs on the background thread; returns true only for retCode 0 and null in every other
         * case, never false, which deliverResult relies on.
         */
        protected Boolean doRequest() {
            PayProto.CreateRefundRsp rsp = (PayProto.CreateRefundRsp) new CreateRefundRequest(userId, orderId, reason).getResult();
            if (rsp != null) {
                LogFacade.info("RefundPresenter", "CreateRefundRsp retCode = " + rsp.getRetCode());
                if (rsp.getRetCode() == 0) {
                    return true;
                }
            } else {
                LogFacade.info("RefundPresenter", "CreateRefundRsp rsp == null");
            }
            return null;
        }

        protected void deliverResult(Boolean result) {
            super.onPostExecute(result);
            // Any non-null result counts as success, and null covers both failure and a missing
            // response.
            if (result != null) {
                RefundPresenter.this.callback.onRefundSuccess();
            } else {
                RefundPresenter.this.callback.onBack();
            }
        }

    }
}
