/*
 * Holds the static URL rules the web pages use: which schemes count as internal, which hosts are
 * trusted, and whether a page may use the JsBridge. callJsBridge sends a JSON message into the
 * page as a Base64 string passed to JsBridge._handleMessageFromClient. JsCallbackTask uses it to
 * answer a page's callback with device and account details. In a debug build isTrustedHost accepts
 * every URL; otherwise both host checks trim and parse the URL and compare its host against fixed
 * names.
 */
package com.evteria.knights.ui.webkit;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.model.ShareInfo;
import com.xiaomi.gamecenter.alipay.util.Base64Util;
import com.evteria.knights.util.DeviceInfo;
import com.evteria.knights.util.DeviceInfo2;
import com.evteria.knights.util.SystemInfo;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 工具类
 *
 */
public class WebUrlUtils {

    private static final String[] allowedPrefixes = new String[]{
            "http://m.500.com/info/kaijiang/ssc/"};

    /**
     * The array is empty, so isNotBlocked accepts every URL.
     */
    private static final String[] blockedPrefixes = new String[]{
    };

    private static final String[] trustedNames = new String[]{"mistsore"};

    public static boolean isHttpUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static boolean isInternalScheme(String url) {
        return url.startsWith("migame://") ||
                url.startsWith("misubject://") ||
                url.startsWith("miaccount://") ||
                url.startsWith("mistartgame://") ||
                url.startsWith("micharge://") ||
                url.startsWith("mihistory://") ||
                url.startsWith("migameinstall://") ||
                (url.startsWith("migamecenter://") && !url.startsWith("migamecenter://private/setresult/")) ||
                url.startsWith("mihttp://") ||
                url.startsWith("micategory://") ||
                url.startsWith("misubjectlist://") ||
                !isHttpUrl(url);
    }

