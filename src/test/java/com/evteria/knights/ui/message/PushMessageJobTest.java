package com.evteria.knights.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Message centre by knights://push_message_act?page=: knights.msg.getnotifymsglist fills the chosen tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class PushMessageJobTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        // Guinevere's follow is waiting for Arthur on the server
        Store.get().insert("messages", new JSONObject().put("toUuid", 100001).put("msgType", 101)
                .put("ts", 1736121600000L).put("fromUuid", 100002).put("nickname", "Guinevere"));
    }

    @Test
    public void followTabShowsTheNewFollower() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://push_message_act?page=4"));
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(PushMessageActivity.class.getName(), ri.activityInfo.name);
        final PushMessageActivity messages = Robolectric.buildActivity(PushMessageActivity.class, link).setup().get();
        assertEquals(4, ((ViewPager) messages.findViewById(R.id.view_pager)).getCurrentItem());
        final View root = messages.getWindow().getDecorView();
        assertNotNull(JobSupport.waitFor(() -> JobSupport.texts(root).contains("Guinevere followed you") ? Boolean.TRUE : null));
        assertTrue(Store.get().where("messages", "toUuid", 100001).get(0).optBoolean("read"));
    }
}
