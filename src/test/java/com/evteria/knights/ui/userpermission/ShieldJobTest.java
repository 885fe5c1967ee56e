/*
 * Runs the moderator shield flow under Robolectric against the stub server. Each test first calls
 * moderator() to load the signed-in user's authority into UserPermissionManager. It then
 * long-presses a reply on a detail screen and uses shieldWithFirstReason to walk the menu, the
 * confirm dialog and the reason list. Finally it checks both the screen and the server Store.
 * await pumps the main looper, because results posted from background threads only run when the
 * looper is idled. The manager is a singleton, so its fields are reset by reflection before each
 * init.
 */
package com.evteria.knights.ui.userpermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.reply.VideoDetailActivity;
import com.evteria.knights.ui.reply.widget.ReplyInfoItem;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.ui.allcomment.widget.BottomItemSelectWindow;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Moderator menu: init loads the authority (knights.viewpoint.getUserAuthorityReq) into the
 * UserManagePermission table; the menu's shield, with a reason, sends
 * knights.viewpoint.manageContentReq; the reply leaves the viewpoint's detail and the stand-in hides it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class ShieldJobTest {

    @Before
    public void setUp() {
        // Resetting the Store after starting the server gives each test the initial rows, not a
        // reply that an earlier test hid. Account 100001 is the signed-in user whose authority
        // moderator() loads.
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
    }

    /**
     * Polls up to 500 rounds, idling the main looper and sleeping 10 ms in each, so it waits about
     * 5 s plus idle work. The final assertTrue fails the test if done never became true, so
     * callers need no check of their own.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The signed-in moderator's authority loaded (knights.viewpoint.getUserAuthorityReq) into its table. */
    private static UserPermissionManager moderator() throws InterruptedException {
        final UserPermissionManager mgr = UserPermissionManager.getInstance();
        // the singleton outlives the app of an earlier test: start it afresh on this app's database
        ReflectionHelpers.setField(mgr, "permissionDao", null);
        ReflectionHelpers.setField(mgr, "permissions", null);
        // Setting needsLoad to true makes init load again; the wait below expects init to set it
        // back to false.
        ReflectionHelpers.setField(mgr, "needsLoad", true);
        // init loads asynchronously. The wait needs exactly one row in the UserManagePermission
        // table and needsLoad cleared, which ties it both to the stored row and to the manager's
        // own state.
        mgr.init();
        await(() -> DaoManager.getInstance().getUserManagePermissionDao().queryBuilder().list().size() == 1
                && !(Boolean) ReflectionHelpers.getField(mgr, "needsLoad"));
        return mgr;
    }

    /** In the open menu: "Shield", then the first reason, then OK. */
    private static void shieldWithFirstReason(UserPermissionManager mgr) {
        // shieldPopup is the menu the long press opened, so this helper must run after the long
        // click; before it the field would not be a showing menu.
        BottomItemSelectWindow menu = ReflectionHelpers.getField(mgr, "shieldPopup");
        assertTrue(menu.isShowing());
        List<View> items = ReflectionHelpers.getField(menu, "itemViews");
        // Index 1 is taken to be the Shield entry, so this index must follow any change in the
        // menu's item order.
        items.get(1).performClick(); // "Shield": asks for a reason

        // The confirm dialog is kept in a variable because the next getLatestDialog call returns
        // the reason dialog, and OK must be clicked on the confirm one.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.reason_area).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ViewGroup itemArea = reasons.findViewById(R.id.item_area);
        // The first reason child is the one the first test expects to be stored as reasonId 1 on
        // the manage_ops row.
        itemArea.getChildAt(0).performClick(); // first reason
        confirm.findViewById(R.id.ok).performClick();
    }

    @Test
    public void moderatorShieldsAReplyWithAReason() throws Exception {
        UserPermissionManager mgr = moderator();

        // a long press on a reply of the viewpoint's detail opens the menu
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://comment_list?commentId=vp1001&dataType=1"));
        // The adapter is expected to hold 3 items, and position 1 is the reply r2001 that the
        // asserts below check.
        final CommentDetailListActivity a = Robolectric.buildActivity(CommentDetailListActivity.class, link).setup().get();
        final RecyclerView list = a.mRecyclerView;
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        // Scrolling first makes the RecyclerView bind a holder for position 1;
        // findViewHolderForAdapterPosition returns null for a position that is not bound.
        list.scrollToPosition(1);
        assertTrue(Screens.await(() -> list.findViewHolderForAdapterPosition(1) != null));
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shieldWithFirstReason(mgr);

        // the reply leaves the list and the server hides it
        assertTrue(Screens.await(() -> list.getAdapter().getItemCount() == 2));
        // Status 2 on the reply row is the hidden state the shield request leaves in the Store,
        // and the manage_ops row records the reason.
        assertEquals(2, Store.get().find("replies", "replyId", "r2001").optInt("status"));
        assertEquals(1, Store.get().find("manage_ops", "dataId", "r2001").optInt("reasonId"));
    }

    @Test
    public void moderatorShieldsAReplyUnderAVideo() throws Exception {
        // Reply r2901 under viewpoint vp1006 is seeded before the screen opens, so the first load
        // of the video detail returns it.
        Store.get().insert("replies", new JSONObject("{\"replyId\": \"r2901\", \"dataId\": \"vp1006\", \"dataType\": 1,"
                + " \"fromUuid\": 100002, \"toUuid\": 100001, \"content\": \"Nice run.\", \"createTime\": 1736899200000,"
                + " \"likeCnt\": 0, \"replyCnt\": 0, \"status\": 0, \"seq\": 1}"));
        UserPermissionManager mgr = moderator();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://video_detail?comment_id=vp1006"));
        final VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, link).setup().get();
        final IRecyclerView list = a.findViewById(R.id.recycler_view);
        // The count check only waits for loading. The reply is found by view type rather than by
        // position, so scrolling to the last item is what brings its ReplyInfoItem into the view
        // tree.
        assertTrue(Screens.await(() -> list.getIAdapter() != null && list.getIAdapter().getItemCount() > 2));
        list.scrollToPosition(list.getIAdapter().getItemCount() - 1);
        // Exactly one ReplyInfoItem must be attached, so get(0) below is r2901.
        assertTrue(Screens.await(() -> Screens.find(a.getWindow().getDecorView(), ReplyInfoItem.class).size() == 1));
        Screens.find(a.getWindow().getDecorView(), ReplyInfoItem.class).get(0).performLongClick();
        shieldWithFirstReason(mgr);

        // Here success is the ReplyInfoItem leaving the view tree, whereas the first test counts
        // adapter items.
        assertTrue(Screens.await(() -> Screens.find(a.getWindow().getDecorView(), ReplyInfoItem.class).isEmpty()));
        assertEquals(2, Store.get().find("replies", "replyId", "r2901").optInt("status"));
    }
}