    /**
     * 是否是有效url，而不是被禁用
     */
    public static boolean isNotBlocked(String url) {
        if (blockedPrefixes.length > 0) {
            for (String blocked : blockedPrefixes) {
                if (url.startsWith(blocked)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 站外地址(内部scheme或非http)交给系统打开
     */
    public static boolean isExternalUrl(String url) {
        // Returns the same answer as isInternalScheme.
        return isInternalScheme(url);
    }

    /**
     * 只有可信的页面可以使用JsBridge
     */
    public static boolean isJsBridgeEnabled(String url) {
        return isTrustedHost(url) || isKsyunHost(url);
    }

    /**
     * http(s)页面需要注入jsBridge-knights.js
     */
    public static boolean needInjectJsBridge(String url) {
        return isHttpUrl(url);
    }

    public static void callJsBridge(final WebView webView, String jsonString) {
        if (webView != null) {
            try {
                // Base64 keeps quotes, backslashes and line breaks in the JSON out of the
                // single-quoted JavaScript string literal. getBytes uses the platform's default
                // charset.
                String js = "javascript:JsBridge._handleMessageFromClient('"
                        + Base64Util.encode(jsonString.getBytes()) + "');";
                webView.loadUrl(js);
                // The log line carries the raw JSON, not the encoded form.
                LogSettings.logObject("load javascript:JsBridge._handleMessageFromClient('" + jsonString + "');");
            } catch (Exception e) {
                // Exceptions and the four listed Error types are all logged and never reach the
                // caller, so a failed call just sends nothing.
                LogFacade.error("", e);
            } catch (NoClassDefFoundError e) {
                LogFacade.error("", "", e);
            } catch (NoSuchFieldError e) {
                LogFacade.error("", "", e);
            } catch (NoSuchMethodError e) {
                LogFacade.error("", "", e);
            } catch (OutOfMemoryError e) {
                LogFacade.error("", "", e);
            }
        }
    }


    /**
     * 返回某个 URL 的 Host 是否在允许加载的范围内
     */
    public static boolean isTrustedHost(String url) {
        // In a debug build every URL counts as trusted, even an empty or hostless one, before any
        // parsing happens.
        if (KnightsApp.isDebugBuild()) {
            return true;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.trim();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri u = Uri.parse(url);
            String host = u.getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            } else {
                LogSettings.logObject("webkit host=" + host);
                // The suffixes carry a leading dot, so m.alpha.example matches while
                // xalpha.example does not; the bare alpha.example and beta.example are matched
                // exactly.
                if (host.endsWith(".alpha.example") ||
                        host.endsWith(".beta.example") ||
                        host.endsWith(".gamma.example") ||
                        host.endsWith(".delta.example") ||
                        host.endsWith(".epsilon.example") ||
                        host.endsWith(".zeta.example") ||
                        host.endsWith(".eta.example") ||
                        host.endsWith(".theta.example") ||
                        TextUtils.equals(host, "alpha.example") ||
                        TextUtils.equals(host, "beta.example")) {
                    return true;
                } else if (host.endsWith(".gov.cn")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A parse failure is logged and the URL counts as untrusted.
            LogFacade.error("", e);
        }
        return false;
    }

    public static boolean isKsyunHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.trim();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // This one full URL is accepted by exact string comparison after trimming, before any host
        // check; the same URL with a query string falls through to the host test.
        if (TextUtils.equals("http://bbs.game.beta.example/support/to/faq", url)) {
            return true;
        }
        try {
            Uri u = Uri.parse(url);
            String host = u.getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            } else {
                LogSettings.logObject("webkit host=" + host);
                // Any other URL passes only when its host ends with this suffix, including the
                // leading dot.
                if (host.endsWith(".ksyun.com")) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogFacade.error("", e);
        }
        return false;
    }

    /**
     * 将设备与账号环境信息回调给页面的JsBridge
     */
    public static final class JsCallbackTask extends AsyncTask<Void, Void, Void> {

        /**
         * Weak references keep a pending task from holding the WebView or its context alive; if
         * either is gone by onPostExecute, no message is sent.
         */
        private WeakReference<WebView> webViewRef;
        private WeakReference<Context> contextRef;
        private String callbackId;
        private ShareInfo userModel;

        @Override
        protected Void doInBackground(Void... params) {
            // The background step does no work and returns null; all data is gathered in
            // onPostExecute on the main thread.
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            sendCallbackToPage(result);
        }

        public JsCallbackTask(final WebView webView, String callbackId, ShareInfo userModel) {
            webViewRef = new WeakReference(webView);
            // Keeps the application context rather than the view's own context; webView must be
            // non-null because getContext is called on it.
            contextRef = new WeakReference(webView.getContext().getApplicationContext());
            this.callbackId = callbackId;
            this.userModel = userModel;
        }


        protected Void runInBackground(Void[] params) {
            return null;
        }

        protected void sendCallbackToPage(Void result) {
            super.onPostExecute(result);
            if (webViewRef.get() != null && contextRef.get() != null) {
                JSONObject jsonObject = null;
                try {
                    // Builds {__msg_type: callback, __callback_id, __params: {env: {...}}} with
                    // the id given to the constructor, then sends it through callJsBridge.
                    jsonObject = new JSONObject();
                    jsonObject.put("__msg_type", "callback");
                    jsonObject.put("__callback_id", callbackId);
                    JSONObject params = new JSONObject();
                    jsonObject.put("__params", params);
                    JSONObject jsonOb = new JSONObject();
                    params.put("env", jsonOb);
                    jsonOb.put("imei", DeviceInfo.imei);
                    jsonOb.put("sdk", "" + DeviceInfo2.sdkVersion);
                    jsonOb.put("imei_md5", DeviceInfo.imeiMd5);
                    String ua = "";
                    try {
                        // The user agent is URL-encoded as UTF-8; if encoding fails, ua stays an
                        // empty string.
                        ua = URLEncoder.encode(SystemInfo.getUserAgent(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    jsonOb.put("ua", ua);
                    jsonOb.put("platform", "android");
                    jsonOb.put("versionCode", "" + DeviceInfo2.knightsVersionCode);
                    jsonOb.put("os", DeviceInfo2.buildIncremental);
                    jsonOb.put("la", Locale.getDefault().getLanguage());
                    jsonOb.put("co", Locale.getDefault().getCountry());
                    String mnc = SystemInfo.getSimOperator(contextRef.get().getApplicationContext());
                    jsonOb.put("mnc", mnc);
                    jsonOb.put("density", DeviceInfo2.screenDensityDpi);
                    jsonOb.put("stampTime", System.currentTimeMillis());

                    jsonOb.put("isFromKnights", true);
                    // A signed-out user is reported with uuid 0.
                    if (AccountManager2.getInstance().isLoggedIn()) {
                        jsonOb.put("uuid", AccountManager2.getInstance().getUuid());
                    } else {
                        jsonOb.put("uuid", 0);
                    }

                    // isDebug is true only when the WebView's context is a BaseWebKitActivity that
                    // reports debug as enabled; any other context gives false.
                    jsonOb.put("isDebug", webViewRef.get().getContext() instanceof BaseWebKitActivity ?  ((BaseWebKitActivity) webViewRef.get().getContext()).isDebugEnabled(): false);
                    WebUrlUtils.callJsBridge(webViewRef.get(), jsonObject.toString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        }
    }
}
