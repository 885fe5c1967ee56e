package com.evteria.knights.ui.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.evteria.knights.dao.HolyCupInfo;
import com.evteria.knights.db.DaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game app reports a cup: it binds HolyCupService (here the test plays that app) and hands over
 * the cup's serial and data; the cup is kept in HolyCupInfo until it is sent, once per serial.
 */
@RunWith(RobolectricTestRunner.class)
public class HolyCupServiceJobTest {

    @Test
    public void aReportedCupIsStoredOncePerSerial() throws Exception {
        HolyCupService service = Robolectric.buildService(HolyCupService.class).create().get();
        HolyCupHandle handle = (HolyCupHandle) service.onBind(new Intent("com.knights.holycups"));

        Bundle bundle = new Bundle();
        bundle.putString("serial", "cup-serial-1");
        bundle.putString("medalInfo", "c2VhbGVkIGN1cA==");
        long id = handle.getNewHolyCup(bundle, false);
        assertTrue(id >= 0);
        assertEquals(-3, handle.getNewHolyCup(bundle, false));

        HolyCupInfo saved = DaoManager.getDaoSession().getHolyCupInfoDao().load("cup-serial-1");
        assertNotNull(saved);
        assertEquals("c2VhbGVkIGN1cA==", saved.getContent());
    }
}
