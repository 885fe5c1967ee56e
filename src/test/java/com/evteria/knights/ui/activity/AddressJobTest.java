/*
 * Tests the prize-address screens against the stub server with user 100001 saved as the account.
 * The test instance itself subscribes to EventBus for IdentifiedName, so whatever the list posts
 * on send lands in sent. Registration happens after the store reset and is undone after each test.
 * The local await idles the main looper in 10 ms steps for up to 500 rounds and asserts the
 * condition at the end. One test checks the list's send, one adds an address through the editor
 * and region dialog, and one edits and then deletes an address, handing the editor's result back
 * to the list.
 */
package com.evteria.knights.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.knights.Screens;
import com.evteria.knights.ui.activity.widget.AddressItem;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.entity.IdentifiedName;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Prize addresses: the list (knights.user.getuseraddresslist) hands the chosen address to the
 * tavern as IdentifiedName; the editor adds one through the region picker and
 * knights.user.updateuseraddress.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class AddressJobTest {
    /**
     * JUnit makes a new test instance per method, so each test starts with an empty list.
     */
    private final List<IdentifiedName> sent = new ArrayList<>();

    /**
     * EventBus finds this method by its annotation and routes only IdentifiedName events to it.
     */
    @Subscribe
    public void onEvent(IdentifiedName name) {
        sent.add(name);
    }

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        // Paired with the unregister in tearDown, because EventBus.getDefault() is process-wide
        // and would otherwise keep each finished test instance as a subscriber.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 500 rounds of idling the main looper plus a 10 ms sleep, so about five seconds of sleeping
     * at most. Idling runs work posted to the main thread, and the sleep gives other threads time.
     * The final assert turns a timeout into a test failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listSendsTheChosenAddressForTheEvent() throws Exception {
        Intent intent = new Intent().putExtra("actId", "402");
        final AddressListActivity a = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        // The adapter is read from a private field by reflection, so renaming addressAdapter
        // breaks this test. User 100001 starts with one address in the store, hence the count of
        // 1.
        final AddressAdapter adapter = ReflectionHelpers.getField(a, "addressAdapter");
        await(() -> adapter.getItemCount() == 1);
        // The assertions follow the click without waiting, so the event must be posted within the
        // click. Its name carries actId 402 from the intent and its id is address 1.
        a.findViewById(R.id.send_btn).performClick();
        assertEquals(1, sent.size());
        assertEquals("402", sent.get(0).getName());
        assertEquals(1, sent.get(0).getId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void editorAddsAnAddressWithItsRegion() throws Exception {
        final AddressActivity a = Robolectric.buildActivity(AddressActivity.class, new Intent()).setup().get();
        ((EditText) a.findViewById(R.id.receiving_people)).setText("Kay");
        ((EditText) a.findViewById(R.id.phone_num)).setText("13800000009");
        ((EditText) a.findViewById(R.id.detail_address)).setText("Castle Road 3");
        a.findViewById(R.id.province_area).performClick();
        // The region picker shows up as the latest dialog. Confirming without changing anything
        // accepts its starting selection, which the assertion below spells out.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs the main-thread work the confirm posted, so the area text is set before it
        // is read. Publish is expected enabled only once all fields and the region are filled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市  北京市  东城区", ((TextView) a.findViewById(R.id.province_area)).getText().toString());
        assertTrue(a.findViewById(R.id.publish_btn).isEnabled());

        a.findViewById(R.id.publish_btn).performClick();
        // Only the server side is awaited: the success toast (AppUtils.showToast) fails under
        // targetSdk 34, where a text toast has no view.
        for (int i = 0; i < 500 && Store.get().where("addresses", "uuid", 100001L).size() < 2; i++) {
            Thread.sleep(10);
        }
        // The store starts with one address for 100001, so the new one is the second row. Its
        // address column holds a JSON string that is parsed again here.
        List<JSONObject> mine = Store.get().where("addresses", "uuid", 100001L);
        assertEquals(2, mine.size());
        JSONObject added = new JSONObject(mine.get(1).getString("address"));
        assertEquals("Kay", added.getString("receiving_people"));
        assertEquals("东城区", added.getString("district"));
    }

    @Test
    public void addressIsEditedThenDeletedFromTheList() throws Exception {
        Intent intent = new Intent().putExtra("actId", "402");
        final AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        assertTrue(Screens.await(() -> !Screens.find(list.getWindow().getDecorView(), AddressItem.class).isEmpty()));
        // Edit on the first row starts AddressActivity, and the started intent carries that
        // address, so the editor's detail field shows Round Table Street 1.
        Screens.find(list.getWindow().getDecorView(), AddressItem.class).get(0).findViewById(R.id.edit_view).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), edit.getComponent().getClassName());

        AddressActivity editor = Robolectric.buildActivity(AddressActivity.class, edit).setup().get();
        EditText detail = editor.findViewById(R.id.detail_address);
        assertEquals("Round Table Street 1", detail.getText().toString());
        detail.setText("Round Table Street 9");
        editor.findViewById(R.id.publish_btn).performClick();
        // Saving an edit updates row id 1 in place: the count for 100001 stays at 1.
        assertTrue(Screens.await(() -> Store.get().find("addresses", "id", 1).optString("address").contains("Street 9")));
        assertEquals(1, Store.get().where("addresses", "uuid", 100001L).size());

        // delete, confirmed in the dialog: the list loads again, now empty
        AddressActivity again = Robolectric.buildActivity(AddressActivity.class, edit).setup().get();
        // A second editor is built from the same intent for the delete. Here the new_address view
        // opens the confirmation dialog, and its ok button confirms.
        again.findViewById(R.id.new_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(Screens.await(again::isFinishing));
        // The editor finishes with result code 200 after deleting. The same code and intent are
        // then handed to the list through receiveResult, and its adapter is expected to drop to
        // zero items.
        assertEquals(200, shadowOf(again).getResultCode());
        assertTrue(Store.get().where("addresses", "uuid", 100001L).isEmpty());
        shadowOf(list).receiveResult(edit, 200, null);
        final AddressAdapter adapter = ReflectionHelpers.getField(list, "addressAdapter");
        assertTrue(Screens.await(() -> adapter.getItemCount() == 0));
    }
}
