package com.evteria.knights.ui.comment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.util.AppSettings;
import org.json.JSONArray;
import android.app.Dialog;
import android.graphics.Rect;
import android.widget.ImageView;
import android.view.ViewGroup;
import com.evteria.knights.ui.allcomment.widget.BottomItemSelectWindow;
import com.evteria.knights.ui.userpermission.UserPermissionManager;
import org.robolectric.shadows.ShadowDialog;
import android.view.View;
import com.evteria.knights.Screens;
import com.evteria.knights.ui.gameinfo.activity.AddAtActivity;
import com.evteria.knights.ui.gameinfo.data.AtUserData;
import com.evteria.knights.ui.share.ShareCommentActivity;
import java.util.Collections;
import java.util.HashMap;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.stubserver.StubServer;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.evteria.knights.proto.UserInfoProto;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import org.robolectric.util.ReflectionHelpers;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * knights://comment_list opens a viewpoint's detail: the header from knights.viewpoint.getViewpointInfo
 * and its replies from knights.reply.getReplyList, served by the stand-in server; a reply sent from
 * the input bar (knights.reply.publishReply) shows, an empty one is refused, a like changes the count.
 * Also: a reply's detail (knights.reply.getReplyInfo), developer words (.getGameIntroInfo), the share
 * button, up to three @users, replies ten a page and from a located reply, unknown links, the
 * moderator's shield menu and a strategy's video playing by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailListActivityTest {
    @Before
    public void setUp() {
        StubServer.start();
        // Each test starts from the same Store contents, so likes and replies written by one test
        // do not shift the counts another test reads.
        Store.get().reset();
    }

    @After
    public void tearDown() {
        // Both the user info and the account are cleared, so a test that never calls signIn runs
        // signed out.
        MyUserInfoManager.getInstance().clearUser();
        AccountManager2.getInstance().clearAccount();
    }

    /** Signed in as 100001, who has a bound phone (the reply and like paths ask for both). */
    private static void signIn() {
        Screens.signIn(100001);
    }

    /**
     * Polls for up to 15 seconds. Each round moves the main looper's clock 20 ms forward with
     * idleFor, so delayed posts also fire (plain idle would run only tasks already due), then
     * sleeps 20 ms of real time so server threads can answer. On timeout it returns silently, and
     * the caller's next assertion or step fails instead.
     */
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

    /**
     * Counts only the replies to dataId whose status is 0, the ones the page lists. For example, a
     * reply the shield test sets to status 2 no longer counts.
     */
    private static int shownReplies(String dataId) {
        int n = 0;
        for (JSONObject r : Store.get().where("replies", "dataId", dataId)) {
            if (r.optInt("status") == 0) {
                n++;
            }
        }
        return n;
    }

    /**
     * The link carries commentId and dataType as query parameters. The wait uses ">=" so rows
     * loaded after the expected count is reached cannot stall it. It waits for the adapter to
     * exist first, because getAdapter is null until the page sets it.
     */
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
        // The expected count is one header row plus each shown reply; for example, 2 shown replies
        // means 3 items.
        CommentDetailListActivity a = open("vp1001", 1, 1 + replies);
        assertTrue(replies > 0);
        assertEquals(1 + replies, a.mRecyclerView.getAdapter().getItemCount());
    }

    /** A view's box in the window. */
    private static Rect box(View v) {
        // getLocationInWindow fills xy with the view's left and top in window coordinates; adding
        // width and height then gives the right and bottom edges.
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
    }

    /**
     * Lays the reply bar out at the phone's width (1080 px); send shows its picture with a width,
     * and no shown view of the bar drawn after it lies over it.
     */
    private static void assertSendUncovered(CommentDetailListActivity a) {
        View bar = a.findViewById(R.id.input_bar);
        // The width is EXACTLY 1080 and the height UNSPECIFIED, so the bar takes the height its
        // children ask for. The layout call then gives every child a real size and position, which
        // send.getWidth() and box() depend on.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 1080, bar.getMeasuredHeight());
        ImageView send = a.findViewById(R.id.send_btn);
        assertTrue(send.isShown() && send.getDrawable() != null && send.getWidth() > 0);
        List<View> views = Screens.find(bar, View.class);
        // Only the views that come after send in the order Screens.find returns are compared.
        // Rect.intersects is false for boxes that merely share an edge, so a neighbour ending
        // exactly where send begins passes.
        for (View later : views.subList(views.indexOf(send) + 1, views.size())) {
            assertFalse(later + " lies over send", Rect.intersects(box(send), box(later)));
        }
    }

    /** A viewpoint with text rows handed over in the intent, which goes to the page as a parcel. */
    @Test
    public void viewpointHandedOverInTheIntentOpensWithItsRows() throws Exception {
        // The proto has a plain content string and one mixed-content row holding a single text
        // item (content type 1). ViewpointInfo.fromViewpointProto turns it into the parcelable
        // that the intent carries.
        ViewpointInfoProto.ViewpointInfo proto = ViewpointInfoProto.ViewpointInfo.newBuilder().setViewpointId("vp1001").setContent("Floor 20 in one go.")
                .setUserInfo(UserInfoProto.UserInfo.newBuilder().setUuid(100003).setNickname("Lancelot"))
                .setMixedContent(ViewpointInfoProto.MixedContent.newBuilder().addHorizontal(ViewpointInfoProto.Horizontal.newBuilder()
                        .setTemplateType(1).addVerticalInRow(ViewpointInfoProto.VerticalInRow.newBuilder()
                                .setContentType(1).setContent("Watch the last turn.")))).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailListActivity.class)
                .putExtra("extra_data_type", 1).putExtra("extra_data_parcelable", ViewpointInfo.fromViewpointProto(proto));
        // The intent is written to a Parcel and a new one is read back. The activity then has to
        // unparcel the ViewpointInfo extra, as it would when started from another process, instead
        // of being handed the same object in memory.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent carried = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        final CommentDetailListActivity a = Robolectric.buildActivity(CommentDetailListActivity.class, carried).setup().get();
        assertFalse(a.isFinishing());
        assertTrue(Screens.await(() -> Screens.shows(a, "Floor 20 in one go.")));
        // Reads the adapter's private viewpoint field to confirm the mixed content survived the
        // parcel: row 0, item 0 must still hold the text set in the proto.
        ViewpointInfo shown = ReflectionHelpers.getField(a.mRecyclerView.getAdapter(), "viewpoint");
        assertEquals("Watch the last turn.", shown.getMixedContent().getRows().get(0).getItems().get(0).getContent());
    }

    @Test
    public void sentReplyShowsAndEmptyReplyIsRefused() throws Exception {
        signIn();
        final int replies = shownReplies("vp1001");
        final CommentDetailListActivity a = open("vp1001", 1, 1 + replies);

        // Tapping the hint first brings up the edit field that the text is then written into.
        click(a, R.id.input_hint);
        ((EditText) a.findViewById(R.id.input_edit)).setText("");
        assertSendUncovered(a);
        click(a, R.id.send_btn);
        // With empty text, the looper is idled, 300 ms of real time is allowed for any request,
        // and the looper is idled again. Both the Store's shown replies and the page's rows must
        // still be unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(replies, shownReplies("vp1001"));
        assertEquals(1 + replies, a.mRecyclerView.getAdapter().getItemCount());

        click(a, R.id.input_hint);
        ((EditText) a.findViewById(R.id.input_edit)).setText("Agreed, the music is lovely.");
        click(a, R.id.send_btn);
        // With real text, the page must gain exactly one row, and the Store one more shown reply.
        await(() -> a.mRecyclerView.getAdapter().getItemCount() == 2 + replies);
        assertEquals(2 + replies, a.mRecyclerView.getAdapter().getItemCount());
        assertEquals(replies + 1, shownReplies("vp1001"));
        // The flag turns true only when some reply to vp1001 has this exact content and came from
        // 100001, the signed-in user. The |= keeps it true once any row has matched.
        boolean stored = false;
        for (JSONObject r : Store.get().where("replies", "dataId", "vp1001")) {
            stored |= "Agreed, the music is lovely.".equals(r.optString("content")) && r.optLong("fromUuid") == 100001;
        }
        assertTrue(stored);
    }

    /**
     * Reads the text of the first like_tv found in the list's view tree, which the like tests
     * treat as the header's like count.
     */
    private static String likeText(CommentDetailListActivity a) {
        return ((TextView) a.mRecyclerView.findViewById(R.id.like_tv)).getText().toString();
    }

    @Test
    public void likeChangesTheCount() throws Exception {
        signIn();
        // The count is read from the Store before the page opens, so the check holds for any
        // starting count. For example, 5 means the page shows "5", then "6" after the click, with
        // 6 in the Store.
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
        // A selected like_tv shows the existing like. Clicking it must bring the has_like toast
        // and leave both the shown text and the Store count unchanged.
        assertTrue(a.mRecyclerView.findViewById(R.id.like_tv).isSelected());

        a.mRecyclerView.findViewById(R.id.like_tv).performClick();
        // Advancing the looper 500 ms lets the toast and any posted response run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(a.getString(R.string.has_like), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(before), likeText(a));
        assertEquals(before, Store.get().find("viewpoints", "viewpoint_id", "vp1001").optInt("like_cnt"));
    }

    /**
     * Inserts a shown reply (status 0) addressed to 100002 with the content "Reply " followed by
     * seq, so tests can check order by text. A dataType of 2 makes dataId a reply id rather than a
     * viewpoint id.
     */
    private static void reply(String id, String dataId, int dataType, long from, int seq) throws Exception {
        Store.get().insert("replies", new JSONObject().put("replyId", id).put("dataId", dataId).put("dataType", dataType)
                .put("fromUuid", from).put("toUuid", 100002).put("content", "Reply " + seq).put("status", 0).put("seq", seq));
    }

    @Test
    public void replyDetailShowsTheReplyAndItsAnswers() throws Exception {
        // Two answers to reply r2001 are added, so its page holds 3 rows: r2001 as the header plus
        // both answers. The header text and the reply title are then checked.
        reply("r2901", "r2001", 2, 100002, 1);
        reply("r2902", "r2001", 2, 100003, 2);
        CommentDetailListActivity a = open("r2001", 2, 3);
        assertEquals(3, a.mRecyclerView.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.reply), a.mTitleBar.getTitleView().getText().toString());
        assertTrue(Screens.shows(a, "Agreed, level 12 is brilliant."));
        assertTrue(Screens.shows(a, "Reply 1"));
    }

    @Test
    public void developerWordsComeFromTheGameIntro() throws Exception {
        // A viewpoint with data_type 6 is opened with dataType 6. Its content must appear, and the
        // title bar must read developer_words.
        Store.get().insert("viewpoints", new JSONObject().put("viewpoint_id", "vp1950").put("uuid", 100003).put("game_id", 103)
                .put("data_type", 6).put("content", "Thanks for playing our tower.").put("status", 0)
                .put("create_time", 1737504000000L).put("update_time", 1737504000000L));
        final CommentDetailListActivity a = open("vp1950", 6, 1);
        Screens.await(() -> Screens.shows(a, "Thanks for playing our tower."));
        assertTrue(Screens.shows(a, "Thanks for playing our tower."));
        assertEquals(a.getString(R.string.developer_words), a.mTitleBar.getTitleView().getText().toString());
    }

    @Test
    public void shareButtonOpensTheSharePicture() throws Exception {
        CommentDetailListActivity a = open("vp1001", 1, 1);
        assertEquals(View.VISIBLE, a.mTitleBar.getShareBtn().getVisibility());
        a.mTitleBar.getShareBtn().performClick();
        // getNextStartedActivity returns the intent that the share click started; its comment_id
        // extra must name the viewpoint on screen.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vp1001", next.getStringExtra("comment_id"));
    }

    /**
     * Tapping at_btn must start AddAtActivity for a result. The test answers that request with
     * RESULT_OK and an AtUserData holding one uid-to-name pair under the "atUser" extra, then
     * idles the looper so the page can handle the result.
     */
    private static void addAt(CommentDetailListActivity a, long uid, String name) {
        click(a, R.id.at_btn);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddAtActivity.class.getName(), pick.getComponent().getClassName());
        AtUserData users = new AtUserData();
        users.setUsers(new HashMap<>(Collections.singletonMap(uid, name)));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("atUser", users));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the mention is drawn as a picture of its text
    public void replyCarriesAtMostThreeMentions() throws Exception {
        signIn();
        // vp1004 starts with no replies, so only the header row is expected. The first reply
        // stored for it is therefore the one sent here, and the page then grows to 2 rows.
        final CommentDetailListActivity a = open("vp1004", 1, 1);
        click(a, R.id.input_hint);
        addAt(a, 100002, "Guinevere");
        addAt(a, 100003, "Lancelot");
        addAt(a, 100004, "Mordred");
        // a fourth is refused
        click(a, R.id.at_btn);
        // After three mentions, a tap starts nothing for a result and shows the
        // at_user_cnt_overmax toast.
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
        assertEquals(a.getString(R.string.at_user_cnt_overmax), ShadowToast.getTextOfLatestToast());

        EditText edit = a.findViewById(R.id.input_edit);
        edit.append(" see this");
        click(a, R.id.send_btn);
        await(() -> !Store.get().where("replies", "dataId", "vp1004").isEmpty());
        JSONObject stored = Store.get().where("replies", "dataId", "vp1004").get(0);
        // The stored atUuid array holds one entry for each of the three picked users.
        assertEquals(3, stored.getJSONArray("atUuid").length());
        await(() -> a.mRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals(2, a.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the mention is drawn as a picture of its text
    public void aMentionTakenAwayByBackspacesIsNotSent() throws Exception {
        signIn();
        final CommentDetailListActivity a = open("vp1004", 1, 1);
        click(a, R.id.input_hint);
        addAt(a, 100002, "Guinevere");
        EditText edit = a.findViewById(R.id.input_edit);
        // one character a backspace, until the mention is gone
        while (edit.getText().toString().contains("@")) {
            edit.getText().delete(edit.length() - 1, edit.length());
        }
        edit.append("see this");
        click(a, R.id.send_btn);
        await(() -> !Store.get().where("replies", "dataId", "vp1004").isEmpty());
        JSONObject stored = Store.get().where("replies", "dataId", "vp1004").get(0);
        assertEquals(0, stored.getJSONArray("atUuid").length());
    }

    @SuppressWarnings("unchecked")
    private static List<String> replyTexts(CommentDetailListActivity a) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's private replies list, which holds replies only. Index 0 is therefore
        // the first reply, while adapter position 0 can be the header.
        for (ReplyInfo r : (List<ReplyInfo>) ReflectionHelpers.getField(a.mRecyclerView.getAdapter(), "replies")) {
            out.add(r.getContent());
        }
        return out;
    }

    @Test
    public void repliesComeTenAPageAndALocatedReplyOpensItsPage() throws Exception {
        // Creates 25 replies to vp1004, with ids r2911 to r2935 and seq 1 to 25; for example, seq
        // 18 gets id r2928, the id the located link below uses.
        for (int i = 1; i <= 25; i++) {
            reply("r29" + (10 + i), "vp1004", 1, 100003, i);
        }
        // The first load is 11 rows: the header plus a page of ten replies.
        final CommentDetailListActivity a = open("vp1004", 1, 11);
        assertEquals(10, replyTexts(a).size());
        // Scrolls to the last row and waits for the count to grow. It repeats at most three times
        // and stops at 26 rows, the header plus all 25 replies (pages of 10, 10 and 5).
        for (int i = 0; i < 3 && a.mRecyclerView.getAdapter().getItemCount() < 26; i++) {
            final int n = a.mRecyclerView.getAdapter().getItemCount();
            a.mRecyclerView.scrollToPosition(n - 1);
            await(() -> a.mRecyclerView.getAdapter().getItemCount() > n);
        }
        assertEquals(26, a.mRecyclerView.getAdapter().getItemCount());
        assertEquals("Reply 1", replyTexts(a).get(0));
        assertEquals("Reply 25", replyTexts(a).get(24));
        a.finish();

        // reply 18 located: its page (18 to 25), then the page before it (8 to 17) to fill the
        // list; the header waits until no earlier replies remain
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://comment_list?commentId=vp1004&dataType=1&dataIdLoc=r2928&seq=18"));
        final CommentDetailListActivity b = Robolectric.buildActivity(CommentDetailListActivity.class, intent).setup().get();
        // After 18 rows appear, 300 ms more and an idle show that no further page follows. Exactly
        // 18 must remain: replies 8 to 25 with no header. Index 10 is then reply 18 (8 + 10).
        await(() -> b.mRecyclerView.getAdapter().getItemCount() >= 18);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18, b.mRecyclerView.getAdapter().getItemCount());
        assertEquals("Reply 8", replyTexts(b).get(0));
        assertEquals("Reply 18", replyTexts(b).get(10));
        // with the header hidden the first row is a reply, and it is bound to that reply
        RecyclerView.Adapter adapter = b.mRecyclerView.getAdapter();
        // The holder is created and bound by hand, so position 0 is checked without depending on
        // which rows the RecyclerView happened to lay out.
        RecyclerView.ViewHolder first = adapter.createViewHolder(b.mRecyclerView, adapter.getItemViewType(0));
        adapter.bindViewHolder(first, 0);
        assertEquals("Reply 8", ((TextView) first.itemView.findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void linkWithoutAKnownTypeOrIdClosesThePage() {
        // Three links are tried: dataType 3, no dataType, and no commentId. Each must leave the
        // activity finishing right after setup.
        for (String query : new String[]{"commentId=vp1005&dataType=3", "commentId=vp1001", "dataType=1"}) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://comment_list?" + query));
            assertTrue(query, Robolectric.buildActivity(CommentDetailListActivity.class, intent).setup().get().isFinishing());
        }
    }

    @Test
    public void moderatorShieldsAReplyFromItsLongPressMenu() throws Exception {
        signIn();   // 100001 moderates
        final UserPermissionManager mgr = UserPermissionManager.getInstance();
        // The manager's permissionDao and permissions are set to null before init is called. The
        // wait below holds until its needsLoad flag reads false, so the signed-in moderator's
        // permissions are in place before the page opens.
        ReflectionHelpers.setField(mgr, "permissionDao", null);
        ReflectionHelpers.setField(mgr, "permissions", null);
        mgr.init();
        await(() -> !(Boolean) ReflectionHelpers.getField(mgr, "needsLoad"));
        // vp1001 opens with at least 3 rows. The long-pressed row at position 2 is reply r2002,
        // whose Store status must become 2 once it is shielded, after which the page drops to 2
        // rows.
        final CommentDetailListActivity a = open("vp1001", 1, 3);
        a.mRecyclerView.scrollToPosition(2);
        await(() -> a.mRecyclerView.findViewHolderForAdapterPosition(2) != null);
        a.mRecyclerView.findViewHolderForAdapterPosition(2).itemView.performLongClick();

        BottomItemSelectWindow menu = ReflectionHelpers.getField(mgr, "shieldPopup");
        assertTrue(menu.isShowing());
        List<View> items = ReflectionHelpers.getField(menu, "itemViews");
        items.get(1).performClick(); // "Shield": asks for a reason
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Opens the reason picker and takes its first option, the first child of item_area in the
        // newest dialog. The confirm dialog, held from before the picker opened, is then accepted
        // with ok.
        confirm.findViewById(R.id.reason_area).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.item_area)).getChildAt(0).performClick();
        confirm.findViewById(R.id.ok).performClick();

        await(() -> a.mRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals(2, a.mRecyclerView.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.shield_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, Store.get().find("replies", "replyId", "r2002").optInt("status"));
    }

    @Test
    public void strategyVideoPlaysByItself() throws Exception {
        // Playback is set to always, so starting the video does not depend on the network type;
        // the test's last line sets it back to PLAY_VIDEO_WIFI.
        AppSettings.getInstance().setPlayVideo(AppSettings.PLAY_VIDEO_ALWAYS);
        JSONObject video = new JSONObject().put("video_id", "v1960").put("url", "http://video.cdn.example/video/v1005.mp4")
                .put("cover", "http://app.example/img/game103.png").put("width", 1280).put("high", 720).put("duration", 60);
        // Two mixed-content rows: a text item (content_type 1), then a video item (content_type 3)
        // whose video_info gives the url, cover, size and duration. The viewpoint is stored with
        // data_type 13 and opened with that type.
        JSONArray rows = new JSONArray()
                .put(new JSONObject().put("template_type", 1).put("vertical_in_row", new JSONArray()
                        .put(new JSONObject().put("content", "Watch the last turn.").put("content_type", 1))))
                .put(new JSONObject().put("template_type", 1).put("vertical_in_row", new JSONArray()
                        .put(new JSONObject().put("content_type", 3).put("video_info", video))));
        Store.get().insert("viewpoints", new JSONObject().put("viewpoint_id", "vp1960").put("uuid", 100003).put("game_id", 103)
                .put("data_type", 13).put("title", "Floor 20 in one go").put("mixed_content", new JSONObject().put("horizontal", rows))
                .put("status", 0).put("create_time", 1737504000000L).put("update_time", 1737504000000L));
        final CommentDetailListActivity a = open("vp1960", 13, 3);
        // the player starts half a second after the header shows; its loading spinner never
        // stops here, so the looper is run task by task from now on
        for (int i = 0; i < 500 && Screens.find(a.mRecyclerView, VideoPlayerPlugin.class).isEmpty(); i++) {
            // Runs one queued main-looper task per round, at most 500 rounds, and stops as soon as
            // a VideoPlayerPlugin is found in the list.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, Screens.find(a.mRecyclerView, VideoPlayerPlugin.class).size());
        AppSettings.getInstance().setPlayVideo(AppSettings.PLAY_VIDEO_WIFI);
    }
}
