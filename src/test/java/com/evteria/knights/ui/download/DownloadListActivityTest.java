/*
 * Drives the download manager screen with Robolectric against a stub server whose store is reset
 * before every test. It covers the tab bar and its page selection, the updates tab fed by
 * installed packages, the downloads tab with real apk files, the purchases tab with its refund
 * link, and the refund form. Tests that need a signed-in user save an account and insert store
 * rows before the screen is built, so they are in place when it loads. Waiting goes through
 * Screens.await or an idle main looper, because server results and posted UI work arrive after the
 * call that causes them.
 */
package com.evteria.knights.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.download.DownloadInfoStore;
import com.evteria.knights.download.DownloadManager;
import com.evteria.knights.download.DownloadTask;
import com.evteria.knights.download.DownloaderManager;
import com.evteria.knights.download.installed.InstalledAppIdStore;
import com.evteria.knights.download.installed.InstalledAppManager;
import com.evteria.knights.net.HttpRequest;
import com.evteria.knights.proto.PayProto;
import com.evteria.knights.ui.download.activity.DownloadListActivity;
import com.evteria.knights.ui.download.activity.RefundActivity;
import com.evteria.knights.payment.data.BuyGameInfo;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.ViewPagerScrollTabBar2;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The download manager screen, opened the way the game page and side bar open it, shows its three
 * tabs; the refund form refuses an empty reason without asking the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

    /**
     * The Robolectric application, set in setUp and used for string lookups, intents and the
     * shadow package manager.
     */
    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void opensWithItsThreeTabs() {
        // A plain Activity is the caller, so the startActivity inside openActivity is recorded by
        // its shadow instead of launching anything; the recorded intent then builds the real
        // screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadListActivity.openActivity(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(DownloadListActivity.class.getName(), started.getComponent().getClassName());

        DownloadListActivity screen = Robolectric.buildActivity(DownloadListActivity.class, started).setup().get();
        // Idling the main looper runs work the screen posted during setup, so the tab views exist
        // before their labels are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPagerScrollTabBar2 tabBar = screen.findViewById(R.id.tab_bar);
        List<String> labels = new ArrayList<>();
        for (android.view.View tab : tabBar.getTabViewList()) {
            labels.add(((TextView) tab.findViewById(R.id.tab_label)).getText().toString());
        }
        // The labels must be exactly three, in the order download manager, update manager,
        // purchase record, and the pager starts on the first.
        assertEquals(3, labels.size());
        assertEquals(app.getString(R.string.download_manager), labels.get(0));
        assertEquals(app.getString(R.string.update_manager), labels.get(1));
        assertEquals(app.getString(R.string.purchase_record), labels.get(2));
        ViewPager pager = screen.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());

        // Clicking the third tab view must move the pager to index 2 once the posted work has run.
        tabBar.getTabViewList().get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void selectedPageExtraOpensThatTab() {
        // Page 5 lies past the three tabs (indices 0 to 2), and the screen is expected to open on
        // index 2, the purchases tab.
        Intent intent = new Intent(app, DownloadListActivity.class).putExtra("extra_selected_page", 5);
        DownloadListActivity screen = Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /**
     * Installed-app updates (ManagerHub's refreshAll): the games the account installed
     * (knights.game.getMyGames) and the batch lookup of the installed packages give the update
     * list; the updates tab lists the game with its red point.
     */
    @Test
    public void installedAppWithANewerVersionIsListedInTheUpdatesTab() throws Exception {
        // Account 100001 owns game 101 in the installs table; two packages are then installed on
        // the shadow package manager with version codes 1 and 12, and only one of them is expected
        // to count as an update.
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        Store.get().insert("installs", new JSONObject().put("uuid", 100001).put("gameId", 101));
        install("com.example.knightsquest", 1, "1.0.0");
        install("com.example.dragonrace", 12, "2.0.1");

        InstalledAppManager.getInstance().refreshAll();
        // refreshAll returns before its results are in, so the test waits until both the update
        // count is 1 and the saved installed ids include 101.
        assertTrue(Screens.await(() -> InstalledAppManager.getInstance().getUpdateCount() == 1
                && InstalledAppIdStore.loadInstalledAppIds().contains(101L)));
        assertEquals(1, InstalledAppManager.getInstance().getUpdateCount());

        // Page 1 is the updates tab.
        Intent intent = new Intent(app, DownloadListActivity.class).putExtra("extra_selected_page", 1);
        DownloadListActivity screen = Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get();
        assertTrue(Screens.await(() -> Screens.shows(screen, "Knights Quest")));
        assertFalse(Screens.shows(screen, "Dragon Race"));
        assertTrue(Screens.shows(screen, "Updated 2025.04.12"));
        ViewPagerScrollTabBar2 tabBar = screen.findViewById(R.id.tab_bar);
        // The red point on the second tab must be visible and show the update count, 1 here.
        TextView redPoint = tabBar.getTabViewList().get(1).findViewById(R.id.red_point);
        assertEquals(View.VISIBLE, redPoint.getVisibility());
        assertEquals("1", redPoint.getText().toString());
    }

    /**
     * The downloads tab lists a finished download under "to install" with its button; the row's
     * delete button asks first, then removes the task, its record and the apk.
     */
    /** The screen open on a phone with Wi-Fi, free space and storage granted. */
    private DownloadListActivity openWithStorage() {
        // This must run before the screen is built, so the screen starts with that device state.
        Screens.phoneWithStorage();
        return Robolectric.buildActivity(DownloadListActivity.class).setup().get();
    }

    /** Downloads the game as its page does, until it has finished and an install button shows. */
    private void download(DownloadListActivity screen, long gameId) throws Exception {
        // The game's JSON comes from the stub content endpoint and is parsed into the GameInfoData
        // that startDownload takes, with the screen as its context.
        String body = new HttpRequest("https://content.example/contentapi/game?gameId=" + gameId).send("").getBody();
        DownloadManager.getInstance().startDownload(screen, GameInfoData.parse(new JSONObject(body)));
        // A FINISHED status alone is not enough: the wait also needs the install button text on
        // screen, so callers can go straight to the row.
        assertTrue(Screens.await(() -> DownloadManager.getInstance().getInfoById(gameId) != null
                && DownloadManager.getInstance().getInfoById(gameId).getTaskStatus() == DownloadTask.TaskState.FINISHED
                && Screens.shows(screen, app.getString(R.string.install))));
    }

    @Test
    public void downloadsTabCancelDialogRemovesTaskAndFile() throws Exception {
        DownloadListActivity screen = openWithStorage();
        download(screen, 101);
        // The apk path is built from the download info's file name; the file must exist now so
        // that its absence later proves the dialog deleted it.
        String apk = DownloadHelper.getDownloadPath(DownloadManager.getInstance().getInfoById(101).getFileName());
        assertTrue(new File(apk).exists());

        // row climbs from the game's name to the ancestor that holds del_btn, which is the list
        // item holding both buttons.
        View row = row(screen, "Knights Quest", R.id.del_btn);
        assertEquals(app.getString(R.string.install), ((TextView) row.findViewById(R.id.download_btn)).getText().toString());
        // the delete button shows a picture to tap
        ImageView del = row.findViewById(R.id.del_btn);
        // A view can pass isShown with zero width or an empty drawable, so its laid-out width and
        // the drawable's intrinsic width are checked too.
        assertTrue(del.isShown() && del.getWidth() > 0 && del.getDrawable() != null && del.getDrawable().getIntrinsicWidth() > 0);
        del.performClick();
        // The confirmation dialog appears through posted work, hence the idle before reading the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cancel_task), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        // Deletion finishes after the click returns, so the test waits for both the file and the
        // row to go, then checks that the stored records and the downloader's task keyed by the
        // apk's file name are gone as well.
        assertTrue(Screens.await(() -> !new File(apk).exists() && !Screens.shows(screen, "Knights Quest")));
        assertTrue(DownloadInfoStore.loadAll().isEmpty());
        assertEquals(null, DownloaderManager.getInstance().getTask(new File(apk).getName()));
    }

    /** A second download finishing while the screen is open takes the head of "to install". */
    @Test
    public void finishedDownloadJoinsToInstallAtItsHead() throws Exception {
        DownloadListActivity screen = openWithStorage();
        download(screen, 101);
        download(screen, 102);
        // 101 finishes before 102, and the to-install label is formatted with the count 2.
        assertTrue(Screens.await(() -> Screens.shows(screen, TextFormatter.formatResString(R.string.dl_lable_to_install, 2))));
        List<String> rows = new ArrayList<>();
        // Names are collected in screen order from views with id game_name; Dragon Race, game 102,
        // finished last and is expected first.
        for (TextView t : Screens.find(screen.getWindow().getDecorView(), TextView.class)) {
            if (t.getId() == R.id.game_name) {
                rows.add(t.getText().toString());
            }
        }
        assertEquals(Arrays.asList("Dragon Race", "Knights Quest"), rows);
        // no downloads left for the next test
        DownloadManager.getInstance().removeDownload(DownloadManager.getInstance().getInfoById(101));
        DownloadManager.getInstance().removeDownload(DownloadManager.getInstance().getInfoById(102));
        // Removal completes later, so the test waits for the stored records to empty.
        assertTrue(Screens.await(() -> DownloadInfoStore.loadAll().isEmpty()));
    }

    /** The row of the list that shows the game's name. */
    private static View row(Activity screen, String game, int childId) {
        // Returns the first row whose game_name view shows the name, or null when none does; the
        // climb stops at the nearest ancestor containing childId and assumes one exists.
        for (TextView t : Screens.find(screen.getWindow().getDecorView(), TextView.class)) {
            if (t.getId() == R.id.game_name && game.contentEquals(t.getText())) {
                View p = (View) t.getParent();
                while (p.findViewById(childId) == null) {
                    p = (View) p.getParent();
                }
                return p;
            }
        }
        return null;
    }

    /**
     * The purchases tab (knights.pay.getBuyGameList) offers a refund only within the refund window;
     * its link opens the refund form, which asks the server (knights.pay.createRefund).
     */
    @Test
    public void purchasesTabRefundsWithinTheWindow() throws Exception {
        // Two paid orders for account 100001: o-1 placed 600000 ms (ten minutes) ago and o-2
        // placed 3 × 3600000 ms (three hours) ago.
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        long now = System.currentTimeMillis();
        Store.get().insert("orders", new JSONObject().put("orderId", "o-1").put("uuid", 100001).put("gameId", 101)
                .put("gameName", "Knights Quest").put("icon", "http://app.example/img/game101.png")
                .put("price", 2999).put("actualPrice", 1999).put("orderTs", now - 600000L).put("paid", true));
        Store.get().insert("orders", new JSONObject().put("orderId", "o-2").put("uuid", 100001).put("gameId", 103)
                .put("gameName", "Puzzle Tower").put("icon", "http://app.example/img/game103.png")
                .put("price", 999).put("actualPrice", 999).put("orderTs", now - 3 * 3600000L).put("paid", true));

        Intent intent = new Intent(app, DownloadListActivity.class).putExtra("extra_selected_page", 2);
        DownloadListActivity screen = Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get();
        assertTrue(Screens.await(() -> Screens.shows(screen, "Knights Quest") && Screens.shows(screen, "Puzzle Tower")));
        // past the window: no refund link
        TextView late = (TextView) row(screen, "Puzzle Tower", R.id.game_refund).findViewById(R.id.game_refund);
        // The late order shows the overtime message formatted with 2 as plain text without spans,
        // so it has nothing to tap.
        assertEquals(app.getString(R.string.game_overtime_cannot_refund, 2), late.getText().toString());
        assertFalse(late.getText() instanceof Spanned);

        TextView link = (TextView) row(screen, "Knights Quest", R.id.game_refund).findViewById(R.id.game_refund);
        // The in-window order's refund text must hold exactly one ClickableSpan; calling its
        // onClick directly does what a tap on the link does.
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(link);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(RefundActivity.class.getName(), started.getComponent().getClassName());

        // The refund form is built from the intent the span started, so it receives whatever the
        // purchases row put into that intent.
        RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, started).setup().get();
        ((EditText) refund.findViewById(R.id.refund_reason)).setText("Bought it twice.");
        refund.findViewById(R.id.submit_btn).performClick();
        // Submitting goes to the server, so the test waits for the form to finish, then checks the
        // success toast and that order o-1 in the store is marked refunded with the typed reason.
        assertTrue(Screens.await(refund::isFinishing));
        assertEquals(app.getString(R.string.create_refund_success), ShadowToast.getTextOfLatestToast());
        JSONObject order = Store.get().find("orders", "orderId", "o-1");
        assertTrue(order.getBoolean("refunded"));
        assertEquals("Bought it twice.", order.getString("refundReason"));
    }

    /**
     * Registers a package with the shadow package manager under the given name and version, so
     * installed-app lookups see it as installed.
     */
    private void install(String pkg, int versionCode, String versionName) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.versionName = versionName;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void refundRefusesAnEmptyReason() {
        // The purchase is built from its proto with a refund end 3600000 ms (one hour) after now,
        // so it lies inside the window and only the empty reason can stop it; assertNotNull guards
        // the conversion result.
        BuyGameInfo purchase = BuyGameInfo.fromProto(PayProto.BuyGameInfo.newBuilder()
                .setOrderId("order-1").setGameId(101).setGameName("Knights Quest").setIcon("http://app.example/img/game101.png")
                .setActualPrice(1999).setPrice(2999)
                .setOrderTs(System.currentTimeMillis()).setRefundEndTs(System.currentTimeMillis() + 3600000L)
                .build());
        assertNotNull(purchase);
        Intent intent = new Intent(app, RefundActivity.class).putExtra("purchase", purchase);
        RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, intent).setup().get();
        ((EditText) refund.findViewById(R.id.refund_reason)).setText("");
        refund.findViewById(R.id.submit_btn).performClick();
        // The toast is posted, so the looper is idled before reading it; the form must then still
        // be open.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.apply_refund_no_reason), ShadowToast.getTextOfLatestToast());
        assertTrue(!refund.isFinishing());
    }
}
