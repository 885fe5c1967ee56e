/*
 * Drives PhoneBindActivity against the store with user 100003 signed in, who has no phone at the
 * start. Each test types digits and taps the code button, then uses waitFor to poll the store for
 * the sms_codes row under the full number: the prefix shown in global_roaming followed by the
 * digits. One test sends that code back and checks the user's phone and the bound flag. Another
 * sends a different code and checks that nothing changed and the code remains. The third picks a
 * country first, passes the picker's result back by hand and checks the new prefix is used.
 */
package com.evteria.knights.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.knights.ui.register.widegt.CountryCodeItem;
import com.evteria.knights.util.AppSettings;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/**
 * Phone binding: the code the stand-in server sends (knights.account.getsmscode) binds the number
 * through knights.account.bindphone; the country picker (assets/country_code.xml) sets the prefix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class PhoneBindJobTest {
    @Before
    public void setUp() {
        Store.get().reset();
        // Lancelot has no phone
        Screens.signIn(100003);
    }

    /**
     * Calls the callable until it returns non-null or 15 seconds pass, idling the main looper and
     * sleeping 20 ms between calls. It returns the last value, possibly null, so callers check it
     * themselves.
     */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T v = value.call();
        while (v == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            v = value.call();
        }
        return v;
    }

    @Test
    public void theSentCodeBindsThePhone() throws Exception {
        assertFalse(AppSettings.getInstance().isPhoneBound());
        PhoneBindActivity activity = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_num)).setText("13800000000");
        // The server keys the code by prefix plus digits; with prefix 852 and digits 61234567 the
        // key is 85261234567.
        final String number = ((TextView) activity.findViewById(R.id.global_roaming)).getText() + "13800000000";
        activity.findViewById(R.id.get_verify_code).performClick();
        JSONObject sent = waitFor(() -> Store.get().find("sms_codes", "phoneNum", number));
        assertNotNull(sent);

        ((EditText) activity.findViewById(R.id.verify_code)).setText(sent.getString("code"));
        activity.findViewById(R.id.verify).performClick();
        // optString with a null default returns null until the phone field is set, which keeps
        // waitFor polling.
        String phone = waitFor(() -> Store.get().find("users", "uuid", 100003).optString("phone", null));
        assertEquals(number, phone);
        // the signed-in user counts as bound now: the phone gates open
        assertTrue(waitFor(() -> AppSettings.getInstance().isPhoneBound() ? Boolean.TRUE : null));
    }

    @Test
    public void aWrongCodeBindsNothing() throws Exception {
        PhoneBindActivity activity = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_num)).setText("13900000000");
        final String number = ((TextView) activity.findViewById(R.id.global_roaming)).getText() + "13900000000";
        activity.findViewById(R.id.get_verify_code).performClick();
        JSONObject sent = waitFor(() -> Store.get().find("sms_codes", "phoneNum", number));
        assertNotNull(sent);

        // Chooses a code that cannot match the one sent: 000000 unless that is the sent code, then
        // 111111.
        String wrong = "000000".equals(sent.getString("code")) ? "111111" : "000000";
        ((EditText) activity.findViewById(R.id.verify_code)).setText(wrong);
        activity.findViewById(R.id.verify).performClick();
        // A wrong code should change nothing, so there is nothing to poll for; the test gives the
        // verify request a fixed time instead.
        JobSupport.settle(1500);
        // optString without a default gives an empty string when the user has no phone field.
        assertEquals("", Store.get().find("users", "uuid", 100003).optString("phone"));
        // the code sent stays good for a second try
        assertNotNull(Store.get().find("sms_codes", "phoneNum", number));
    }

    @Test
    public void pickedCountryPrefixesTheNumber() throws Exception {
        PhoneBindActivity activity = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();
        activity.findViewById(R.id.global_roaming).performClick();
        // The prefix tap starts the country picker for a result; its recorded intent is used to
        // build the picker here.
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        CountryCodeSelectActivity picker = Robolectric.buildActivity(CountryCodeSelectActivity.class, open.intent).setup().get();
        final View list = picker.findViewById(R.id.recycler_view);
        // The picker's rows arrive after setup, so JobSupport.waitFor repeats the search until a
        // row containing Hong Kong exists.
        CountryCodeItem hongKong = JobSupport.waitFor(() -> {
            for (CountryCodeItem row : Screens.find(list, CountryCodeItem.class)) {
                if (Screens.texts(row).contains("Hong Kong")) {
                    return row;
                }
            }
            return null;
        });
        hongKong.performClick();
        assertTrue(picker.isFinishing());
        // The picker and the bind screen are built separately, so the picker's result code and
        // intent are passed to the bind screen by hand through receiveResult.
        shadowOf(activity).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TextView prefix = activity.findViewById(R.id.global_roaming);
        assertEquals("852", prefix.getText().toString());

        ((EditText) activity.findViewById(R.id.phone_num)).setText("61234567");
        activity.findViewById(R.id.get_verify_code).performClick();
        // The prefix text is read at each poll, after the result has changed it to 852.
        assertNotNull(waitFor(() -> Store.get().find("sms_codes", "phoneNum", prefix.getText() + "61234567")));
    }
}
