/*
 * Exercises HolyCupService through the handle its onBind returns, with the test playing the game
 * app that reports a cup. The first test checks getNewHolyCup's return codes: a non-negative id
 * for a new serial, then -3 when the same serial comes again, with the row loaded by serial
 * holding the medalInfo string as given. The second reports while signed out and expects -2 with
 * the row kept. It then signs in, binds a new service instance and registers a callback, waiting
 * until the callback fires and an activation for game 102 reaches the stub store.
 */
package com.evteria.knights.ui.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.evteria.knights.Screens;
import com.evteria.knights.dao.HolyCupInfo;
import com.evteria.knights.db.DaoManager;

import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/**
 * A game app reports a cup: it binds HolyCupService (here the test plays that app) and hands over
 * the cup's serial and data; the cup is kept in HolyCupInfo until it is sent, once per serial.
 */
@RunWith(RobolectricTestRunner.class)
public class HolyCupServiceJobTest {

    /**
     * This class has no setUp, so this test neither starts the stub server nor signs anyone in.
     */
    @Test
    public void aReportedCupIsStoredOncePerSerial() throws Exception {
        // create() runs the service's onCreate before onBind is called, so the handle comes from a
        // created service.
        HolyCupService service = Robolectric.buildService(HolyCupService.class).create().get();
        HolyCupHandle handle = (HolyCupHandle) service.onBind(new Intent("com.knights.holycups"));

        Bundle bundle = new Bundle();
        bundle.putString("serial", "cup-serial-1");
        bundle.putString("medalInfo", "c2VhbGVkIGN1cA==");
        // The first report of a serial is expected to yield a non-negative id. The same bundle is
        // then sent again with the same false flag.
        long id = handle.getNewHolyCup(bundle, false);
        assertTrue(id >= 0);
        // A second report of a serial already stored returns -3 instead of a new id.
        assertEquals(-3, handle.getNewHolyCup(bundle, false));

        HolyCupInfo saved = DaoManager.getDaoSession().getHolyCupInfoDao().load("cup-serial-1");
        assertNotNull(saved);
        assertEquals("c2VhbGVkIGN1cA==", saved.getContent());
    }

    @Test
    public void aCupReportedSignedOutIsKeptAndASignedInGameHasItsCupsActivated() throws Exception {
        // Started here because the class has no setUp. No user is signed in until signIn below.
        StubServer.start();
        Store.get().reset();
        // the game app that binds: com.example.dragonrace (game 102)
        ShadowBinder.setCallingUid(10123);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setNameForUid(10123, "com.example.dragonrace");
        Bundle bundle = new Bundle();
        bundle.putString("serial", "cup-serial-2");
        bundle.putString("medalInfo", "c2VhbGVkIGN1cA==");
        HolyCupHandle handle = (HolyCupHandle) Robolectric.buildService(HolyCupService.class).create().get()
                .onBind(new Intent("com.knights.holycups"));
        // Called with true, unlike the first test. While signed out the report returns -2, yet the
        // row is still written, as the next line checks.
        assertEquals(-2, handle.getNewHolyCup(bundle, true));
        assertNotNull(DaoManager.getDaoSession().getHolyCupInfoDao().load("cup-serial-2"));

        Screens.signIn(100001);
        handle = (HolyCupHandle) Robolectric.buildService(HolyCupService.class).create().get()
                .onBind(new Intent("com.knights.holycups"));
        // The callback runs outside this method's flow, so a one-element array carries the flag
        // out of the anonymous class for Screens.await to poll.
        final boolean[] told = {false};
        handle.registerCallback(new ActiveCupCallback.ActiveCupCallbackStub() {
            @Override
            public void onCupActivated() {
                told[0] = true;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        });
        assertTrue(Screens.await(() -> told[0]));
        boolean activated = false;
        // Any activation row of user 100001 with gameId 102 passes; other rows of that user are
        // ignored.
        for (JSONObject a : Store.get().where("cup_activations", "uuid", 100001L)) {
            activated |= a.optLong("gameId") == 102;
        }
        assertTrue(activated);
    }
}
