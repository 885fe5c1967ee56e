/*
 * Wraps the Weixin open SDK's IWXAPI in a lazily created singleton whose constructor registers the
 * app id, so every call goes through that registered api. sendAuthRequest starts an OAuth
 * authorization, while shareImage and shareWebpage build a WXMediaMessage and send it to a chat
 * session or the timeline. Each share stores the caller's ShareInfo in shareData with its channel
 * set, so code handling the SDK callback through handleIntent can read it with getShareData.
 * clearInstance drops the singleton so the next getInstance builds and registers a fresh api.
 */
package com.evteria.knights.account.weixin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.BitmapUtils;

import java.io.File;

/**
 * 微信的管理类
 */
public class WeixinManager {
    /**
     * Assigned in the static block and passed to both createWXAPI and registerApp.
     */
    public static final String APP_ID;
    private static final String logTag = WeixinManager.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed manager.
     */
    private static volatile WeixinManager instance;

    private IWXAPI api;
    private ShareInfo shareData; //记录分享数据

    static {
        APP_ID = "YOUR_WX_APP_ID";
    }

    private WeixinManager() {
        register();
    }

    public static WeixinManager getInstance() {
        if (instance == null) {
            synchronized (WeixinManager.class) {
                if (instance == null) {
                    instance = new WeixinManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any previous api with a new one; the last argument asks the SDK to check
     * signatures.
     */
    public void register() {
        LogFacade.warn(logTag, "registerToWx");
        api = WXAPIFactory.createWXAPI(KnightsApp.getAppContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Relies on api having been set by register, which the constructor guarantees.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handleMessage) {
        LogFacade.warn(logTag, "handleIntent");
        api.handleIntent(intent, handleMessage);
    }

    public ShareInfo getShareData() {
        return shareData;
    }

    public boolean sendAuthRequest(String state) {
        LogFacade.warn(logTag, "oAuthByWeiXin");
        if (!api.isWXAppInstalled()) {
            AppUtils.showToastForRes(R.string.install_weixin, Toast.LENGTH_LONG);
            LogFacade.error(logTag, "weixin is not installed");
            return false;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        // The send result is only logged; once the app is installed the method returns true.
        boolean sent = api.sendReq(req);
        LogFacade.error(logTag, "flag =" + sent);

        return true;
    }

    public boolean isWeixinInstalled() {
        return api.isWXAppInstalled();
    }

    private String buildTransaction(final String type) {
        // Example: type "img" at time 123456 gives "img123456"; a null type gives just "123456".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The next getInstance call constructs a new manager and registers again.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * 通过本地图片路径分享给微信
     *
     * @param url 本地图片路径
     */
    public void shareImage(String title, String content, String url, boolean isCircle, ShareInfo shareDataFromUser) {
        // Stored before the install and file checks, so even a share that stops early replaces
        // shareData.
        shareData = shareDataFromUser;
        if (shareData != null) {
            // Channel "wx_circle" marks a timeline share, "wx" a chat-session share.
            if (isCircle) {
                shareData.channel = "wx_circle";
            } else {
                shareData.channel = "wx";
            }
        }
        if (!api.isWXAppInstalled()) {
            AppUtils.showToastForRes(R.string.install_weixin, Toast.LENGTH_LONG);
            LogFacade.error(logTag, "weixin is not installed");
            return;
        } else if (!new File(url).exists()) {
            AppUtils.showToastForRes(R.string.file_error, Toast.LENGTH_LONG);
            return;
        }
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(url);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = title;
        msg.description = content;
        // A 150x150 thumbnail is cut from the same local image.
        msg.setThumbImage(BitmapUtils.extractThumbnail(url, 150, 150, true));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // isCircle picks the timeline scene; otherwise the message goes to a chat session.
        req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public void shareWebpage(String link, String title, String content, String thumbImagePath, boolean isCircle, ShareInfo shareDataFromUser) {
        shareData = shareDataFromUser;
        if (shareData != null) {
            if (isCircle) {
                shareData.channel = "wx_circle";
            } else {
                shareData.channel = "wx";
            }
        }
        LogFacade.warn(logTag, "shareWebDataByLocalImgToWeixin");
        if (!api.isWXAppInstalled()) {
            AppUtils.showToastForRes(R.string.install_weixin, Toast.LENGTH_LONG);
            LogFacade.error(logTag, "weixin is not installed");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;  // 这里Url应该是一个网页
        WXMediaMessage msg = new WXMediaMessage(webpage);
        Bitmap tagImage = null;
        // Falls back to the app icon when the path is empty or the thumbnail cannot be decoded.
        if (!TextUtils.isEmpty(thumbImagePath)) {
            tagImage = BitmapUtils.extractThumbnail(thumbImagePath, 150, 150, true);
        }
        if (tagImage == null) {
            tagImage = BitmapFactory.decodeResource(KnightsApp.getAppContext().getResources(), R.mipmap.knights_icon);
        }
        msg.setThumbImage(tagImage);
        msg.title = title;
        msg.description = content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

}
