/*
 * Acts as the native half of a JavaScript bridge for a WebView, and keeps its own back-navigation
 * stack of visited URLs. After a page finishes loading, it may inject a bridge script, which is
 * served from app assets by shouldInterceptRequest. Custom-scheme navigations from the page make
 * BridgeHandler call the page's fetch-queue function. The page replies with a URL carrying a
 * Base64 JSON array of messages, and each message is dispatched by reflection to the public method
 * named by its "func" field, with the signature (WebView, String, String, JSONObject). Those
 * bridge methods launch intents, run background tasks, edit the history stack, or reply through
 * WebUrlUtils.callJsBridge. Address selection is a two-step flow: saveAddress stores mActId, and
 * the EventBus subscriber uploads the chosen address only after registerEventBus has been called.
 */
package com.evteria.knights.ui.webkit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evteria.knights.MainHandler;
import com.evteria.knights.R;
import com.evteria.knights.account.qq.QqAccountManager;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.entity.IdentifiedName;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.ui.activity.AddressListActivity;
import com.evteria.knights.ui.activity.task.StoryVoteTask;
import com.evteria.knights.ui.comment.task.H5CommentLikeTask;
import com.evteria.knights.ui.tavern.network.UploadAddressIdTask;
import com.evteria.knights.util.AppUtils;
import com.xiaomi.gamecenter.alipay.util.Base64Util;
import com.evteria.knights.util.ClickThrottle;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge methods are found with getClass().getMethod, so a subclass adds bridge calls by declaring
 * public methods with the four-argument bridge signature.
 */
public abstract class BaseWebViewClient extends WebViewClient {
    public static final String CALLBACK_ID = "__callback_id";
    public static final String EVENT_ID = "__event_id";
    public static final String MSG_TYPE = "__msg_type";
    public static final String MSG_TYPE_CALLBACK = "callback";
    public static final String MSG_TYPE_EVENT = "event";
    public static final String SCERET_KEY = "secertKey";
    public static final String UPLOAD_PARAMS = "__params";
    private static final String CHANNEL = "channel";
    private static final String FUNC = "func";
    static final String GAME_ID = "id";
    /**
     * A URL that contains both this marker and LOCAL_ASSET_PATH is answered from the APK assets
     * instead of the network.
     */
    private static final String INJECTION_TOKEN = "**WXAILXAIMOMIinjection**";
    private static final String JSBRIDGE_VERSION = "101";
    private static final String LOCAL_ASSET_PATH = "**WXAILXAIMOMIinjection**file:///android_asset/";
    private static final int MAX_JS_FILE = 1;
    public static final String NEWS_URL_FEATURE = "/ginfo/index.html?";
    private static final String PARAMS = "params";
    private static final String RESPONSE_PARAM = "param";
    protected static final String STACK_TAG = "stack";
    private static final String TAG = "BaseWebViewClient";
    private static final String TARGET_URL = "tagurl";
    /**
     * When a navigated URL starts with this prefix, the rest of the URL is the Base64 payload that
     * is handed to BridgeHandler as message 257.
     */
    protected static final String JS_MESSAGE_PREFIX = "migamecenter://private/setresult/SCENE_FETCHQUEUE&";
    public static final String JS_SET_RESULT = "migamecenter://private/setresult/";
    private static String mCurrentSavePath;
    /**
     * This field is static, so every client instance shares it, and the latest onPageFinished
     * overwrites it. It is null when the finished URL has no infoid parameter.
     */
    protected static String mInfoId;
    /**
     * saveAddress sets this activity id, and onEventBackgroundThread compares incoming address
     * events against it.
     */
    private String mActId;
    protected BridgeHandler mBridgeHandler;
    private String mCallbackId;
    ProgressDialog mProgressDialog;
    private UrlInterceptor urlProcessor;
    /**
     * Counts finished page loads and is passed to urlProcessor.intercept, so the interceptor can
     * tell the first load from later ones.
     */
    private int requestCount = 0;
    protected boolean hasLoadJS = false;

