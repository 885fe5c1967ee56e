/*
 * Wraps the Weibo SDK for sharing and for single sign-on login. The constructor hands setup to a
 * background handler, which creates the SsoHandler and registers the share API. Each share method
 * builds a WeiboMultiMessage, sends it through sendMessage with any saved token, and sends a
 * report when the send succeeds. Login runs authorize with the listener from createAuthListener,
 * and the host activity must forward onActivityResult so the SSO handler can finish. Tokens pass
 * through WeiboTokenStore: login saves one, sendMessage reads one, and logoutLocalWeibo revokes
 * and clears it.
 */
package com.evteria.knights.account.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.Utility;
import com.evteria.knights.BackgroundHandler;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.account.LoginTask;
import com.evteria.knights.entity.ResultHolders;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.report.XmClientReport;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.BitmapUtils;
import com.evteria.knights.util.TaskExecutors;
import org.greenrobot.eventbus.EventBus;

public class WeiboShareHelper {
    public final static String TAG = WeiboShareHelper.class.getSimpleName();
    private IWeiboShareAPI shareApi;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;
    /**
     * Each share call overwrites this field, and the sendMessage callback reads it when it fires,
     * so a newer share replaces the info that a pending callback reports.
     */
    private ShareInfo shareInfo;
    //单位B 2M
    int imageMaxSize = 2 * 1024 * 1024;
    //单位B 32k
    int thumbnailMaxSize = 32 * 1024;

