/*
 * Drives PurchaseController's buying flow under Robolectric against StubServer. openCashier builds
 * a bare Activity, sets up a controller for game 102 at 600 and shows its payment popup. A click
 * on a pay button creates an order on the server and hands it to a pay SDK. The listener writes
 * the outcome into errorCode or paid, and idleUntil pumps the main looper until one is set,
 * because results arrive from background work. Two tests check that each pay path without a
 * completed payment ends with an error code and an unpaid order. The third arranges for an Alipay
 * payment to complete, then checks the success callback and the download offer.
 */
package com.evteria.knights.payment.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.payment.task.QueryDownloadPayTask;
import com.evteria.knights.util.DeviceInfo;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;
import com.xiaomi.gamecenter.alipay.AlipayManager;
import com.xiaomi.gamecenter.wxwap.WxWapManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Buying a priced game as the game page does it: the cashier popup, knights.pay.createOrder, the
 * pay SDK stand-ins (unpaid), and the game stays not bought; a payment a test completes is
 * confirmed by polling knights.pay.checkDownloadPay and the download is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobTest {
    /**
     * Account id used for the saved account, the controllers and the server-side order lookups.
     */
    private static final long UUID = 100001L;

    /**
     * Set by onPayError; it stays null until a purchase ends with an error, which is what the
     * waits poll for.
     */
    private Integer errorCode;
    private boolean paid;
    /**
     * Boxed so that null can mean the download-pay check has not answered yet.
     */
    private Boolean bought;

    @Before
    public void setUp() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
        Store.get().reset();
        // the device's id, which the order request carries
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AccountManager2.getInstance().saveAccount(new UserAccount(String.valueOf(UUID)));
    }

    /**
     * Alternates running due main-looper tasks with 20 ms sleeps, so callbacks posted from worker
     * threads get delivered; after 15 s it returns without failing and leaves the caller's assert
     * to report the timeout.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before each pass, so a result that is already set returns at
        // once.
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void unpaidPurchaseEndsNotBought() throws Exception {
        PopupWindow cashier = openCashier();
        assertNotNull(cashier);
        assertTrue(cashier.isShowing());
        assertEquals("Dragon Race", ((TextView) cashier.getContentView().findViewById(R.id.purchase_game_name)).getText().toString());

        cashier.getContentView().findViewById(R.id.payment_alipay).performClick();
        // The popup closes on the pay click, before the order request has been answered.
        assertFalse(cashier.isShowing());
        idleUntil(() -> errorCode != null);

        // the order was made, the pay SDK answered unpaid
        assertEquals(Integer.valueOf(AlipayManager.CODE_NOT_PAID), errorCode);
        assertFalse(paid);
        // Store rows for this account; exactly one means the single click created one order.
        List<JSONObject> orders = Store.get().where("orders", "uuid", UUID);
        assertEquals(1, orders.size());
        assertEquals(102, orders.get(0).getInt("gameId"));
        // actualPrice matches the 600 passed to showPayPopup.
        assertEquals(600, orders.get(0).getInt("actualPrice"));
        assertFalse(orders.get(0).getBoolean("paid"));

        // and the download-pay check answers not bought
        TaskExecutors.executeLevel2(new QueryDownloadPayTask(UUID, DeviceInfo.md5DeviceId, "com.example.dragonrace", "",
                new QueryDownloadPayTask.QueryCallback() {
                    @Override
                    public void onResult(boolean isBuy) {
                        bought = isBuy;
                    }

                    @Override
                    public void onFailure() {
                    }
                }), new Void[0]);
        idleUntil(() -> bought != null);
        assertEquals(Boolean.FALSE, bought);
    }

    /** The cashier the game page's calls for game 102 (600 fen) show. */
    private PopupWindow openCashier() {
        // A plain Activity with a window is enough to host the popup; setup() takes it through
        // create, start and resume.
        Activity gamePage = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseController controller = new PurchaseController(gamePage, UUID, 102L, new PurchaseController.PurchaseListener() {
            @Override
            public void onPaySuccess(String orderId) {
                paid = true;
            }

            @Override
            public void onPayError(int code, String msg) {
                errorCode = code;
            }

            @Override
            public void onDownloadRequested() {
            }
        });
        controller.setProductName("Dragon Race");
        controller.setAccountId("com.example.dragonrace");
        controller.setExtraData("game-102");
        // This 600 is the price recorded as actualPrice on the created order.
        controller.showPayPopup(gamePage.getWindow().getDecorView(), 600);
        // The controller does not return the popup, so it is read from Robolectric's record of the
        // most recently shown popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The error code the purchase ends with when the given pay button of the cashier is chosen. */
    private Integer payWith(int payButton) throws Exception {
        // Reset on each call, so the wait is for this purchase's answer and not an earlier one.
        errorCode = null;
        openCashier().getContentView().findViewById(payButton).performClick();
        idleUntil(() -> errorCode != null);
        return errorCode;
    }

    @Test
    public void weixinAndQqWapPaymentsEndNotPaidToo() throws Exception {
        // Each payWith call opens a fresh cashier and creates one order, so the two calls here
        // leave two orders.
        assertEquals(Integer.valueOf(WxWapManager.CODE_NOT_PAID), payWith(R.id.payment_wxwappay));
        // no QQ wallet on the device: the QQ pay SDK refuses before its pay screen
        assertEquals(Integer.valueOf(-713), payWith(R.id.payment_qqwappay));
        assertFalse(paid);
        List<JSONObject> orders = Store.get().where("orders", "uuid", UUID);
        // Two orders, one per payment attempt, and neither is paid.
        assertEquals(2, orders.size());
        assertFalse(orders.get(0).getBoolean("paid"));
        assertFalse(orders.get(1).getBoolean("paid"));
    }

    @Test
    public void paidOrderIsConfirmedByPollingAndTheDownloadOffered() throws Exception {
        // the test's own call: the pay service completes the next Alipay payment
        AlipayManager.payNextOrder();
        // Arrays so the anonymous listener can record the outcome for the asserts after the await.
        final String[] paidOrder = new String[1];
        final boolean[] download = new boolean[1];
        Activity gamePage = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseController controller = new PurchaseController(gamePage, UUID, 102L, new PurchaseController.PurchaseListener() {
            @Override
            public void onPaySuccess(String orderId) {
                paidOrder[0] = orderId;
            }

            @Override
            public void onPayError(int code, String msg) {
                errorCode = code;
            }

            @Override
            public void onDownloadRequested() {
                download[0] = true;
            }
        });
        controller.setProductName("Dragon Race");
        controller.setAccountId("com.example.dragonrace");
        controller.setExtraData("game-102");
        controller.showPayPopup(gamePage.getWindow().getDecorView(), 600);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.payment_alipay).performClick();

        // knights.pay.checkDownloadPay is polled until the server finds the order paid
        assertTrue(Screens.await(() -> paidOrder[0] != null));
        // The id passed to onPaySuccess is that of the single order the click created.
        assertEquals(Store.get().where("orders", "uuid", UUID).get(0).getString("orderId"), paidOrder[0]);
        // A completed payment must not also report an error.
        assertNull(errorCode);
        // Confirming the dialog shown after payment is what calls onDownloadRequested.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(download[0]);
    }
}
