/*
 * Runs end-to-end checks of the MiLink channel under Robolectric against StubServer. setUp resets
 * the store and releases the PacketSender singleton, so the channel starts disconnected; it then
 * saves an account, seeds one paid order and subscribes this test to EventBus. The first test
 * sends two commands in turn, a purchase-list load and then a refund. It checks that only the
 * first send connects and posts a login Flag, and that both answers follow from the seeded order.
 * The second test adds a push handler twice and checks that pushes are routed by command name to a
 * single handler.
 */
package com.evteria.knights.milink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.message.MessageTypes;
import com.evteria.knights.milink.listener.PacketDispatcher;
import com.evteria.knights.payment.data.BuyGameInfo;
import com.evteria.knights.payment.loader.BuyGameListRequest;
import com.evteria.knights.payment.request.BuyGameInfoListTask;
import com.evteria.knights.ui.download.callback.RefundCallback;
import com.evteria.knights.ui.download.presenter.RefundPresenter;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;
import com.mi.milink.sdk.aidl.PacketData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * MiLink glue: the first command sent on a fresh channel connects it, the logged-in event
 * (MessageTypes.Flag) is posted, and the stand-in server's answer comes back through the loader
 * (MilinkLoader) and request (BaseCommentRequest) classes; pushes reach the handler of their command.
 */
@RunWith(RobolectricTestRunner.class)
public class MiLinkGlueJobTest {
    /**
     * Account id shared by the saved account, the seeded order's uuid and the purchase-list
     * request, so the server finds the order for this user.
     */
    private static final long UUID = 100001L;

    /**
     * Filled by onEvent; its size counts how many logins the channel has posted since setUp.
     */
    private final List<MessageTypes.Flag> loggedIn = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageTypes.Flag flag) {
        loggedIn.add(flag);
    }

    @Before
    public void setUp() throws Exception {
        // Clears the process-wide uncaught-exception handler before any background work starts.
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
        Store.get().reset();
        // a fresh channel, as in a new process
        PacketSender.getInstance().release();
        AccountManager2.getInstance().saveAccount(new UserAccount(String.valueOf(UUID)));
        JSONObject order = new JSONObject();
        order.put("orderId", "paid1");
        order.put("uuid", UUID);
        order.put("gameId", 102);
        order.put("gameName", "Dragon Race");
        order.put("paid", true);
        order.put("orderTs", System.currentTimeMillis());
        // Order row the server reads for getBuyGameList; paid=true is why the loaded entry has
        // status 1 and can be refunded.
        Store.get().insert("orders", order);
        // Registered per test, so any Flag posted during the test lands in loggedIn; tearDown
        // unregisters it so a later test instance does not receive it.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Calls loadInBackground directly rather than through a LoaderManager, so the request runs on
     * the test thread and returns once the answer is parsed; a null result fails the test here.
     */
    private static List<BuyGameInfo> loadPurchases() {
        BuyGameListRequest loader = new BuyGameListRequest(RuntimeEnvironment.getApplication(), null, UUID);
        BuyGameInfoListTask result = (BuyGameInfoListTask) loader.loadInBackground();
        assertNotNull(result);
        return result.getData();
    }

    @Test
    public void firstCommandConnectsLogsInAndGetsTheServersAnswer() throws Exception {
        // Precondition set by release in setUp: the channel is not open yet.
        assertFalse(PacketSender.getInstance().isConnected());

        // knights.pay.getBuyGameList through a MilinkLoader
        List<BuyGameInfo> purchases = loadPurchases();
        assertTrue(PacketSender.getInstance().isConnected());
        assertEquals(1, loggedIn.size());
        assertEquals(1, purchases.size());
        assertEquals("paid1", purchases.get(0).getOrderId());
        // Status 1 for the seeded paid order; after the refund below, the same order reads 2.
        assertEquals(1, purchases.get(0).getStatus());
        assertTrue(purchases.get(0).getCanRefund());

        // knights.pay.createRefund through a BaseCommentRequest, as the refund screen sends it
        final Boolean[] refunded = new Boolean[1];
        new RefundPresenter(RuntimeEnvironment.getApplication(), new RefundCallback() {
            @Override
            public void onRefundSuccess() {
                refunded[0] = true;
            }

            @Override
            public void onBack() {
                refunded[0] = false;
            }
        }).refund("paid1", "Bought by mistake");
        // The await result is asserted, so a timeout fails here rather than as a null unboxing in
        // the next assert.
        assertTrue(Screens.await(() -> refunded[0] != null));
        assertTrue(refunded[0]);
        // A fresh load sends getBuyGameList again and sees the refund as status 2.
        assertEquals(2, loadPurchases().get(0).getStatus());
        // the channel stays logged in: no second event
        assertEquals(1, loggedIn.size());
    }

    @Test
    public void pushReachesTheOneHandlerOfItsCommand() {
        // Records each command a handler receives, in order, so the final check also catches a
        // command handled twice.
        final List<String> handled = new ArrayList<>();
        class LikeHandler implements PacketDispatcher.PacketHandler {
            @Override
            public boolean handlePacket(PacketData packetData) {
                handled.add(packetData.getCommand());
                return true;
            }

            @Override
            public String[] getCommands() {
                return new String[]{"knights.msg.likemsg"};
            }
        }
        PacketSender sender = PacketSender.getInstance();
        // Handlers are added before initChannel, so they are in place when pushes start arriving.
        sender.addPacketHandler(new LikeHandler());
        // a second handler of the same class would handle every packet twice: it is not added
        sender.addPacketHandler(new LikeHandler());
        sender.initChannel();

        // A push for a command that no handler lists; the assert below shows it reaches no
        // handler.
        StubServer.push("knights.msg.atmsg", new byte[0]);
        StubServer.push("knights.msg.likemsg", new byte[0]);
        // Exactly one entry: atmsg was not handled, and likemsg was handled once rather than once
        // per added handler.
        assertEquals(List.of("knights.msg.likemsg"), handled);
    }
}