    public WeiboShareHelper(final Activity activity) {
        // shareApi and ssoHandler stay null until this runnable has run; until then authorize and
        // onActivityResult do nothing.
        BackgroundHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                initSsoHandler(activity);
                registerShareApi();
            }
        });
    }

    private void registerShareApi() {
        LogFacade.error(TAG, "registerWeiboShareAPI");
        // Share sends and response handling both go through this single instance, created with the
        // application context.
        shareApi = WeiboShareSDK.createWeiboAPI(KnightsApp.getAppContext(), "YOUR_WEIBO_APP_KEY");
        // 将应用注册到微博客户端
        shareApi.registerApp();
    }

    /**
     * Reads from ssoHandler, so it needs the constructor's background setup to have run first.
     */
    public boolean isWeiboAppInstalled() {
        LogFacade.warn(TAG, " mWeiboShareAPI.isWeiboAppInstalled() =" + ssoHandler.isWeiboAppInstalled());
        return ssoHandler.isWeiboAppInstalled();
    }

    public void authorize() {
        if (ssoHandler != null)
            ssoHandler.authorize(createAuthListener());
    }

    public void shareMultiMsg(Activity activity, String shareText, String iconPath, String downloadUrl, ShareInfo info) {
        LogFacade.error(TAG, "shareMultiMsgToWeibo");
        // Setting detail to "wb" before sending means both this method's report and the one from
        // the send callback carry it.
        this.shareInfo = info;
        if (this.shareInfo != null) {
            this.shareInfo.detail = "wb";
        }
        WeiboMultiMessage message = new WeiboMultiMessage();

        if (TextUtils.isEmpty(downloadUrl)) {
            message.textObject = createTextObject(shareText);
        } else {
            message.textObject = createTextObject(shareText + downloadUrl);
        }
        message.imageObject = createImageObject(iconPath);
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        boolean sent = sendMessage(activity, request);
        // A report is sent only when sendMessage returned true and info was given; unlike
        // shareWebPage, this method does not return that result.
        if (sent && this.shareInfo != null) {
            new XmClientReport.XmClientReportBuilder()
                    .setClient(shareInfo.client)
                    .setDetail(shareInfo.detail)
                    .setOrigin(shareInfo.origin)
                    .build().send();
        }
    }

    private ImageObject createImageObject(String iconPath) {
        ImageObject imageObject = new ImageObject();
        // The file at iconPath is decoded in full, and limitBitmapSize is then asked to keep it
        // within imageMaxSize, 2 * 1024 * 1024 = 2,097,152 bytes.
        imageObject.setImageObject(BitmapUtils.limitBitmapSize(BitmapFactory.decodeFile(iconPath), imageMaxSize));
        return imageObject;
    }


    public boolean sendMessage(Activity activity, SendMultiMessageToWeiboRequest request) {
        LogFacade.error(TAG, "sendMessgae");
        // Each send builds a fresh AuthInfo with the same key, redirect and scope list as
        // initSsoHandler, rather than using the field.
        AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://www.app-redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // A saved token is attached so the SDK can use it. When load returns null, an empty string
        // is passed. For a non-null context load never returns null, so a cleared store gives its
        // default, an empty token.
        Oauth2AccessToken accessToken = WeiboTokenStore.load(KnightsApp.getAppContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // Both share methods use the returned boolean to decide whether to report; the listener
        // below handles the SDK's authorization outcome.
        return shareApi.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
                LogFacade.error(TAG, "onWeiboException e=" + e);
            }

            @Override
            public void onComplete(Bundle bundle) {
                // Bundle carries the access token, so only its keys are logged
                LogFacade.error(TAG, "onComplete bundle keys =" + bundle.keySet());
                // The report uses the shareInfo field as it stands when the callback runs, not as
                // it was when the request was sent.
                if (shareInfo != null) {
                    new XmClientReport.XmClientReportBuilder()
                            .setClient(shareInfo.client)
                            .setOrigin(shareInfo.origin)
                            .setDetail(shareInfo.detail)
                            .build().send();
                }
            }

            @Override
            public void onCancel() {
                LogFacade.error(TAG, "onCancel");
            }
        });
    }

    public boolean shareWebPage(Activity activity, String title, String description, String url, String imageUrl, ShareInfo info) {
        LogFacade.error(TAG, "shareWebPageToWeibo");
        shareInfo = info;

        if (this.shareInfo != null) {
            this.shareInfo.detail = "wb";
        }

        WeiboMultiMessage message = new WeiboMultiMessage();
        // Only mediaObject is set, so a web page share carries no separate text or image object.
        message.mediaObject = createWebpageObject(title, description, url, imageUrl);
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        // Here the result of sendMessage is also returned, so the caller learns whether the send
        // succeeded.
        boolean sent = sendMessage(activity, request);

        if (sent && this.shareInfo != null) {
            new XmClientReport.XmClientReportBuilder()
                    .setClient(shareInfo.client)
                    .setDetail(shareInfo.detail)
                    .setOrigin(shareInfo.origin)
                    .build().send();
        }

        return sent;
    }

    private WebpageObject createWebpageObject(String title, String description, String url, String imageUrl) {
        LogFacade.error(TAG, "getWebpageObj");
        WebpageObject webpageObject = new WebpageObject();
        // A fresh GUID identifies each web page object.
        webpageObject.identify = Utility.generateGUID();
        webpageObject.title = title;
        webpageObject.description = description;
        // imageUrl is read as a local file path by decodeFile. The thumbnail is then limited to
        // thumbnailMaxSize, 32 * 1024 = 32,768 bytes.
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
        webpageObject.setThumbImage(BitmapUtils.limitBitmapSize(bitmap, thumbnailMaxSize));
        webpageObject.actionUrl = url;
        webpageObject.defaultText = "Webpage 默认文案";
        return webpageObject;
    }

    private TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    public boolean handleIntent(Intent intent, IWeiboHandler.Response listener) {
        // Passes the intent and the listener to the registered API; WBShareActivity only logs the
        // boolean it gets back.
        return shareApi.handleWeiboResponse(intent, listener);
    }

    /**
     * Each call returns a new listener. authorize passes it to the SSO handler, and its results
     * arrive once onActivityResult is forwarded.
     */
    public WeiboAuthListener createAuthListener() {
        return new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                // Bundle carries the tokens, so only its keys are logged
                LogFacade.warn(TAG, "onComplete bundle keys =" + bundle.keySet());
                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);

                // Login and saving happen only when isSessionValid() returns true. Otherwise
                // a failure toast is shown and a Placeholder is posted.
                if (accessToken.isSessionValid()) {
                    // The login task is fed the raw strings from the bundle, not values read back
                    // from the parsed token.
                    String token = bundle.getString("access_token");
                    String refrshToken = bundle.getString("refresh_token");
                    String expires_in = bundle.getString("expires_in");
                    String openId = bundle.getString("uid");
                    LogFacade.warn(TAG, "accessToken received, hasRefreshToken =" + !TextUtils.isEmpty(refrshToken) + " expires_in=" + expires_in + " openId =" + openId);
                    ResultHolders.TaskSnapshot taskSnapshot = new ResultHolders.TaskSnapshot(3,
                            2,
                            token, null, expires_in, null, openId);
                    // The login is queued on the level-2 executor before the parsed token is
                    // saved. sendMessage and logoutLocalWeibo later load that saved copy.
                    TaskExecutors.executeLevel2(new LoginTask(taskSnapshot), new Void[0]);
                    WeiboTokenStore.save(KnightsApp.getAppContext(), accessToken);
                } else {
                    AppUtils.showToastForRes(R.string.login_fail, Toast.LENGTH_LONG);
                    EventBus.getDefault().post(new ResultHolders.Placeholder());
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                // Failure and cancel both post a Placeholder. They differ only in which toast
                // resource is shown.
                AppUtils.showToastForRes(R.string.login_fail, Toast.LENGTH_LONG);
                EventBus.getDefault().post(new ResultHolders.Placeholder());
            }

            @Override
            public void onCancel() {
                AppUtils.showToastForRes(R.string.login_cancel, Toast.LENGTH_LONG);
                EventBus.getDefault().post(new ResultHolders.Placeholder());
            }
        };
    }

    private void initSsoHandler(Activity activity) {
        LogFacade.warn(TAG, "initSSoHandler");
        // The SsoHandler is bound to the activity given to the constructor, and the AuthInfo is
        // kept in the field.
        authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://www.app-redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(activity, authInfo);
    }

    /**
     * The hosting activity's onActivityResult must call this so authorizeCallBack can deliver
     * results to the authorize listener; nothing happens while ssoHandler is still null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public static void logoutLocalWeibo() {
        // Runs on the background handler because the revoke request below waits for its response.
        BackgroundHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Oauth2AccessToken accessToken = WeiboTokenStore.load(KnightsApp.getAppContext());
                LogFacade.warn(TAG, "logoutLocalWeiboOauth mAccessToken ==" + accessToken);
                // A revoke request is sent only for a saved token that is valid and has a
                // non-empty uid. The uid must parse as a long.
                if (accessToken != null && accessToken.isSessionValid() && !TextUtils.isEmpty(accessToken.getUid())) {
                    WeiboParameters request = new WeiboParameters("YOUR_WEIBO_APP_KEY");
                    // The uid is sent as a number, so the stored string "123456" becomes 123456L.
                    request.put("uid", Long.valueOf(accessToken.getUid()));
                    request.put("access_token", accessToken.getToken());
                    try {
                        // request returns the response string directly, so this call blocks the
                        // background thread until the server answers.
                        String result = new AsyncWeiboRunner(KnightsApp.getAppContext()).request("https://api.weibo.com/oauth2/revokeoauth2", request, "POST");
                        LogFacade.warn(TAG, "logoutLocalWeiboOauth result ==" + result);
                    } catch (WeiboException e) {
                        e.printStackTrace();
                    }
                    // The store is cleared whether the revoke succeeded or threw WeiboException,
                    // so local logout does not depend on the server.
                    WeiboTokenStore.clear(KnightsApp.getAppContext());
                } else {
                    // A token that fails isSessionValid or has no uid is cleared without
                    // contacting the server.
                    WeiboTokenStore.clear(KnightsApp.getAppContext());
                }
            }
        });
    }
}