    /**
     * history_jumpout_webview clears this flag and recordAccessHistory sets it again. While it is
     * false, hasHistory reports no history.
     */
    private boolean mCurrPageCanGoback = true;
    private Stack<String> mAccessHistory = new Stack<String>();
    /**
     * True after history_not_records has already popped the current page. gobackHistory then skips
     * its own pop, so the same entry is not removed twice.
     */
    private boolean mCurrentNotRecord = false;
    /**
     * gobackHistory returns null until history_not_records has run at least once. Nothing in this
     * class sets this flag back to false.
     */
    private boolean mHasResetHistoryRecord = false;
    private Context mContext;
    protected WebViewListener listener;
    private BaseWebView baseWebView;
    public ShareInfo mReportPro = new ShareInfo();
    public BaseWebViewClient(WebViewListener listener, BaseWebView baseWebView, Context context) {
        this.listener = listener;
        this.baseWebView = baseWebView;
        // The Handler's no-argument constructor binds it to the Looper of the constructing thread,
        // so the client must be built on a thread that has one.
        this.mBridgeHandler = new BridgeHandler(this);
        this.mContext = context;
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslErr) {
        // Cancelling refuses the load for any certificate error, so such pages never display. Only
        // the loading indicator is hidden.
        handler.cancel();
        this.baseWebView.hideLoading();
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Any reported load error replaces the page with the empty view.
        this.baseWebView.showEmptyView();
        this.baseWebView.hideLoading();
    }

    public void setUrlProcessor(UrlInterceptor processor) {
        this.urlProcessor = processor;
    }

