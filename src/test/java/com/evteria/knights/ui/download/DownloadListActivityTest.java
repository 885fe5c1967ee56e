package com.evteria.knights.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.proto.PayProto;
import com.evteria.knights.ui.download.activity.DownloadListActivity;
import com.evteria.knights.ui.download.activity.RefundActivity;
import com.evteria.knights.payment.data.BuyGameInfo;
import com.evteria.knights.widget.ViewPagerScrollTabBar2;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The download manager screen, opened the way the game page and side bar open it, shows its three
 * tabs; the refund form refuses an empty reason without asking the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void opensWithItsThreeTabs() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadListActivity.getStatusBarHeight(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(DownloadListActivity.class.getName(), started.getComponent().getClassName());

        DownloadListActivity screen = Robolectric.buildActivity(DownloadListActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPagerScrollTabBar2 tabBar = (ViewPagerScrollTabBar2) screen.findViewById(R.id.tab_bar);
        List<String> labels = new ArrayList<>();
        for (android.view.View tab : tabBar.getTabViewList()) {
            labels.add(((TextView) tab.findViewById(R.id.tab_label)).getText().toString());
        }
        assertEquals(3, labels.size());
        assertEquals(app.getString(R.string.download_manager), labels.get(0));
        assertEquals(app.getString(R.string.update_manager), labels.get(1));
        assertEquals(app.getString(R.string.purchase_record), labels.get(2));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());

        tabBar.getTabViewList().get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void selectedPageExtraOpensThatTab() {
        Intent intent = new Intent(app, DownloadListActivity.class).putExtra("extra_selected_page", 5);
        DownloadListActivity screen = Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void refundRefusesAnEmptyReason() {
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.apply_refund_no_reason), ShadowToast.getTextOfLatestToast());
        assertTrue(!refund.isFinishing());
    }
}
