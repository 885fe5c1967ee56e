package com.evteria.knights.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.account.user.UserInfoRemote;
import com.evteria.knights.dao.UserAccount;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Profile editing: the rename quota (one left in the seed) and the signature of at most 30 characters. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class PersonalEditJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        MyUserInfoManager.getInstance().setUser(UserInfoRemote.fetchUserInfo(100001), false);
    }

    private static View bar(Activity a, int id) {
        return a.getWindow().getDecorView().findViewById(id);
    }

    private static String nickname() {
        return Store.get().find("users", "uuid", 100001).optString("nickname");
    }

    @Test
    public void theLastRenameIsSpentThenTheNameIsLocked() throws Exception {
        final PersonalEditNameActivity edit = Robolectric.buildActivity(PersonalEditNameActivity.class).setup().get();
        EditText input = (EditText) edit.findViewById(R.id.nick_name_edit);
        assertEquals("Arthur", input.getText().toString());
        assertTrue(input.isEnabled());
        assertEquals(edit.getString(R.string.edit_nick_name_count, 1),
                ((TextView) edit.findViewById(R.id.nick_name_edit_tip)).getText().toString());

        input.setText("Pendragon");
        bar(edit, R.id.publish).performClick();
        assertTrue(JobSupport.waitFor(edit::isFinishing));
        assertEquals("Pendragon", nickname());
        assertEquals(0, MyUserInfoManager.getInstance().getUser().getNickNameCount());

        PersonalEditNameActivity again = Robolectric.buildActivity(PersonalEditNameActivity.class).setup().get();
        assertFalse(((EditText) again.findViewById(R.id.nick_name_edit)).isEnabled());
        assertEquals(again.getString(R.string.edit_nick_name_no_count),
                ((TextView) again.findViewById(R.id.nick_name_edit_tip)).getText().toString());
        assertFalse(bar(again, R.id.publish).isEnabled());
    }

    @Test
    public void signatureStopsAtThirtyCharacters() throws Exception {
        final PersonalEditSignActivity edit = Robolectric.buildActivity(PersonalEditSignActivity.class).setup().get();
        EditText input = (EditText) edit.findViewById(R.id.personal_edit_sign_text);
        assertEquals("Knight of the round table.", input.getText().toString());

        input.setText("");
        input.append("Keeper of Excalibur and Camelot");
        assertEquals(30, input.getText().length());
        assertEquals("0", ((TextView) edit.findViewById(R.id.personal_edit_sign_lable)).getText().toString());

        bar(edit, R.id.btn_ok).performClick();
        assertTrue(JobSupport.waitFor(edit::isFinishing));
        assertEquals(input.getText().toString(),
                Store.get().find("users", "uuid", 100001).optString("signature"));
    }
}
