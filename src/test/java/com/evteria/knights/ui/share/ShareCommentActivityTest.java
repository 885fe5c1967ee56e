package com.evteria.knights.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.dialog.ShareDialogView;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.stubserver.StubServer;
import com.evteria.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The share picture of a comment (extra comment_id, as CommentDetailListActivity's share button
 * sends it): knights.viewpoint.getViewpointInfo fills the game and author rows it is composed of,
 * and the composed picture opens in the share dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCommentActivityTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
    }

    @After
    public void tearDown() {
        AccountManager2.getInstance().clearAccount();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void sharePictureShowsTheComment() throws Exception {
        // the game's cover (its seed banner), blurred, is the picture's background
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareCommentActivity.class);
        intent.putExtra("comment_id", "vp1001");
        final ShareCommentActivity a = Robolectric.buildActivity(ShareCommentActivity.class, intent).setup().get();
        final String game = Store.get().find("games", "gameId", 103).optString("displayName");
        await(() -> game.equals(((TextView) a.findViewById(R.id.game_name)).getText().toString()));
        assertEquals(game, ((TextView) a.findViewById(R.id.game_name)).getText().toString());
        assertEquals("Guinevere", ((TextView) a.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("Clever levels and a calm soundtrack. Worth every minute.",
                ((TextView) a.findViewById(R.id.comment_desc)).getText().toString());

        // the composed picture is offered in the share dialog
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Screens.find(dialog.getWindow().getDecorView(), ShareDialogView.class).size() == 1);
        // it was drawn from the groups that hold the game, the author and the comment, each shown with a size
        assertHolds(a, R.id.game_view, R.id.game_name, game);
        assertHolds(a, R.id.user_view, R.id.nick_name, "Guinevere");
        assertHolds(a, R.id.share_view, R.id.comment_desc, "Clever levels and a calm soundtrack. Worth every minute.");
    }

    private static void assertHolds(ShareCommentActivity a, int group, int id, String text) {
        TextView view = Screens.find(a.findViewById(group), id, text);
        assertTrue(text, view != null && view.getWidth() > 0 && view.getHeight() > 0);
    }

    /** Keeps the cover bitmap the image loader (Picasso) delivers. */
    public static class Capture extends ShareCommentActivity {
        Bitmap delivered;

        @Override
        public void onSuccess(Object tag, Bitmap bitmap) {
            delivered = bitmap;
            super.onSuccess(tag, bitmap);
        }
    }

    @Test
    public void blurLeavesTheLoadersBitmapAsDelivered() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Capture.class);
        intent.putExtra("comment_id", "vp1001");
        final Capture a = Robolectric.buildActivity(Capture.class, intent).setup().get();
        // the share dialog shows once the blur and crop are done; the loader's bitmap must survive them
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.delivered.isRecycled());
    }
}
