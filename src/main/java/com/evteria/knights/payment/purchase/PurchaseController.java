/*
 * Runs a paid-game purchase from start to finish. showPayPopup shows the cashier popup. Choosing a
 * pay type creates a server order on a background task, then hands the returned order id to the
 * Alipay, WeChat WAP or QQ WAP SDK. When the SDK reports success, a CountDownTimer polls
 * QueryDownloadPayTask once a second for up to ten seconds until the server says the game can be
 * downloaded. The caller is then notified and offered a download. Callers should set the product
 * name, account id and extra data before the user picks a pay type, because later steps read those
 * fields.
 */
package com.evteria.knights.payment.purchase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evteria.knights.R;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.payment.request.CreateOrderRequest;
import com.evteria.knights.payment.task.QueryDownloadPayTask;
import com.evteria.knights.payment.ui.CashierPopup;
import com.evteria.knights.proto.PayProto;
import com.evteria.knights.util.DeviceInfo;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.util.TextFormatter;
import com.xiaomi.gamecenter.alipay.AlipayCallback;
import com.xiaomi.gamecenter.alipay.AlipayManager;
import com.xiaomi.gamecenter.alipay.model.OrderResult;
import com.xiaomi.gamecenter.qqwap.HyQQPay;
import com.xiaomi.gamecenter.qqwap.PayCallback;
import com.xiaomi.gamecenter.qqwap.model.QqWapOrderInfo;
import com.xiaomi.gamecenter.wxwap.WxWapCallback;
import com.xiaomi.gamecenter.wxwap.WxWapManager;
import com.xiaomi.gamecenter.wxwap.model.WxWapOrderInfo;

import java.lang.ref.WeakReference;

public class PurchaseController implements CashierPopup.CashierListener {
    private static final String TAG = PurchaseController.class.getSimpleName();
    private final String alreadyBoughtMsg = "has bought";
    private final int timeoutMs = 10000;
    private final int intervalMs = 1000; //1 second

    /**
     * Held weakly so a pending order or timer does not keep a finished Activity alive. Each UI
     * step checks that the Activity is still there.
     */
    private WeakReference<Activity> activityRef = null;
    private long gameId;
    private long price;
    private String extraData;
    private String payToken = "";
    private int payAmount;
    private CashierPopup.PayType payType;
    private String orderId;
    private String productName;
    private String accountId;

    /**
     * Written by CreateOrderTask on its worker thread and read in onPostExecute on the main
     * thread. The value -1 remains when no server error code was received.
     */
    private volatile int errorCode = -1;
    private String errorMessage = null;

    private CashierPopup payPopup = null;
    private PurchaseListener listener;

    public ProgressDialog progressDialog;

    public CountDownTimer countDownTimer = null;

    public PurchaseController(Activity activity, long gameId, long price, PurchaseListener listener) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.listener = listener;
        this.gameId = gameId;
        this.price = price;

