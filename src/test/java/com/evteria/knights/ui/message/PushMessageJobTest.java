/*
 * Opens the message centre as user 100001 with messages placed in the stub server's store, and
 * selects a tab through the link's page parameter. Tab fragments are told apart by their
 * extra_msg_type argument. The reply test runs the whole path in order: reply button, typed text,
 * the AddAtActivity picker, then send. It hands the picker's result to the fragment itself before
 * sending. The send is checked by the reply row the server stores.
 */
package com.evteria.knights.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.account.user.UserInfoRemote;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.ui.gameinfo.activity.AddAtActivity;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * Message centre by knights://push_message_act?page=: knights.msg.getnotifymsglist fills the chosen
 * tab, twenty a page, the next page when the list is scrolled to its end; a reply is answered
 * inline with an @ (knights.reply.publishReply).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class PushMessageJobTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Store.get().reset();
        // User 100001 is signed in for every test, and one type-101 message from 100002 waits for
        // them.
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        // Guinevere's follow is waiting for Arthur on the server
        Store.get().insert("messages", new JSONObject().put("toUuid", 100001).put("msgType", 101)
                .put("ts", 1736121600000L).put("fromUuid", 100002).put("nickname", "Guinevere"));
    }

    @Test
    public void followTabShowsTheNewFollower() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://push_message_act?page=4"));
        // Resolving through the package manager checks that the manifest's intent filter maps this
        // link to PushMessageActivity.
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(PushMessageActivity.class.getName(), ri.activityInfo.name);
        final PushMessageActivity messages = Robolectric.buildActivity(PushMessageActivity.class, link).setup().get();
        // page=4 selects view pager item 4, the fifth tab.
        assertEquals(4, ((ViewPager) messages.findViewById(R.id.view_pager)).getCurrentItem());
        final View root = messages.getWindow().getDecorView();
        // waitFor polls until the supplier returns non-null; TRUE means the line has appeared.
        assertNotNull(JobSupport.waitFor(() -> JobSupport.texts(root).contains("Guinevere followed you") ? Boolean.TRUE : null));
        // Showing the list marks the server's message row read.
        assertTrue(Store.get().where("messages", "toUuid", 100001).get(0).optBoolean("read"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the @ chip is a bitmap of its text's measured size
    public void replyAnsweredInline() throws Exception {
        // The signed-in user's profile is loaded from the server into MyUserInfoManager before the
        // screen opens.
        MyUserInfoManager.getInstance().setUser(UserInfoRemote.fetchUserInfo(100001), false);
        // Lancelot asked under Arthur's guide
        Store.get().insert("replies", new JSONObject().put("replyId", "r2901").put("dataId", "vp1003").put("dataType", 1)
                .put("fromUuid", 100003).put("toUuid", 100001).put("content", "Does it work on the boss?")
                .put("createTime", 1736985600000L).put("seq", 1));
        // The type-103 message points at reply r2901 and its viewpoint through payload, and that
        // is what tab 0 shows.
        Store.get().insert("messages", new JSONObject().put("toUuid", 100001).put("msgType", 103)
                .put("ts", 1736985600000L).put("fromUuid", 100003).put("nickname", "Lancelot")
                .put("payload", new JSONObject().put("data_id", "vp1003").put("data_type", 1)
                        .put("content", "How to win every duel").put("reply_id", "r2901")
                        .put("reply_content", "Does it work on the boss?").put("seq", 1)));

        final PushMessageActivity messages = Screens.open(PushMessageActivity.class, "knights://push_message_act?page=0");
        final View root = messages.getWindow().getDecorView();
        assertNotNull(JobSupport.waitFor(() -> JobSupport.texts(root).contains("Does it work on the boss?") ? Boolean.TRUE : null));
        // the tab's own page: its row and its input bar
        View page = root.findViewById(R.id.reply);
        // Climb from the first reply view to the parent holding input_edit, the tab's page, so the
        // reply, input, @ and send views all come from one page.
        while (page.findViewById(R.id.input_edit) == null) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.reply).performClick();
        // ButterKnife takes the next click only after the main looper has run once
        JobSupport.settle(100);
        EditText input = page.findViewById(R.id.input_edit);
        input.setText("Yes, block twice.");

        // @ Guinevere, picked among the users Arthur follows
        page.findViewById(R.id.at_btn).performClick();
        JobSupport.settle(100);
        // The @ button starts AddAtActivity; the picker is then built separately from that same
        // intent.
        Intent pick = shadowOf(messages).getNextStartedActivity();
        assertEquals(AddAtActivity.class.getName(), pick.getComponent().getClassName());
        AddAtActivity at = Robolectric.buildActivity(AddAtActivity.class, pick).setup().get();
        final View atRoot = at.getWindow().getDecorView();
        // The picker lists the users 100001 follows; waits until the followed user's name is
        // shown.
        assertNotNull(JobSupport.waitFor(() -> JobSupport.texts(atRoot).contains("Guinevere") ? Boolean.TRUE : null));
        atRoot.findViewById(R.id.select_area).performClick();
        atRoot.findViewById(R.id.ok_btn).performClick();
        // Robolectric did not start the picker from this activity, so its result code and intent
        // are handed by hand to the fragment whose page holds this input.
        for (Fragment f : messages.getFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.input_edit) == input) {
                // what the activity hands the fragment that asked (request code 2)
                f.onActivityResult(2, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
            }
        }
        // Lets the picked @ reach the input before send is clicked.
        JobSupport.settle(300);
        page.findViewById(R.id.send_btn).performClick();

        // The sent reply is found by dataId r2901: it answers the reply, not the viewpoint.
        JSONObject sent = JobSupport.waitFor(() -> Store.get().find("replies", "dataId", "r2901"));
        assertNotNull(sent);
        // the @ goes where the cursor stood, in its sent form
        assertEquals("@Guinevere<100002>Yes, block twice.", sent.getString("content"));
        // From the signed-in user to the asker, 100003, with the picked user, 100002, as the first
        // atUuid entry.
        assertEquals(100001, sent.getLong("fromUuid"));
        assertEquals(100003, sent.getLong("toUuid"));
        assertEquals(100002, sent.getJSONArray("atUuid").getLong(0));
    }

    @Test
    public void emptyTabSaysSo() throws Exception {
        // nobody has @-ed Arthur
        final PushMessageActivity messages = Screens.open(PushMessageActivity.class, "knights://push_message_act?page=2");
        // Picks the fragment built for message type 105 by its arguments; setUp seeded only a
        // type-101 message, so this tab's list is empty.
        View page = null;
        for (Fragment f : messages.getFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments().getInt("extra_msg_type") == 105) {
                page = f.getView();
            }
        }
        final View cover = page.findViewById(R.id.empty_cover);
        assertNotNull(JobSupport.waitFor(() -> cover.getVisibility() == View.VISIBLE ? Boolean.TRUE : null));
    }

    @Test
    public void followTabLoadsTheNextPageAtTheEnd() throws Exception {
        // 24 more type-101 messages, each a minute older than the one before: i=1 is 60000 ms
        // before the setUp message, i=24 is 1440000 ms before, making 25 in all.
        for (int i = 1; i <= 24; i++) {
            Store.get().insert("messages", new JSONObject().put("toUuid", 100001).put("msgType", 101)
                    .put("ts", 1736121600000L - i * 60000L).put("fromUuid", 100002).put("nickname", "Squire " + i));
        }
        final PushMessageActivity messages = Screens.open(PushMessageActivity.class, "knights://push_message_act?page=4");
        RecyclerView list = null;
        for (Fragment f : messages.getFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments().getInt("extra_msg_type") == 101) {
                list = f.getView().findViewById(R.id.recycler_view);
            }
        }
        final RecyclerView follows = list;
        assertNotNull(JobSupport.waitFor(() -> follows.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null));
        // Settling 500 ms first shows that the count stays at one page of 20 rather than loading
        // more on its own.
        JobSupport.settle(500);
        assertEquals(20, follows.getAdapter().getItemCount());

        // Scrolling to index 19, the last row of the first page, asks for the next page; the
        // remaining 5 bring the total to 25.
        follows.scrollToPosition(19);
        assertNotNull(JobSupport.waitFor(() -> follows.getAdapter().getItemCount() == 25 ? Boolean.TRUE : null));
    }
}
