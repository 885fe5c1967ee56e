package com.evteria.knights.ui.comment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.model.User;
import com.evteria.stubserver.StubServer;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * knights://comment_list opens a viewpoint's detail: the header from knights.viewpoint.getViewpointInfo
 * and its replies from knights.reply.getReplyList, served by the stand-in server; a reply sent from
 * the input bar (knights.reply.publishReply) shows, an empty one is refused, a like changes the count.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailListActivityTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @After
    public void tearDown() {
        MyUserInfoManager.getInstance().clearUser();
        AccountManager2.getInstance().clearAccount();
    }

    /** Signed in as 100001 with a bound phone (the reply and like paths ask for both). */
    private static void signIn() {
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        User me = new User();
        me.setUid(100001);
        me.setNickname("Arthur");
        me.setPhoneBound(true);
        MyUserInfoManager.getInstance().setUser(me, false);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** A click, then the main looper: ButterKnife's debouncing drops a second click until then. */
    private static void click(CommentDetailListActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shownReplies(String dataId) {
        int n = 0;
        for (JSONObject r : Store.get().where("replies", "dataId", dataId)) {
            if (r.optInt("status") == 0) {
                n++;
            }
        }
        return n;
    }

    private static CommentDetailListActivity open(String dataId, int dataType, final int rows) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://comment_list?commentId=" + dataId + "&dataType=" + dataType));
        CommentDetailListActivity a = Robolectric.buildActivity(CommentDetailListActivity.class, intent).setup().get();
        final RecyclerView list = a.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
        return a;
    }

    @Test
    public void commentListUriShowsHeaderAndReplies() throws Exception {
        int replies = shownReplies("vp1001");
        CommentDetailListActivity a = open("vp1001", 1, 1 + replies);
        assertTrue(replies > 0);
        assertEquals(1 + replies, a.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void sentReplyShowsAndEmptyReplyIsRefused() throws Exception {
        signIn();
        final int replies = shownReplies("vp1001");
        final CommentDetailListActivity a = open("vp1001", 1, 1 + replies);

        click(a, R.id.input_hint);
        ((EditText) a.findViewById(R.id.input_edit)).setText("");
        click(a, R.id.send_btn);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(replies, shownReplies("vp1001"));
        assertEquals(1 + replies, a.mRecyclerView.getAdapter().getItemCount());

        click(a, R.id.input_hint);
        ((EditText) a.findViewById(R.id.input_edit)).setText("Agreed, the music is lovely.");
        click(a, R.id.send_btn);
        await(() -> a.mRecyclerView.getAdapter().getItemCount() == 2 + replies);
        assertEquals(2 + replies, a.mRecyclerView.getAdapter().getItemCount());
        assertEquals(replies + 1, shownReplies("vp1001"));
        boolean stored = false;
        for (JSONObject r : Store.get().where("replies", "dataId", "vp1001")) {
            stored |= "Agreed, the music is lovely.".equals(r.optString("content")) && r.optLong("fromUuid") == 100001;
        }
        assertTrue(stored);
    }

    private static String likeText(CommentDetailListActivity a) {
        return ((TextView) a.mRecyclerView.findViewById(R.id.like_tv)).getText().toString();
    }

    @Test
    public void likeChangesTheCount() throws Exception {
        signIn();
        final int before = Store.get().find("viewpoints", "viewpoint_id", "vp1002").optInt("like_cnt");
        final CommentDetailListActivity a = open("vp1002", 1, 1);
        await(() -> a.mRecyclerView.findViewById(R.id.like_tv) != null);
        assertEquals(String.valueOf(before), likeText(a));

        a.mRecyclerView.findViewById(R.id.like_tv).performClick();
        await(() -> String.valueOf(before + 1).equals(likeText(a)));
        assertEquals(String.valueOf(before + 1), likeText(a));
        assertEquals(before + 1, Store.get().find("viewpoints", "viewpoint_id", "vp1002").optInt("like_cnt"));
    }

    @Test
    public void secondLikeIsRefused() throws Exception {
        signIn();   // 100001 liked vp1001 already
        final int before = Store.get().find("viewpoints", "viewpoint_id", "vp1001").optInt("like_cnt");
        final CommentDetailListActivity a = open("vp1001", 1, 1);
        await(() -> a.mRecyclerView.findViewById(R.id.like_tv) != null);
        assertTrue(a.mRecyclerView.findViewById(R.id.like_tv).isSelected());

        a.mRecyclerView.findViewById(R.id.like_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(a.getString(R.string.has_like), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(before), likeText(a));
        assertEquals(before, Store.get().find("viewpoints", "viewpoint_id", "vp1001").optInt("like_cnt"));
    }
}
