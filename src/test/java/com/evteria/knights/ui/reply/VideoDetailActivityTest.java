package com.evteria.knights.ui.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.reply.item.ReplyItem;
import com.evteria.knights.ui.reply.item.ReplyViewType;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.stubserver.StubServer;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.evteria.knights.ui.personal.JobSupport;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * knights://video_detail?comment_id= opens a video viewpoint (knights.viewpoint.getViewpointInfo):
 * video head and comment head; following the author (knights.relation.follow) and a reply from the
 * bottom bar (knights.reply.publishReply) go to the stand-in server and show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class VideoDetailActivityTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        User me = new User();
        me.setUid(100001);
        me.setNickname("Arthur");
        me.setPhoneBound(true);
        MyUserInfoManager.getInstance().setUser(me, false);
    }

    @After
    public void tearDown() {
        MyUserInfoManager.getInstance().clearUser();
        AccountManager2.getInstance().clearAccount();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<ReplyItem> rows(VideoDetailActivity a) {
        IRecyclerView list = a.findViewById(R.id.recycler_view);
        return ((ReplyListAdapter) list.getIAdapter()).getData();
    }

    @Test
    public void videoDetailShowsHeadsFollowsAndReplies() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://video_detail?comment_id=vp1006"));
        final VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        await(() -> rows(a).size() >= 2);
        assertEquals(ReplyViewType.REPLY_VIDEO_VIEW, rows(a).get(0).getViewType());
        assertEquals(ReplyViewType.REPLY_COMMENT_VIEW, rows(a).get(1).getViewType());

        // follow the author (100003) from the comment head
        assertEquals(a.getString(R.string.follow_plus), ((TextView) a.findViewById(R.id.follow_status)).getText().toString());
        await(() -> a.findViewById(R.id.follow_btn) != null);
        a.findViewById(R.id.follow_btn).performClick();
        // 100003 follows 100001 already, so the follow makes it mutual: the mutual mark shows
        await(() -> a.findViewById(R.id.both_follow_bg).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.both_follow_bg).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.follow_status).getVisibility());
        boolean follows = false;
        for (JSONObject r : Store.get().where("relations", "uuid", 100001)) {
            follows |= r.optLong("targetUuid") == 100003;
        }
        assertTrue(follows);

        // a reply to the video from the bottom bar
        final int before = rows(a).size();
        View bar = a.findViewById(R.id.bottom_bar);
        bar.findViewById(R.id.hint_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) bar.findViewById(R.id.input_edit)).setText("What a clean run.");
        bar.findViewById(R.id.send_btn).performClick();
        await(() -> rows(a).size() > before);
        assertEquals(before + 3, rows(a).size());
        List<JSONObject> stored = Store.get().where("replies", "dataId", "vp1006");
        assertEquals(1, stored.size());
        assertEquals("What a clean run.", stored.get(0).optString("content"));
        assertNotNull(a.findViewById(R.id.like_count));
    }
}
