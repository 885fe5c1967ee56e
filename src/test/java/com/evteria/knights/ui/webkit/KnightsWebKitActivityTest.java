/*
 * Exercises KnightsWebKitActivity and KnightsWebViewFragment under Robolectric with the stub
 * server. open() resolves an openurl deep link through the package manager, so the manifest's
 * intent filter is tested too. Page calls go in through send(), which base64-encodes a JSON call
 * queue behind BaseWebViewClient.JS_MESSAGE_PREFIX and passes it to shouldOverrideUrlLoading.
 * Replies come back through answer(), which decodes the last javascript: load handed to
 * _handleMessageFromClient. Tests that check the host rule swap ChannelUtil's cachedChannel and
 * restore it in a finally block.
 */
package com.evteria.knights.ui.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.ChannelUtil;
import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.account.user.UserInfoRemote;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.dialog.ShareDialogView;
import com.evteria.knights.entity.PayloadHolder;
import com.evteria.knights.ui.activity.AddressListActivity;
import com.evteria.knights.ui.activity.AddressAdapter;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;
import com.xiaomi.gamecenter.alipay.util.Base64Util;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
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
    /**
     * PAGE carries actId=401; the tests expect the loaded url to keep this parameter last, after
     * the curcv and lang parameters the app adds.
     */
    private static final String PAGE = "https://alpha.example/grocery/tavern/index.html?actId=401";

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
    }

    /**
     * Asserting the resolved class first makes a change to the manifest filter fail here rather
     * than during setup. setClassName then pins the intent to that component.
     */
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
        // The last loaded url shows how the query was rebuilt: curcv comes first, lang sits in the
        // middle and the page's own actId ends it.
        String loaded = shadowOf(a.webView.getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://alpha.example/grocery/tavern/index.html?curcv="));
        assertTrue(loaded, loaded.contains("&lang=") && loaded.endsWith("&actId=401"));
        // Cookies are read for the loaded url, so the activity must have set them for that host by
        // the time setup returns.
        String cookies = CookieManager.getInstance().getCookie(loaded);
        assertTrue(cookies, cookies.contains("uuid=100001") && cookies.contains("isFromKnights=true")
                && cookies.contains("serviceToken=") && cookies.contains("versionCode="));
        assertTrue(a.webView.getWebView().getSettings().getUserAgentString().endsWith(" knights-app"));
    }

    @Test
    public void releaseBuildRefusesUntrustedPageAndApkGoesToTheSystem() throws Exception {
        // ChannelUtil's hidden channel test (contains("")) makes every build a DEBUG one, which
        // trusts every host; a release channel is set here to see the host rule itself.
        String channel = ReflectionHelpers.getStaticField(ChannelUtil.class, "cachedChannel");
        ReflectionHelpers.setStaticField(ChannelUtil.class, "cachedChannel", "DEFAULT");
        try {
            KnightsWebKitActivity refused = open("https://evil.test/steal.html");
            // A refused url finishes the activity without any loadUrl call, so the shadow reports
            // null.
            assertTrue(refused.isFinishing());
            assertNull(shadowOf(refused.webView.getWebView()).getLastLoadedUrl());
            // PAGE's host and the government host both stay trusted under the release channel.
            assertTrue(WebUrlUtils.isTrustedHost(PAGE));
            assertTrue(WebUrlUtils.isTrustedHost("https://www.miit.gov.cn/a.html"));

            // a trusted page that went on to an untrusted one gets no bridge answers
            KnightsWebKitActivity a = open(PAGE);
            // send sets the WebView's current url to the untrusted one, so the bridge sees the
            // page where it is now, not where it started.
            send(a, "https://evil.test/steal.html", call("get_session_data", "{}", "cb_evil"));
            // Thirty rounds of idling plus a 10 ms sleep give about 300 ms for a reply to show up.
            // The assert only requires that the last load is not a _handleMessageFromClient call.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertFalse(shadowOf(a.webView.getWebView()).getLastLoadedUrl().startsWith("javascript:JsBridge._handleMessageFromClient"));
        } finally {
            ReflectionHelpers.setStaticField(ChannelUtil.class, "cachedChannel", channel);
        }

        // This runs after the channel is restored. An .apk link is handed on as an ACTION_VIEW
        // intent with the same url, and the web screen finishes.
        KnightsWebKitActivity apk = open("https://alpha.example/apk/game.apk");
        Intent next = shadowOf(apk).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://alpha.example/apk/game.apk", next.getDataString());
        assertTrue(apk.isFinishing());
    }

    @Test
    public void webTabLoadsItsPageOnceShownAndRefusesAnUntrustedOne() {
        KnightsWebViewFragment tab = tab(PAGE);
        // Adding the fragment loads nothing; showFragment is what triggers the first loadUrl.
        assertNull(shadowOf(tab.webView.getWebView()).getLastLoadedUrl());
        tab.showFragment();
        String loaded = shadowOf(tab.webView.getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://alpha.example/grocery/tavern/index.html?curcv="));

        String channel = ReflectionHelpers.getStaticField(ChannelUtil.class, "cachedChannel");
        ReflectionHelpers.setStaticField(ChannelUtil.class, "cachedChannel", "DEFAULT");
        try {
            KnightsWebViewFragment refused = tab("https://evil.test/steal.html");
            refused.showFragment();
            assertNull(shadowOf(refused.webView.getWebView()).getLastLoadedUrl());
        } finally {
            ReflectionHelpers.setStaticField(ChannelUtil.class, "cachedChannel", channel);
        }
    }

    /** The web tab with its url argument, added to a screen but not yet shown. */
    private static KnightsWebViewFragment tab(String url) {
        // Each tab gets a fresh plain Activity. commitNow attaches the fragment synchronously, so
        // its webView field exists when this returns.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KnightsWebViewFragment tab = new KnightsWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        tab.setArguments(args);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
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
        // With this request url, shouldInterceptRequest returns the asset's data, which is read as
        // UTF-8 to find JsBridge's entry point.
        WebResourceResponse js = client.shouldInterceptRequest(wv, "**WXAILXAIMOMIinjection**file:///android_asset/js/jsBridge-knights.js");
        assertTrue(read(js.getData()).contains("_handleMessageFromClient"));

        // the page signals a message; 50 ms later the app fetches the queue
        assertTrue(client.shouldOverrideUrlLoading(wv, "migamecenter://dispatch_message/"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("javascript:JsBridge._fetchQueue();", shadowOf(wv).getLastLoadedUrl());

        // The callback id in the call must come back unchanged as __callback_id in the answer.
        send(a, page, call("get_session_data", "{}", "cb_7"));
        JSONObject msg = answer(wv, "cb_7");
        assertEquals("callback", msg.getString("__msg_type"));
        // The session data nests env under __params. uuid 100001 is the account saved in setUp,
        // and the platform is android.
        JSONObject env = msg.getJSONObject("__params").getJSONObject("env");
        assertEquals(100001L, env.getLong("uuid"));
        assertEquals("android", env.getString("platform"));
    }

    @Test
    public void queryFlagsSetTheScreenAndGovSitesCloseOnBack() {
        // Three flags are appended after actId: orientation=landscape, refresh=true and fs=true.
        // They must map to landscape orientation, refresh enabled and the dark immersive style.
        KnightsWebKitActivity a = open(PAGE + "&orientation=landscape&refresh=true&fs=true");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertTrue(a.isRefreshEnabled());
        assertEquals(BaseActivity.StatusBarStyle.ImmersiveMode_DARK, a.getImmersiveMode());

        // a link inside the page loads in place and back returns to the page
        BaseWebViewClient client = a.webView.getBaseWebViewClient();
        // An https link inside the page loads in the same WebView and leaves history, whereas the
        // migame scheme below goes to the system as an activity whose data is the url.
        client.shouldOverrideUrlLoading(a.webView.getWebView(), "https://alpha.example/grocery/tavern/rules.html");
        assertEquals("https://alpha.example/grocery/tavern/rules.html", shadowOf(a.webView.getWebView()).getLastLoadedUrl());
        assertTrue(client.hasHistory());
        // an app link goes to the system
        client.shouldOverrideUrlLoading(a.webView.getWebView(), "migame://details?gid=101");
        assertEquals("migame://details?gid=101", shadowOf(a).getNextStartedActivity().getDataString());

        KnightsWebKitActivity gov = open("https://www.miit.gov.cn/notice.html");
        // onReceivedTitle is called directly, and the title must then be shown on the screen.
        gov.onReceivedTitle(gov.webView.getWebView(), "Notice");
        assertTrue(Screens.shows(gov, "Notice"));
        // On the government host a back key up finishes the activity.
        gov.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(gov.isFinishing());
    }

    @Test
    public void pageRequestsReachTheServerAndAreAnswered() throws Exception {
        // The user info is fetched from the stub server and stored first, so the exam call has a
        // signed-in profile whose score can change.
        MyUserInfoManager.getInstance().setUser(UserInfoRemote.fetchUserInfo(100001), false);
        KnightsWebKitActivity a = open(PAGE);
        ScrollWebView wv = a.webView.getWebView();
        String page = shadowOf(wv).getLastLoadedUrl();

        send(a, page, call("native_request", "{\"type\":\"knights.like.vote\",\"param\":{\"actId\":401,\"dataId\":\"vp1001\"}}", "cb_vote"));
        // Reading __params with getString and parsing it again works whether the field holds a
        // nested object or JSON text, since org.json returns a nested object's text from
        // getString.
        assertEquals(0, new JSONObject(answer(wv, "cb_vote").getString("__params")).getInt("retCode"));
        assertEquals(1, Store.get().find("viewpoints", "viewpoint_id", "vp1001").optInt("vote_cnt"));

        send(a, page, call("native_request", "{\"type\":\"knights.like.add\",\"param\":{\"dataId\":\"vp1002\",\"dataType\":1,\"likeType\":1}}", "cb_like"));
        assertEquals(0, new JSONObject(answer(wv, "cb_like").getString("__params")).getInt("retCode"));
        assertEquals(2, Store.get().find("viewpoints", "viewpoint_id", "vp1002").optInt("like_cnt"));

        // an exam score only updates the signed-in user's profile here
        send(a, page, call("native_request", "{\"type\":\"knights.exam.liyi\",\"param\":{\"uuid\":100001,\"score\":88}}", "cb_exam"));
        // This call sends no answer check; the test polls the stored user until its exam score
        // reads 88.
        assertTrue(Screens.await(() -> MyUserInfoManager.getInstance().getUser().getExamScore() == 88));

        // a submitted video tells the open page to refresh
        EventBus.getDefault().post(new PayloadHolder.Payload("video"));
        // A PayloadHolder.Payload posted on the default EventBus must reach the open page as an
        // event message. answer() matches its __event_id of sys:refresh in the same way as a
        // callback id.
        assertEquals("event", answer(wv, "sys:refresh").getString("__msg_type"));
    }

    @Test
    public void saveAddressHandsTheChosenAddressToTheEvent() throws Exception {
        // the winner of event 402 with one address
        AccountManager2.getInstance().saveAccount(new UserAccount("100003"));
        // The address is stored as JSON text inside the row. The Store assigns the row id, which
        // is read back on the next line.
        Store.get().insert("addresses", new JSONObject().put("uuid", 100003L).put("address",
                "{\"receiving_people\":\"Gawain\",\"phone_num\":\"13800000003\",\"province\":\"北京市\",\"city\":\"北京市\",\"district\":\"东城区\",\"detail_address\":\"Gate 2\"}"));
        long addressId = Store.get().where("addresses", "uuid", 100003L).get(0).getLong("id");
        KnightsWebKitActivity a = open("https://alpha.example/grocery/tavern/index.html?actId=402");
        // saveAddress must open AddressListActivity with actId passed as the String extra 402.
        send(a, shadowOf(a.webView.getWebView()).getLastLoadedUrl(), call("saveAddress", "{\"actId\":402}", "cb_addr"));
        assertTrue(Screens.await(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("402", list.getStringExtra("actId"));

        // The started intent is reused to build the address screen, just as the system would
        // deliver it.
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, list).setup().get();
        AddressAdapter adapter = ReflectionHelpers.getField(addresses, "addressAdapter");
        assertTrue(Screens.await(() -> adapter.getItemCount() == 1));
        addresses.findViewById(R.id.send_btn).performClick();
        // Scans every tavern_awards row for event 402 and keeps the last one with uuid 100003. The
        // wait passes once that row points at the inserted address id.
        assertTrue(Screens.await(() -> {
            JSONObject claim = null;
            for (JSONObject c : Store.get().where("tavern_awards", "actId", 402)) {
                claim = c.optLong("uuid") == 100003L ? c : claim;
            }
            return claim != null && claim.optLong("addressId") == addressId;
        }));
    }

    @Test
    public void pageOpensScreensSharesAndCloses() throws Exception {
        KnightsWebKitActivity a = open(PAGE);
        String page = shadowOf(a.webView.getWebView()).getLastLoadedUrl();
        ShadowActivity sa = shadowOf(a);

        send(a, page, call("native_open_activity", "{\"url\":\"knights://game_info_act?gameId=101\"}", "c1"));
        assertTrue(Screens.await(() -> sa.peekNextStartedActivity() != null));
        assertEquals("knights://game_info_act?gameId=101", sa.getNextStartedActivity().getDataString());

        send(a, page, call("download_start", "{\"id\":\"101\"}", "c2"));
        assertTrue(Screens.await(() -> sa.peekNextStartedActivity() != null));
        // download_start must build a store link from the id, with autoinstall=1 and from=knights
        // added.
        assertEquals("migamecenter://details?gid=101&autoinstall=1&from=knights", sa.getNextStartedActivity().getDataString());

        // a game installed on the device is launched
        ComponentName main = new ComponentName("com.example.towers", "com.example.towers.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, launcher);
        send(a, page, call("open_game", "{\"packageName\":\"com.example.towers\"}", "c3"));
        assertTrue(Screens.await(() -> sa.peekNextStartedActivity() != null));
        assertEquals("com.example.towers", sa.getNextStartedActivity().getComponent().getPackageName());

        // An empty img_url still has to open a showing dialog that contains a ShareDialogView.
        send(a, page, call("share", "{\"title\":\"Tower Cup\",\"desc\":\"Build high\",\"link\":\"" + PAGE + "\",\"img_url\":\"\"}", "c4"));
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ShareDialogView.class).isEmpty());

        // back with no page history closes the screen
        send(a, page, call("web_go_back", "{}", "c5"));
        // With no page history, web_go_back finishes the activity. a::isFinishing is polled
        // because the call arrives through the bridge asynchronously.
        assertTrue(Screens.await(a::isFinishing));
    }

    /** One queued page call, as JsBridge queues it. */
    private static String call(String func, String params, String callbackId) {
        // Builds a one-element JSON array. params is spliced in raw, so it must already be valid
        // JSON, while func and callbackId are quoted without escaping and must contain no double
        // quotes.
        return "[{\"__msg_type\":\"call\",\"func\":\"" + func + "\",\"params\":" + params
                + ",\"__callback_id\":\"" + callbackId + "\"}]";
    }

    /** The page's queue handed over as JsBridge._fetchQueue() does, from the page at url. */
    private static void send(KnightsWebKitActivity a, String url, String queue) throws Exception {
        ScrollWebView wv = a.webView.getWebView();
        // a real WebView keeps reporting the page's url after javascript: loads; the shadow does not
        ReflectionHelpers.setField(shadowOf(wv), "originalUrl", url);
        // The queue is UTF-8 bytes encoded with Base64Util after JS_MESSAGE_PREFIX, the same
        // encoding answer() reverses for replies.
        a.webView.getBaseWebViewClient().shouldOverrideUrlLoading(wv,
                BaseWebViewClient.JS_MESSAGE_PREFIX + Base64Util.encode(queue.getBytes("UTF-8")));
    }

    /** The answer (or event) handed to JsBridge._handleMessageFromClient for the callback (event) id. */
    private static JSONObject answer(ScrollWebView wv, String callbackId) throws Exception {
        // A one-slot array lets the lambda hand the match out. The lambda takes the text between
        // the first and last single quote of the last load, base64-decodes it and keeps the
        // message only if its callback or event id matches. A later, different message resets the
        // slot to null, so only the most recent load counts.
        JSONObject[] found = new JSONObject[1];
        Screens.await(() -> {
            String last = shadowOf(wv).getLastLoadedUrl();
            if (last == null || !last.startsWith("javascript:JsBridge._handleMessageFromClient('")) {
                return false;
            }
            try {
                String b64 = last.substring(last.indexOf('\'') + 1, last.lastIndexOf('\''));
                JSONObject msg = new JSONObject(new String(Base64Util.decode(b64), "UTF-8"));
                found[0] = callbackId.equals(msg.optString("__callback_id"))
                        || callbackId.equals(msg.optString("__event_id")) ? msg : null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return found[0] != null;
        });
        // The result of Screens.await is ignored, so this assert is the one failure point, and its
        // message names the id that got no answer.
        assertNotNull("no answer for " + callbackId, found[0]);
        return found[0];
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads 4096-byte chunks until read returns -1; the > 0 test also stops on a zero-length
        // read.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
