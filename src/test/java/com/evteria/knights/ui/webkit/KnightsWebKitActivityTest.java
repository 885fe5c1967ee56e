package com.evteria.knights.ui.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.evteria.knights.ChannelUtil;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.stubserver.Store;
import com.xiaomi.gamecenter.alipay.util.Base64Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;

/**
 * The in-app browser opened by knights://openurl/<url>: what it loads and refuses, and the JS
 * bridge's round trip from a page's call to the answer handed back to JsBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class KnightsWebKitActivityTest {
    private static final String PAGE = "https://alpha.example/grocery/tavern/index.html?actId=401";

    @Before
    public void setUp() {
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
    }

    private static KnightsWebKitActivity open(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://openurl/" + url));
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(KnightsWebKitActivity.class.getName(), ri.activityInfo.name);
        view.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        return Robolectric.buildActivity(KnightsWebKitActivity.class, view).setup().get();
    }

    @Test
    public void trustedPageLoadsWithCookiesAndUserAgent() {
        KnightsWebKitActivity a = open(PAGE);
        String loaded = shadowOf(a.webView.getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://alpha.example/grocery/tavern/index.html?curcv="));
        assertTrue(loaded, loaded.contains("&lang=") && loaded.endsWith("&actId=401"));
        String cookies = CookieManager.getInstance().getCookie(loaded);
        assertTrue(cookies, cookies.contains("uuid=100001") && cookies.contains("isFromKnights=true")
                && cookies.contains("serviceToken=") && cookies.contains("versionCode="));
        assertTrue(a.webView.getWebView().getSettings().getUserAgentString().endsWith(" knights-app"));
    }

    @Test
    public void releaseBuildRefusesUntrustedPageAndApkGoesToTheSystem() {
        // ChannelUtil's hidden channel test (contains("")) makes every build a DEBUG one, which
        // trusts every host; a release channel is set here to see the host rule itself.
        String channel = ReflectionHelpers.getStaticField(ChannelUtil.class, "cachedChannel");
        ReflectionHelpers.setStaticField(ChannelUtil.class, "cachedChannel", "DEFAULT");
        try {
            KnightsWebKitActivity refused = open("https://evil.test/steal.html");
            assertTrue(refused.isFinishing());
            assertNull(shadowOf(refused.webView.getWebView()).getLastLoadedUrl());
            assertTrue(WebUrlUtils.isTrustedHost(PAGE));
            assertTrue(WebUrlUtils.isTrustedHost("https://www.miit.gov.cn/a.html"));
        } finally {
            ReflectionHelpers.setStaticField(ChannelUtil.class, "cachedChannel", channel);
        }

        KnightsWebKitActivity apk = open("https://alpha.example/apk/game.apk");
        Intent next = shadowOf(apk).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://alpha.example/apk/game.apk", next.getDataString());
        assertTrue(apk.isFinishing());
    }

    @Test
    public void bridgeAnswersAPageCallThroughTheFetchQueue() throws Exception {
        KnightsWebKitActivity a = open(PAGE);
        ScrollWebView wv = a.webView.getWebView();
        BaseWebViewClient client = a.webView.getBaseWebViewClient();
        String page = shadowOf(wv).getLastLoadedUrl();

        // page loaded: the bridge script is injected and served from the assets
        client.onPageFinished(wv, page);
        assertTrue(shadowOf(wv).getLastLoadedUrl().contains("file:///android_asset/js/jsBridge-knights.js"));
        WebResourceResponse js = client.shouldInterceptRequest(wv, "**WXAILXAIMOMIinjection**file:///android_asset/js/jsBridge-knights.js");
        assertTrue(read(js.getData()).contains("_handleMessageFromClient"));

        // the page signals a message; 50 ms later the app fetches the queue
        assertTrue(client.shouldOverrideUrlLoading(wv, "migamecenter://dispatch_message/"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("javascript:JsBridge._fetchQueue();", shadowOf(wv).getLastLoadedUrl());

        // a real WebView keeps reporting the page's url after javascript: loads; the shadow does not
        ReflectionHelpers.setField(shadowOf(wv), "originalUrl", page);
        String queue = "[{\"__msg_type\":\"call\",\"func\":\"get_session_data\",\"params\":{},\"__callback_id\":\"cb_7\"}]";
        client.shouldOverrideUrlLoading(wv, BaseWebViewClient.JS_MESSAGE_PREFIX + Base64Util.encode(queue.getBytes("UTF-8")));
        String answer = null;
        for (int i = 0; i < 200 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String last = shadowOf(wv).getLastLoadedUrl();
            if (last.startsWith("javascript:JsBridge._handleMessageFromClient('")) {
                answer = last;
            } else {
                Thread.sleep(10);
            }
        }
        String b64 = answer.substring(answer.indexOf('\'') + 1, answer.lastIndexOf('\''));
        JSONObject msg = new JSONObject(new String(Base64Util.decode(b64), "UTF-8"));
        assertEquals("callback", msg.getString("__msg_type"));
        assertEquals("cb_7", msg.getString("__callback_id"));
        JSONObject env = msg.getJSONObject("__params").getJSONObject("env");
        assertEquals(100001L, env.getLong("uuid"));
        assertEquals("android", env.getString("platform"));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
