/*
 * Wraps the Tencent SDK for QQ login, sharing to QQ or Qzone, and opening a QQ QR link. A lazily
 * created singleton holds one Tencent handle and two callback listeners. login starts the SDK
 * flow, and the host Activity must forward its results through onActivityResult. The login
 * listener turns a successful JSON reply into a LoginTask; cancel and each failure path show a
 * toast and post a placeholder event. share builds the parameter Bundle for shareWithBundle, which
 * calls the SDK on the main handler, and the share listener reports completed shares using the
 * ShareInfo last stored. logout tears down the handle and drops the singleton, so the next
 * getInstance builds a fresh one.
 */
package com.evteria.knights.account.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.MainHandler;
import com.evteria.knights.R;
import com.evteria.knights.account.LoginTask;
import com.evteria.knights.entity.ResultHolders;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.report.XmClientReport;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.TaskExecutors;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QqAccountManager {

    private static final String TAG = QqAccountManager.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object;
     * logout resets it to null.
     */
    private static volatile QqAccountManager instance;

    private Tencent qqApi;
    private ExecutorService executor;

    /**
     * static, so the value carries across calls and instances; share sets or clears bit 0 on each
     * call before sending it as cflag.
     */
    private static int shareFlags = 0;

    /**
     * Written by share or setShareInfo and read later by shareListener when a share completes, so
     * it always describes the most recent share request.
     */
    private ShareInfo shareInfo;

    private QqAccountManager() {
        initApi();
    }

    /**
     * Also called from shareWithBundle to rebuild the handle after logout nulled it; each call
     * creates a new single-thread executor as well.
     */
    private void initApi() {
        qqApi = Tencent.createInstance("QQ_APP_ID", KnightsApp.getAppContext());
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * The unsynchronized first check skips locking once the instance exists; the second check
     * inside the lock stops two threads from both constructing one.
     */
    public static QqAccountManager getInstance() {
        if (instance == null) {
            synchronized (QqAccountManager.class) {
                if (instance == null)
                    instance = new QqAccountManager();
            }
        }
        return instance;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Returns true only when a login UI was launched. With a still-valid SDK session it returns
     * false without logging in, and any Throwable from the SDK is logged and also yields false.
     * The outcome arrives later through loginListener once onActivityResult forwards it.
     */
    public boolean login(final Activity activity) {
        LogFacade.error(TAG, "login");
        boolean waiting = false;
        try {
            if (!qqApi.isSessionValid() && loginListener != null) {
                LogFacade.error(TAG, "mQQLoginListener");
                qqApi.login(activity, "all", loginListener);
                waiting = true;
            }
        } catch (Throwable e) {
            LogFacade.error("", "", e);
        }

        return waiting;
    }

    /**
     * Though declared after the constructor, this field initializer runs before the constructor
     * body, so the null check in login passes on every instance.
     */
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onCancel() {
            LogFacade.error(TAG, "cancel");
            AppUtils.showToastForRes(R.string.login_cancel, Toast.LENGTH_LONG);
            EventBus.getDefault().post(new ResultHolders.Placeholder());
        }

        @Override
        public void onComplete(final Object response) {
            if (response == null) {
                LogFacade.error(TAG, "error");
                AppUtils.showToastForRes(R.string.login_fail, Toast.LENGTH_LONG);
                EventBus.getDefault().post(new ResultHolders.Placeholder());
                return;
            } else {
                LogFacade.error(TAG, "onComplete");
                try {
                    // The SDK hands back an Object; a reply that is not a JSONObject throws
                    // ClassCastException, which the catch below treats as a login failure.
                    JSONObject jsonObject = (JSONObject) response;
                    if (jsonObject != null) {
                        if (jsonObject.length() == 0) {
                            LogFacade.error(TAG, "error rsp null");
                            AppUtils.showToastForRes(R.string.login_fail, Toast.LENGTH_LONG);
                            EventBus.getDefault().post(new ResultHolders.Placeholder());
                            return;
                        } else {
                            // getString throws JSONException if any of these three keys is
                            // missing, which also lands in the catch block as a failure.
                            String accessToken = jsonObject.getString("access_token");
                            String expires_in = jsonObject.getString("expires_in");
                            String qqOpenId = jsonObject.getString("openid");
                            LogFacade.error(TAG, "expires_in=" + expires_in + " mOpenId =" + qqOpenId);
                            // Packs the QQ access token, expiry and openid into the snapshot and
                            // runs LoginTask through TaskExecutors.executeLevel2, so the server
                            // login does not run inside this callback.
                            ResultHolders.TaskSnapshot taskSnapshot = new ResultHolders.TaskSnapshot(2, 2, accessToken, null, expires_in, null, qqOpenId);
                            TaskExecutors.executeLevel2(new LoginTask(taskSnapshot), new Void[0]);
                        }
                    }
                } catch (Exception e) {
                    LogFacade.error(TAG, "e=" + e);
                    AppUtils.showToastForRes(R.string.login_fail, Toast.LENGTH_LONG);
                    EventBus.getDefault().post(new ResultHolders.Placeholder());
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            LogFacade.error(TAG, "onQQException e=" + uiError.errorDetail);
            AppUtils.showToastForRes(R.string.login_fail, Toast.LENGTH_LONG);
            EventBus.getDefault().post(new ResultHolders.Placeholder());
        }
    };

    /**
     * After this, getInstance builds a fresh manager with a new handle and executor on its next
     * call.
     */
    public void logout() {
        if (executor != null) {
            executor.shutdownNow();
        }
        if (qqApi != null) {
            qqApi.logout(KnightsApp.getAppContext());
            qqApi = null;
        }
        instance = null;
    }

    public void shareWithBundle(final Activity activity, final Bundle bundle) {
        // The SDK call runs on the main handler's thread, so share can be called from any thread;
        // the null check recreates the handle if logout cleared it.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (qqApi == null) {
                    initApi();
                }
                qqApi.shareToQQ(activity, bundle, shareListener);
            }
        });
    }

    /**
     * The stored shareInfo is replaced even by null, and with null no completion report is sent;
     * otherwise its channel becomes "qq" or "qzone" for that report.
     */
    public void share(Activity context, String title, String desc, String imageUrl, String url, int type, boolean isQq, ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        if (this.shareInfo != null) {
            this.shareInfo.channel = isQq ? "qq" : "qzone";
        }
        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("summary", desc);
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("targetUrl", url);
        }
        // A path to an existing local file goes under imageLocalUrl and anything else, such as a
        // remote URL, under imageUrl. With no image at all, the app icon's resource id is put as
        // an int under imageLocalUrl.
        if (!TextUtils.isEmpty(imageUrl)) {
            File file = new File(imageUrl);
            if (file != null && file.exists()) {
                bundle.putString("imageLocalUrl", imageUrl);
            } else {
                bundle.putString("imageUrl", imageUrl);
            }
        } else {
            bundle.putInt("imageLocalUrl", R.mipmap.knights_icon);
        }
        bundle.putString("appName", KnightsApp.getAppContext().getString(R.string.app_name));

        bundle.putInt("req_type", type);

        // Bit 0 is set when isQq is false and cleared otherwise. For example shareFlags 0 becomes
        // 1 for a Qzone share and returns to 0 for the next QQ share.
        if (!isQq) {
            shareFlags |= (1 << 0);
        } else {
            shareFlags &= ~(1 << 0);
        }

        bundle.putInt("cflag", shareFlags);
        shareWithBundle(context, bundle);

    }

    /**
     * The host Activity forwards its results here, and Tencent.onActivityResultData dispatches
     * them to the matching listener; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogFacade.error(TAG, "requestCode =" + requestCode + "resultCode =" + resultCode);

        if (requestCode == 11101) {
            // login result
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else if (requestCode == 10103) {
            // share result
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    /**
     * Unlike the login listener, a cancelled share is only logged, with no toast or event.
     */
    private IUiListener shareListener = new IUiListener() {

        @Override
        public void onCancel() {
            LogFacade.error(TAG, "onCancel");
        }

        @Override
        public void onComplete(Object response) {
            LogFacade.error(TAG, "onComplete response =" + response.toString());
            // Sends a client report built from the stored ShareInfo's client, origin and channel;
            // with no ShareInfo stored, a completed share is not reported.
            if (shareInfo != null) {
                new XmClientReport.XmClientReportBuilder()
                        .setClient(shareInfo.client)
                        .setOrigin(shareInfo.origin)
                        .setDetail(shareInfo.channel)
                        .build()
                        .send();
            }
        }

        @Override
        public void onError(UiError e) {
            AppUtils.showLongToastForRes(R.string.share_unknown);
            LogFacade.error(TAG, "onError e" + e);
        }
    };

    /**
     * Returns false when startActivity throws, for example when no installed app handles the
     * scheme. FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start it.
     */
    public boolean openQqQrCode(Context activity, String joinutm) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + joinutm));
        boolean res = true;
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            res = false;
        }
        return res;
    }
}