        // The dialog is built once here and reused by every order check. Making it non-cancelable
        // keeps the user from dismissing it mid-poll.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(TextFormatter.getAppString(R.string.check_purchase_result_dialog));
        progressDialog.setCancelable(false);
    }

    public void showPayPopup(View view, int payAmount) {
        if (activityRef != null && activityRef.get() != null) {
            this.payAmount = payAmount;
            payPopup = new CashierPopup(activityRef.get().getApplicationContext(), this);
            // The amount is shown divided by 100, so a payAmount of 600 appears as 6.0.
            payPopup.setGameInfo(productName, payAmount / 100f);
            // Restores full window opacity when the popup closes, undoing the 0.2 dimming applied
            // after it is shown.
            payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });
            payPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            setWindowAlpha(0.2f);
        }
    }

    /**
     * Returns true only when a visible popup was actually closed, so callers can tell whether the
     * action was used up.
     */
    public boolean dismissPopup() {
        boolean isDismissed = false;
        if (payPopup != null && payPopup.isShowing()) {
            payPopup.dismiss();
            isDismissed = true;
        }
        return isDismissed;
    }

    private void startOrderCheck(String orderId) {
        this.orderId = orderId;
        if (activityRef != null && activityRef.get() != null) {
            progressDialog.show();
            // The timer is created once per controller. A later call only shows the dialog again
            // and does not restart an already-created timer.
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(timeoutMs, intervalMs) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick starts a fresh background query. With a 10000 ms timeout and
                        // 1000 ms interval, that is roughly ten queries before onFinish reports
                        // failure.
                        TaskExecutors.executeLevel2(
                                new QueryDownloadPayTask(gameId, DeviceInfo.md5DeviceId, accountId, payToken,
                                        resultCallback), new Void[0]);
                    }

                    @Override
                    public void onFinish() {
                        progressDialog.cancel();
                        Toast.makeText(activityRef.get(), R.string.check_purchase_result_fail, Toast.LENGTH_SHORT).show();
                    }
                };
                countDownTimer.start();
            }
        }
    }

    /**
     * A false result does nothing, so polling simply continues until the timer runs out.
     */
    private QueryDownloadPayTask.QueryCallback resultCallback = new QueryDownloadPayTask.QueryCallback() {
        @Override
        public void onResult(boolean canDownload) {
            if (canDownload) {
                if (listener != null) {
                    listener.onPaySuccess(orderId);
                }
                // Stops further ticks once the purchase is confirmed, so the success dialog is not
                // followed by a failure toast.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                progressDialog.cancel();
                BaseDialog.DialogClickListener listener = new BaseDialog.DialogClickListener() {
                    @Override
                    public void onFirst() {
                        // Uses the outer listener explicitly, because the local dialog listener
                        // above shadows the field name.
                        if (PurchaseController.this.listener != null) {
                            PurchaseController.this.listener.onDownloadRequested();
                        }
                    }

                    @Override
                    public void onSecond() {
                    }


                    @Override
                    public void onDismissed() {

                    }
                };
                DialogHelper.showOkCancelDialogRes(activityRef.get(),
                        R.string.purchase_success_txt, R.string.purchase_success_tip_txt,
                        R.string.download_for_now, R.string.not_download_for_now, listener);
            }
        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * Always logs, but shows the toast and notifies the listener only while the Activity is still
     * alive.
     */
    private void reportError(int errorCode, String errorMsg) {
        LogSettings.logObjectTagged(TAG, "error code = " + errorCode + " errorMsg = " + errorMsg);
        if (activityRef != null && activityRef.get() != null) {
            Toast.makeText(activityRef.get(), errorMsg, Toast.LENGTH_SHORT).show();
            if (listener != null)
            listener.onPayError(errorCode, errorMsg);
        }
    }

    @Override
    public void onPayTypeSelected(CashierPopup.PayType payType) {
        // The chosen type is stored for payByType, which runs after the order task returns on the
        // main thread.
        this.payType = payType;
        TaskExecutors.executeLevel2(
                new CreateOrderTask(gameId, price, extraData, payAmount), new Void[0]);
    }

    private void payByType(String payToken) {
        // A pay type not listed here starts no payment.
        switch (payType) {
            case PAY_TYPE_ALIPAT:
                payByAlipay(payToken);
                break;
            case PAY_TYPE_WXWAPPAY:
                payByWxWap(payToken);
                break;
            case PAY_TYPE_QQWAPPAY:
                payByQqWap(payToken);
                break;
        }
    }

    private void payByAlipay(String token) {
        OrderResult orderResult = new OrderResult();
        orderResult.setMessage(token);
        orderResult.setOrderId(String.valueOf(payAmount));
        orderResult.setNotifyUrl(productName);
        AlipayManager.getInstance().pay(activityRef.get(), orderResult, new AlipayCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                reportError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(String orderId) {
                startOrderCheck(orderId);
            }
        });
    }

    private void payByWxWap(String token) {
        WxWapOrderInfo orderInfo = new WxWapOrderInfo();
        orderInfo.setOrderId(token);
        orderInfo.setAmount(String.valueOf(payAmount));
        orderInfo.setProductName(productName);
        WxWapManager.getInstance().pay(activityRef.get(), orderInfo, new WxWapCallback() {
            @Override
            public void onFailure(int errorCode, String msg) {
                reportError(errorCode, msg);
            }

            @Override
            public void onSuccess(String orderId) {
                startOrderCheck(orderId);
            }
        });
    }

    private void payByQqWap(String token) {
        QqWapOrderInfo info = new QqWapOrderInfo();
        info.setOrderId(token);
        info.setAmount(String.valueOf(payAmount));
        HyQQPay.getInstance().pay(activityRef.get(), info, new PayCallback() {
            @Override
            public void onSuccess(String s) {
                startOrderCheck(s);
            }

            @Override
            public void onFailure(int resultCode, String msg) {
                reportError(resultCode, msg);
            }
        });
    }

    /**
     * Dims the whole Activity window behind the popup by changing its alpha and adding the
     * dim-behind flag.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = activityRef.get().getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activityRef.get().getWindow().setAttributes(layoutParams);
        activityRef.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Holds its own copies of the order fields, taken when the task is created, so setters called
     * later do not change an order already in flight.
     */
    private class CreateOrderTask extends AsyncTask<Void, Void, String> {
        private long gameId;
        private long price;
        private String extraData;
        private int payAmount;

        public CreateOrderTask(long gameId, long price, String extraData, int payAmount) {
            this.gameId = gameId;
            this.price = price;
            this.extraData = extraData;
            this.payAmount = payAmount;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String orderId = null;
            // Calls DeviceInfo.getInstance when the hashed device id is empty, before building the
            // request that reads it.
            if (TextUtils.isEmpty(DeviceInfo.md5DeviceId)) {
                DeviceInfo.getInstance(activityRef.get().getApplicationContext());
            }
            CreateOrderRequest request = new CreateOrderRequest(gameId, DeviceInfo.md5DeviceId, price, extraData, payAmount);
            PayProto.CreateOrderRsp createOrderRsp = (PayProto.CreateOrderRsp) request.getResult();
            if (createOrderRsp != null) {
                LogFacade.info(TAG, "CreateOrder rsp code = " + createOrderRsp.getRetCode());
                // A return code of 0 is the only success case. Any other code, and its message,
                // are kept for onPostExecute to report.
                if (createOrderRsp.getRetCode() == 0) {
                    orderId = createOrderRsp.getOrderId();
                } else {
                    errorCode = createOrderRsp.getRetCode();
                    errorMessage = createOrderRsp.getErrMsg();
                }

            } else {
                LogFacade.info(TAG, "CreateOrder rsp is null");
            }

            return orderId;
        }

        @Override
        protected void onPostExecute(String orderId) {
            super.onPostExecute(orderId);
            // A null order id means either a server error or no reply. In the no-reply case the
            // listener receives the last stored errorCode and errorMessage, initially -1 and null.
            if (orderId != null) {
                payByType(orderId);
            } else {
                listener.onPayError(errorCode, errorMessage);
            }
        }
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public interface PurchaseListener {
        public void onPaySuccess(String orderId);

        public void onPayError(int errorCode, String errorMsg);

        public void onDownloadRequested();
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