    protected boolean loadingControlNotFromServer(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            // Uri.getBooleanQueryParameter treats "false" and "0" as false and any other value as
            // true. A missing parameter falls back to the default of false.
            if (Uri.parse(url).getBooleanQueryParameter("isLoading", false)) {
                return false;
            }
            if (url.indexOf(NEWS_URL_FEATURE) != -1 || url.indexOf("gcmodule/reservation") != -1) {
                return false;
            }
        }
        return true;
    }

    //页面加载地址完毕后操作
    protected void pageLoadingFinish() {
    }

    public boolean currpageCanGoback() {
        return this.mCurrPageCanGoback;
    }

    /**
     * Returns the URL to go back to, or null. For example, with the stack [A,B,C] and C recorded,
     * it pops C and returns B, leaving B on top. If C was already removed by history_not_records,
     * nothing is popped and B is returned.
     */
    public String gobackHistory() {
        if (mHasResetHistoryRecord) {
            if (mAccessHistory.isEmpty()) {
                return null;
            }
            if (!mCurrentNotRecord) {
                LogFacade.error(STACK_TAG, "pop : " + mAccessHistory.pop());
            }
            if (mAccessHistory.isEmpty()) {
                return null;
            }
            return mAccessHistory.peek();
        }
        return null;
    }

    public boolean hasHistory() {
        // Needs both the go-back flag and a non-empty stack.
        return mCurrPageCanGoback && !AppUtils.isListEmpty(mAccessHistory);
    }

    /**
     * Pushes the URL unless it equals the current top, so reloading the same page does not add a
     * duplicate. For example, [A] plus A stays [A], and [A] plus B becomes [A,B]. Every call also
     * clears the jump-out and not-recorded flags.
     */
    public void recordAccessHistory(String url) {
        mCurrPageCanGoback = true;
        mCurrentNotRecord = false;
        if (mAccessHistory.isEmpty()) {
            mAccessHistory.push(url);
            LogFacade.error(STACK_TAG, "push : " + url);
            return;
        }
        if (!TextUtils.equals(url, mAccessHistory.peek())) {
            mAccessHistory.push(url);
            LogFacade.error(STACK_TAG, "push : " + url);
        }
    }

    /**
     * The order of checks matters: the external interceptor runs first, then the bridge dispatch
     * URL, then the fetch-queue payload, then other setresult URLs. Only after that are ordinary
     * links loaded in place or sent to another app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogFacade.error(TAG, "shouldOverrideUrlLoading=" + url);
        if (this.urlProcessor != null && this.baseWebView != null && this.urlProcessor.intercept(this.baseWebView, url, this.requestCount)) {
            return true;
        }
        if (isJavaScripUrl(url)) {
            // Message 256 only schedules JsBridge._fetchQueue() in the page. The page then answers
            // by navigating to a JS_MESSAGE_PREFIX URL.
            Message message = mBridgeHandler.obtainMessage(256, view);
            mBridgeHandler.sendMessage(message);
        } else if (url.startsWith(JS_MESSAGE_PREFIX)) {
            // startsWith has already matched, so this index equals the prefix length, and the
            // substring is exactly the Base64 payload.
            int messageStartIdx = url.indexOf("migamecenter://private/setresult/SCENE_FETCHQUEUE&") + "migamecenter://private/setresult/SCENE_FETCHQUEUE&".length();
            Message message = mBridgeHandler.obtainMessage(257, view);
            message.getData().putString("url", url.substring(messageStartIdx));
            mBridgeHandler.sendMessage(message);
        } else if (!url.startsWith(JS_SET_RESULT)) {
            if (!WebUrlUtils.isExternalUrl(url)) {
                recordAccessHistory(url);
                // The client loads the URL itself and returns true, so the WebView does not load
                // it a second time. The URL is recorded first so that web_go_back can return to
                // it.
                view.loadUrl(url);
            } else {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    LaunchUtils.startActivity(view.getContext(), intent);
                    return true;
                } catch (Exception e) {
                    Log.w("", "", e);
                    // Returning false when the intent launch throws lets the WebView try to load
                    // the URL itself.
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The base WebViewClient returns null, which lets the WebView fetch the resource normally
        // unless it is replaced below.
        WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, url);
        if (url != null && url.contains(INJECTION_TOKEN) && url.contains("**WXAILXAIMOMIinjection**file:///android_asset/")) {
            // Keeps the asset-relative path after the marker and prefix. The injected bridge URL,
            // for example, becomes "js/jsBridge-knights.js".
            String localPath = url.substring(url.indexOf("**WXAILXAIMOMIinjection**file:///android_asset/") + "**WXAILXAIMOMIinjection**file:///android_asset/".length(), url.length());
            LogSettings.logObjectTagged(TAG, "assetPath=" + localPath);
            try {
                // The MIME type is always JavaScript. If the asset cannot be opened, the super
                // response is returned instead.
                webResourceResponse = new WebResourceResponse("application/javascript", "UTF8", view.getContext().getAssets().open(localPath));
            } catch (Exception e) {
                Log.w("", "", e);
            }
        }
        return webResourceResponse;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        requestCount++;
        LogSettings.logObjectTagged(TAG, "loading url=" + url);
        try {
            Uri uri = Uri.parse(url);
            // Reads infoid from every finished URL, even when the bridge is not injected.
            mInfoId = uri.getQueryParameter("infoid");
            LogFacade.error(TAG, "infoId = " + mInfoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(url)) {
            try {
                // The URL is decoded first so that WebUrlUtils checks the real query values rather
                // than their percent-encoded forms.
                String decodeUrl = URLDecoder.decode(url, "UTF-8");
                if (WebUrlUtils.isJsBridgeEnabled(decodeUrl)) {
                    if (WebUrlUtils.needInjectJsBridge(decodeUrl)) {
                        LogSettings.logObjectTagged(TAG, "注入JS:file:///android_asset/js/jsBridge-knights.js");
                        // The script URL carries the marker, so the script request comes back
                        // through shouldInterceptRequest and is served from assets. jsType 0 adds
                        // the JsBridge._init call.
                        webViewLoadJs(view, "**WXAILXAIMOMIinjection**file:///android_asset/js/jsBridge-knights.js", 0);
                        return;
                    }
                    LogSettings.logObjectTagged(TAG, "无须注入 Jsbridget");
                    return;
                }
            } catch (Exception e2) {
                Log.w("", "", e2);
            } catch (NoClassDefFoundError err) {
                Log.e("", "", err);
            }
        }
    }

    /**
     * Builds and runs a javascript: URL that appends a script element. For jsType 0, the script's
     * onload calls window.JsBridge._init({"version":"101"}). Any other jsType only adds the
     * script.
     */
    public static void webViewLoadJs(WebView webview, String url, int jsType) {
        StringBuilder jsBuilder = new StringBuilder();
        jsBuilder.append("var newscript = document.createElement(\"script\");");
        jsBuilder.append("newscript.src=\"").append(url).append("\";");
        if(jsType == 0){
            jsBuilder.append("newscript.onload=function(){window.JsBridge._init(");
            JSONObject obj = new JSONObject();
            try {
                // This literal is the same value as JSBRIDGE_VERSION.
                obj.put("version","101");
                jsBuilder.append(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsBuilder.append(");};");
        }
        jsBuilder.append("document.body.appendChild(newscript);");
        try {
            webview.loadUrl("javascript:" + jsBuilder.toString());
        } catch (Exception e) {
            LogFacade.error("", e);
        }
    }

    /**
     * Requires an exact, case-insensitive match that includes the trailing slash.
     */
    protected static boolean isJavaScripUrl(String url) {
        return "migamecenter://dispatch_message/".equalsIgnoreCase(url);
    }

    /**
     * Checks the URL of the page currently loaded, not the message URL. A null view, an empty URL
     * or a decode failure all count as disabled.
     */
    private static boolean isBridgeEnabledForPage(WebView webView) {
        if (webView == null) {
            return false;
        }
        String pageUrl = webView.getUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        try {
            return WebUrlUtils.isJsBridgeEnabled(URLDecoder.decode(pageUrl, "UTF-8"));
        } catch (Exception e) {
            Log.w("", "", e);
            return false;
        }
    }

    /**
     * Clearing the reference makes repeated calls do nothing.
     */
    private void closeProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    /**
     * The class is static and holds the client through a weak reference, so queued messages do not
     * keep the client alive. Once the client is collected, messages are ignored.
     */
    protected static final class BridgeHandler extends Handler {
        private static final int MSG_SHOULDOVERRIDEURLLOADING_JS_MESSAGE_PREFIX = 257;
        private WeakReference<BaseWebViewClient> clientRef;

        public BridgeHandler(BaseWebViewClient webview) {
            this.clientRef = new WeakReference<>(webview);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (clientRef.get() != null && msg != null) {
                switch (msg.what) {
                    case 256: {
                        final WebView webView = (WebView) msg.obj;
                        if (webView != null) {
                            // Waits 50 ms on the shared main handler before calling the page. The
                            // runnable holds the WebView strongly until then.
                            MainHandler.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogFacade.error("load:" + "javascript:JsBridge._fetchQueue();");
                                    if (webView != null) {
                                        try {
                                            webView.loadUrl("javascript:JsBridge._fetchQueue();");
                                        } catch (Exception e) {
                                            Log.w("", "", e);
                                        } catch (NoClassDefFoundError e2) {
                                            Log.e("", "", e2);
                                        }
                                    }
                                }
                            }, 50L);
                            return;
                        }
                        return;
                    }
                    case MSG_SHOULDOVERRIDEURLLOADING_JS_MESSAGE_PREFIX: {
                        WebView webView = (WebView) msg.obj;
                        // Payloads from pages that fail the bridge check are dropped without being
                        // decoded.
                        if (!isBridgeEnabledForPage(webView)) {
                            return;
                        }
                        String encodedUrl = msg.getData().getString("url");
                        try {
                            // The payload is Base64-decoded, then parsed as a JSON array. The
                            // bytes become a String using the platform default charset.
                            String data = new String(Base64Util.decode(encodedUrl));
                            JSONArray messages = new JSONArray(data);
                            LogFacade.error(messages.toString());
                            for (int i = 0, size = messages.length(); i < size; i++) {
                                JSONObject messageJson = messages.getJSONObject(i);
                                LogFacade.error(messageJson.toString());
                                String msgType = messageJson.optString("__msg_type");
                                LogFacade.error(msgType);
                                // getString and getJSONObject throw when "func" or "params" is
                                // missing. The outer catch then ends the whole batch, so later
                                // messages are not run.
                                String funcName = messageJson.getString(FUNC);
                                JSONObject params = messageJson.getJSONObject("params");
                                // Every bridge method must match this exact parameter list. The
                                // static open_game matches too, and invoke ignores the receiver
                                // for static methods.
                                Class<?>[] paramsTypes = new Class[]{WebView.class, String.class, String.class, JSONObject.class};
                                Object[] args = new Object[]{webView, "", "", params};
                                Method method = null;

                                try {
                                    // 通过反射调用与 func 同名的桥接方法
                                    method = this.clientRef.get().getClass().getMethod(funcName, paramsTypes);
                                    method.setAccessible(true);
                                    // A "call" gets its __callback_id and an "event" gets its
                                    // __event_id as the third argument. In both cases the second
                                    // argument is "callback". Any other type is skipped before
                                    // invoke.
                                    if ("call".equalsIgnoreCase(msgType)) {
                                        args[1] = "callback";
                                        String callBackId = messageJson.optString(CALLBACK_ID);
                                        LogFacade.error("callbackId:" + callBackId);
                                        args[2] = callBackId;
                                    } else {
                                        if (!"event".equalsIgnoreCase(msgType)) {
                                            continue;
                                        }
                                        args[1] = "callback";
                                        String eventId = messageJson.optString(EVENT_ID);
                                        LogFacade.error("eventId:" + eventId);
                                        args[2] = eventId;
                                    }
                                    // An exception thrown inside a bridge method arrives wrapped
                                    // in InvocationTargetException and is logged, so the next
                                    // message still runs.
                                    method.invoke(this.clientRef.get(), args);
                                } catch (NoSuchMethodException ex) {
                                    Log.w("", "", ex);
                                } catch (IllegalAccessException ex) {
                                    Log.w("", "", ex);
                                } catch (IllegalArgumentException ex) {
                                    Log.w("", "", ex);
                                } catch (InvocationTargetException ex) {
                                    Log.w("", "", ex);
                                }
                            }
                            return;
                        } catch (JSONException e3) {
                            Log.w("", "", e3);
                            return;
                        }
                    }
                    default:{

                    }
                }
            }
        }
    }
    public void get_session_data(WebView view, String msg_type, String callBackId, JSONObject params) {
        if (view == null || params == null) {
            return;
        }
        // The reply is sent asynchronously by JsCallbackTask, which receives mReportPro and the
        // callback id.
        TaskExecutors.executeLevel1(new WebUrlUtils.JsCallbackTask(view, callBackId, this.mReportPro));
    }

    //刷新活动
    public void refresh(WebView view) {
        if (view == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put(MSG_TYPE, MSG_TYPE_EVENT);
            params.put(EVENT_ID, "sys:refresh");
        } catch (Exception e) {
        }
        // The event is sent to baseWebView's own WebView; the view argument is only checked for
        // null.
        WebUrlUtils.callJsBridge(this.baseWebView.getWebView(), params.toString());
    }

    //浏览器打开
    public void openInBrowser(WebView view, String msg_type, String callBackId, JSONObject params) {
        if (view == null || params == null) {
            return;
        }
        Context context = view.getContext();
        String targetUrl = params.optString("url");

        if (!TextUtils.isEmpty(targetUrl)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(targetUrl));
            try {
                // Launches with the WebView's context directly. A failure, such as no app handling
                // the URL, is only logged.
                context.startActivity(intent);
            } catch (Exception e) {
                Log.w("", "", e);
            }
        } else {
            LogFacade.error("url is null");
        }
    }

    public void web_go_back(WebView view, String msg_type, String callBackId, JSONObject params) {
        if(view == null){
            return;
        }
        // Goes back in this order: the client's own history stack, then the WebView's native
        // history, and otherwise finishes the hosting Activity.
        if(listener.currentPageCanGoBack()){
            String url = gobackHistory();
            if(!TextUtils.isEmpty(url)){
                // Uses loadUrl directly rather than recordAccessHistory, so the returned URL stays
                // on top of the stack.
                baseWebView.loadUrl(url);
                return;
            }else if (view.canGoBack()){
                view.goBack();
                return;
            }
        }
        Context context = view.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void native_open_activity(WebView view, String msg_type, String callBackId, JSONObject params) {
        // Rapid repeated requests are dropped by ClickThrottle.
        if(params == null || view == null || ClickThrottle.isRapidClick()){
            return;
        }
        String url = params.optString("url");
        if(!TextUtils.isEmpty(url)){
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            LaunchUtils.startActivity(view.getContext(), intent);
        }
    }

    public void native_finish_activity(WebView view, String msg_type, String callBackId, JSONObject params) {
        if(params == null || view == null){
            return;
        }
        // Finishes the context given to the constructor, not the WebView's context.
        if(mContext == null || !(mContext instanceof Activity)){
            return;
        }
        ((Activity)mContext).finish();
    }

    public void history_not_records(WebView view, String msg_type, String callBackId, JSONObject params) {
        // Removes the page that made this call, which is normally the top entry, so going back
        // skips it.
        if (!mAccessHistory.isEmpty()) {
            LogFacade.error(STACK_TAG, "pop : " + mAccessHistory.peek());
            mAccessHistory.pop();
        }
        mCurrentNotRecord = true;
        // After this runs once, gobackHistory starts returning stack entries for the lifetime of
        // this client.
        if (!mHasResetHistoryRecord) {
            mHasResetHistoryRecord = true;
        }
    }

    public void history_jumpout_webview(WebView view, String msg_type, String callBackId, JSONObject params) {
        LogFacade.error("history_jumpout_webview mCurrPageCanGoback = false");
        // hasHistory reports false until the next recordAccessHistory call.
        mCurrPageCanGoback = false;
    }

    public static void open_game(WebView view, String msg_type, String callBackId, JSONObject params) {
        String pkgName = params.optString("packageName");
        if (TextUtils.isEmpty(pkgName)) {
            Log.i("wetKit", "open_game params error");
            return;
        } else if (!TextUtils.isEmpty(pkgName)) {
        	 Context context = view.getContext();
        	 // If the package has no launch intent, the call does nothing.
        	 Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        	 if(intent != null){
                 try{
                     LaunchUtils.startActivity(context, intent);
                 } catch (Exception e) {
                     Log.w("", e);
                     return;
                 }
        	 }
        }
    }

    public void video_play(WebView view, String msg_type, String callBackId, JSONObject params) {
        // Replies with a callback message that carries msg "success" or "fail" under __params, for
        // example {"__msg_type":"callback","__callback_id":id,"__params":{"msg":"success"}}.
        if(view == null || params == null || !params.has("url")){
            return;
        }
        JSONObject jsonObj = new JSONObject();
        try{
            String url = params.getString("url");
            String title = params.optString("title");
            AppUtils.playVideo(view.getContext(), url, title);
            // "success" means only that playVideo returned without throwing.
            jsonObj.put("msg", "success");
        } catch (Exception e){
            Log.w("", e);
            try {
                jsonObj.put("msg", "fail");
            } catch (JSONException e2){
                Log.w("", e2);
            }
        }

        JSONObject json = new JSONObject();

        try {
            json.put(MSG_TYPE, MSG_TYPE_CALLBACK);
            json.put(CALLBACK_ID, callBackId);
            json.put(UPLOAD_PARAMS, jsonObj);
        } catch (JSONException e2) {
            Log.w("", e2);
        }

        WebUrlUtils.callJsBridge(view, json.toString());
    }

    /**
     * 图文分享
     */
    public void share_click(){
        JSONObject params = new JSONObject();
        try{
            params.put(MSG_TYPE, MSG_TYPE_EVENT);
            params.put(EVENT_ID, "menu:share:weibo");
        } catch (Exception e) {
        }
        WebUrlUtils.callJsBridge(this.baseWebView.getWebView(), params.toString());
    }

    public void share(WebView view, String msg_type, String callBackId, JSONObject params){
        if(view == null || params == null){
            return;
        }
        Context context = view.getContext();
        try{
            // All four keys are required. If any is missing, getString throws, the Throwable catch
            // logs it, and no dialog appears.
            String title = params.getString("title");
            String desc = params.getString("desc");
            String link = params.getString("link");
            String img_url = params.getString("img_url");
            DialogHelper.createShareDialog(context, img_url, title, desc,
                    link, 1);
        } catch (Throwable e) {
            Log.w("", e);
        }
    }

    public void native_request(WebView view, String msgType, String callbackId, JSONObject params) {
        // The anonymous class is used only to read the enclosing method's name, native_request,
        // for the log line.
        LogSettings.logObject("BaseWebViewClient " + new Object() {
        }.getClass().getEnclosingMethod().getName() + ":" + params);
        if (params == null)
            return;
        String type = params.optString("type");
        JSONObject param = params.optJSONObject("param");
        // A request runs only with a WebView, a callback id, a type and an inner "param" object.
        // Only that inner object reaches the task.
        if (view == null || TextUtils.isEmpty(callbackId) || TextUtils.isEmpty(type) || param == null) {
            LogSettings.logFormat("BaseWebViewClient webView:" + view + " type:" + type + " callBackId:" + callbackId + " param:" + param);
            return;
        }
        switch (type) {
            case "knights.like.add": {//点赞
                TaskExecutors.executeLevel2(new H5CommentLikeTask(view, callbackId, param));
            }
            break;

            case "knights.exam.liyi": {
                // ScoreUpdateTask gets no WebView or callback id, so it cannot send a reply
                // through the bridge.
                TaskExecutors.executeLevel2(new ScoreUpdateTask(param));
            }
            break;
            case "knights.like.vote": {//活动投票
                TaskExecutors.executeLevel2(new StoryVoteTask(view, callbackId, param));
            }
            break;
            default: {
                LogSettings.logObject("BaseWebViewClient " + "native_request unknown type:" + type);
            }
        }
    }

    /**
     * 记录活动id并打开地址列表
     */
    public void saveAddress(WebView view, String msgType, String callbackId, JSONObject params) {
        // Null params or a null view clears the stored id, so later address events are ignored.
        if(params == null || view == null){
            mActId = null;
            return;
        }
        // optInt returns 0 when actId is missing or not numeric. That returns early and leaves any
        // earlier mActId in place.
        int actId = params.optInt("actId");
        if(actId == 0){
            return;
        }
        mActId = actId + "";
        Intent intent = new Intent(mContext, AddressListActivity.class);
        intent.putExtra("actId", mActId);
        LaunchUtils.startActivity(mContext, intent);
    }

    /**
     * 加入学园QQ
     */
    public void join_qq(WebView view, String msgType, String callbackId, JSONObject param) {
        if (param == null) {
            return;
        }
        String key = param.optString("key");
        // A long toast is shown when the account manager call returns false.
        if (!QqAccountManager.getInstance().openQqQrCode(mContext, key)) {
            AppUtils.showLongToastForRes(R.string.join_college_no_qq);
        }

    }

    /**
     * 开始下载
     */
    public void download_start(WebView view, String msgType, String callbackId, JSONObject param) {
        String id = param.optString("id");
        String pkgName = param.optString("packageName");
        String channel = param.optString("channel");
        String trace = param.optString("trace");

        // Only id is used. For example, id "123" opens
        // "…details?gid=123&autoinstall=1&from=knights".
        if (TextUtils.isEmpty(id)) {
            Log.i("wetKit", "params error");
            return;
        } else if (view != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("migamecenter://details?gid=" + id + "&autoinstall=1&from=knights"));
            LaunchUtils.startActivity(view.getContext(), intent);
        }
    }

    /**
     * 仅打印收到的参数
     */
    public void native_open(WebView view, String msgType, String callbackId, JSONObject params) {
        // Only logs the message type, the callback id and the params.
        LogSettings.logFormat("BaseWebViewClient " + new Object() {
        }.getClass().getEnclosingMethod().getName() + " msgType:" + msgType);
        LogSettings.logFormat("BaseWebViewClient " + new Object() {
        }.getClass().getEnclosingMethod().getName() + " callBackId:" + callbackId);
        LogSettings.logFormat("BaseWebViewClient " + new Object() {
        }.getClass().getEnclosingMethod().getName() + " params:" + params.toString());
    }

    public void registerEventBus() {
        // Must be paired with unregisterEventBus. Otherwise the bus keeps this client registered.
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.BACKGROUND delivers on the posting thread when that is not the main thread, and
     * otherwise on the bus's background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(IdentifiedName idName) {
        // Uploads only when the event's name equals the stored activity id and the id is not -1.
        if (idName != null && TextUtils.equals(idName.getName(), mActId + "") && idName.getId() != -1) {
            //将地址上传
            TaskExecutors.executeLevel2(new UploadAddressIdTask(mActId + "", idName.getId()));
        }
    }
}
