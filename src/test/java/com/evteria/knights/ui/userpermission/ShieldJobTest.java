package com.evteria.knights.ui.userpermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.ui.allcomment.widget.BottomItemSelectWindow;
import com.evteria.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Moderator menu: init loads the authority (knights.viewpoint.getUserAuthorityReq) into the
 * UserManagePermission table; the menu's shield, with a reason, sends
 * knights.viewpoint.manageContentReq and the stand-in hides the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ShieldJobTest {

    @Before
    public void setUp() {
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void moderatorShieldsAReplyWithAReason() throws Exception {
        final UserPermissionManager mgr = UserPermissionManager.getInstance();
        // the singleton outlives the app of an earlier test: start it afresh on this app's database
        ReflectionHelpers.setField(mgr, "permissionDao", null);
        ReflectionHelpers.setField(mgr, "permissions", null);
        mgr.init();
        await(() -> DaoManager.getInstance().getUserManagePermissionDao().queryBuilder().list().size() == 1
                && !(Boolean) ReflectionHelpers.getField(mgr, "needsLoad"));

        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> shielded = new ArrayList<>();
        mgr.showShieldMenu(a, a.getWindow().getDecorView(), 103, "r2001", "vp1001", 2,
                new UserPermissionManager.ShieldCallback() {
                    @Override
                    public void onTypeChanged(int type) {
                    }

                    @Override
                    public void onContentShielded(String contentKey) {
                        shielded.add(contentKey);
                    }

                    @Override
                    public void onContentUnshielded(String contentKey) {
                    }

                    @Override
                    public void onAuthorityRevoked() {
                    }
                });
        BottomItemSelectWindow menu = ReflectionHelpers.getField(mgr, "shieldPopup");
        assertTrue(menu.isShowing());
        List<View> items = ReflectionHelpers.getField(menu, "itemViews");
        items.get(1).performClick(); // "Shield": asks for a reason

        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.reason_area).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ViewGroup itemArea = (ViewGroup) reasons.findViewById(R.id.item_area);
        itemArea.getChildAt(0).performClick(); // first reason
        confirm.findViewById(R.id.ok).performClick();

        await(() -> !shielded.isEmpty());
        assertEquals("r2001", shielded.get(0));
        assertEquals(2, Store.get().find("replies", "replyId", "r2001").optInt("status"));
        assertEquals(1, Store.get().find("manage_ops", "dataId", "r2001").optInt("reasonId"));
    }
}
