/*
 * Exercises GamePurchaseService through its raw binder, as a client app would. setUp installs a
 * signed package for CALLER, maps the current binder calling uid to it and binds a new service for
 * each test. checkLicense writes the interface token, the package name and a RecordingCallback
 * into a Parcel, transacts, and reads back the int result. Each test sets up one condition: no
 * account, no network, a released channel, a missing order or a paid order. It then checks that
 * the returned code and the callback agree, either 0 with onSuccess or the same negative code
 * passed to onError.
 */
package com.evteria.knights.payment.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.payment.LicenseCallback;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The licence service as another app binds it: checkLicense asks knights.pay.checkDownloadPay with
 * the caller's package and signature MD5 and answers 0 / onSuccess only for a bought game, else
 * an error code that the callback gets too.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePurchaseServiceTest {
    /**
     * Sent as the package in each request and also the name the calling uid resolves to, so the
     * caller check and the order lookup refer to the same app.
     */
    private static final String CALLER = "com.example.dragonrace";

    private IBinder licence;
    private RecordingCallback callback;

    /** The calling app's side of the callback binder. */
    static class RecordingCallback extends LicenseCallback.Stub {
        /**
         * Outcome recorded by the service's calls; error stays null unless onError ran, which lets
         * the tests tell "no error" apart from any code.
         */
        boolean success;
        Integer error;

        @Override
        public IBinder asBinder() {
            // Returns itself, so the binder written to the Parcel is the same object whose fields
            // the tests read.
            return this;
        }

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onError(int errorCode) {
            error = errorCode;
        }
    }

    @Before
    public void setUp() {
        // KnightsApp's CrashHandler would end the JVM on a background task's exception
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
        Store.get().reset();
        // the device has an id, and the binder's caller is the installed game (a signed package)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // A PackageInfo with one signature gives the service a signature to hash for the caller.
        PackageInfo game = new PackageInfo();
        game.packageName = CALLER;
        game.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        // Outside a binder call, Binder.getCallingUid() is the test process's own uid, so mapping
        // it to CALLER makes the in-process transact look like a call from that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setNameForUid(Binder.getCallingUid(), CALLER);

        GamePurchaseService service = Robolectric.buildService(GamePurchaseService.class).create().get();
        // The IBinder from onBind is kept and called directly with transact, with no
        // ServiceConnection in between.
        licence = service.onBind(new Intent());
        callback = new RecordingCallback();
    }

    /** What the calling app does: a binder call with its package name and its callback. */
    private int checkLicense() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Token, package name and callback are written in the order the service's stub reads its
        // arguments.
        data.writeInterfaceToken("com.evteria.knights.payment.ILicenseInterface");
        data.writeString(CALLER);
        data.writeStrongBinder(callback);
        // Flags 0 make this a two-way call, so the reply holds an exception status followed by the
        // int result.
        licence.transact(1, data, reply, 0);
        // Rethrows any exception the service wrote, so a service-side failure fails the test
        // instead of yielding a meaningless int.
        reply.readException();
        return reply.readInt();
    }

    /**
     * An account with both a uuid and a service token; the uuid matches the order that
     * boughtGameIsLicensed seeds.
     */
    private void login() {
        UserAccount account = new UserAccount();
        account.setUuid("100001");
        account.setServiceToken("token");
        AccountManager2.getInstance().saveAccount(account);
    }

    @Test
    public void notLoggedInIsRefused() throws Exception {
        // With no saved account, the check must fail with -1, both as the return value and through
        // onError.
        AccountManager2.getInstance().clearAccount();
        int result = checkLicense();
        assertEquals(-1, result);
        assertEquals(Integer.valueOf(-1), callback.error);
        assertFalse(callback.success);
    }

    @Test
    public void noNetworkOrNoChannelIsAnsweredAsAnError() throws Exception {
        login();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, which the service reports as -3.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(-3, checkLicense());
        assertEquals(Integer.valueOf(-3), callback.error);

        // the channel is gone and does not come back within the wait: unavailable
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PacketSender.getInstance().release();
        // Reset so the next asserts see only the second call's code.
        callback.error = null;
        assertEquals(-4, checkLicense());
        assertEquals(Integer.valueOf(-4), callback.error);
        assertFalse(callback.success);
    }

    @Test
    public void unpaidGameIsNotLicensed() throws Exception {
        login();
        int result = checkLicense();
        // Logged in, but the store holds no order for this package, so the answer is -2.
        assertEquals(-2, result);
        assertEquals(Integer.valueOf(-2), callback.error);
        assertFalse(callback.success);
    }

    @Test
    public void boughtGameIsLicensed() throws Exception {
        login();
        // A paid order for uuid 100001 and CALLER's package is what the server's checkDownloadPay
        // lookup matches.
        JSONObject order = new JSONObject();
        order.put("orderId", "paid1");
        order.put("uuid", 100001L);
        order.put("gameId", 102);
        order.put("packageName", CALLER);
        order.put("paid", true);
        Store.get().insert("orders", order);

        assertEquals(0, checkLicense());
        assertTrue(callback.success);
        assertNull(callback.error);
    }
}
