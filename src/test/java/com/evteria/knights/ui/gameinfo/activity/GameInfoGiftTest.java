/*
 * Exercises the gift row on game 101's page. Each test resets to uuid 100001, signs that user in
 * and sets a device id. Some tests also register the game's package as installed. The page is then
 * opened, and the test waits until a GiftCodeItemHolderView appears in the view tree. A claim
 * shows as a row in the Store's "giftReceives" table and as the row button's text changing from
 * gift_get to gift_check. A refusal shows as a toast, a started PhoneBindActivity, or no row at
 * all. The signed-in user is cleared after each test.
 */
package com.evteria.knights.ui.gameinfo.activity;

import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.ui.gameinfo.GameInfoTestSupport;
import com.evteria.knights.ui.gameinfo.holderView.GiftCodeItemHolderView;
import com.evteria.knights.util.DeviceInfo;
import com.evteria.stubserver.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Gifts on the game page (knights.gifts.getGiftsInfoList / receiveGift) with the code's gates:
 * the game installed, a login, a bound phone and a device id; and the AlertDialogActivity whose
 * EventRecord result claims a gift.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInfoGiftTest {
    /**
     * This id is used for the reset, for the sign-in and as the key when looking up a received
     * row.
     */
    private static final long UUID = 100001;

    @Before
    public void setUp() {
        GameInfoTestSupport.reset(UUID);
        // Arthur has a bound phone
        Screens.signIn(UUID);
        // imeiMd5 is a static field, so it is set again before every test and stays set for the
        // rest of the JVM run.
        DeviceInfo.imeiMd5 = "0123456789abcdef0123456789abcdef";
    }

    @After
    public void tearDown() {
        // Clears the signed-in user so that later tests do not inherit the login.
        MyUserInfoManager.getInstance().clearUser();
    }

    /**
     * Registers a minimal PackageInfo, holding only a name and versionCode 1, with the package
     * manager shadow, so the package counts as installed. The name is the packageName the editor
     * tests pass for game 101.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Depth-first search that checks a view before its children and returns the first
     * GiftCodeItemHolderView in child order, or null.
     */
    private static GiftCodeItemHolderView findGift(View view) {
        if (view instanceof GiftCodeItemHolderView) {
            return (GiftCodeItemHolderView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GiftCodeItemHolderView found = findGift(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gifts load asynchronously, so the page counts as ready only once the search finds a gift
     * row.
     */
    private static GameInfoActivity openWithGift() throws InterruptedException {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?gameId=101"));
        final GameInfoActivity activity = Robolectric.buildActivity(GameInfoActivity.class, link).setup().get();
        await(() -> findGift(activity.getWindow().getDecorView()) != null);
        return activity;
    }

    /**
     * more_btn2 is the row's action button, whose text follows the claim state.
     */
    private static TextView button(GiftCodeItemHolderView gift) {
        return gift.findViewById(R.id.more_btn2);
    }

    /**
     * Returns the first received row for the uuid, or null when there is none.
     */
    private static JSONObject received(long uuid) {
        List<JSONObject> rows = Store.get().where("giftReceives", "uuid", uuid);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void installedGameGetsACodeWhichIsCopied() throws Exception {
        install("com.example.knightsquest");
        GameInfoActivity activity = openWithGift();
        final GiftCodeItemHolderView gift = findGift(activity.getWindow().getDecorView());
        assertEquals("Knights Quest starter pack", ((TextView) gift.findViewById(R.id.title)).getText().toString());
        // Before any claim, the button reads gift_get.
        assertEquals(activity.getString(R.string.gift_get), button(gift).getText().toString());

        button(gift).performClick();
        // The claim completes asynchronously, so the test waits for the button text to switch to
        // gift_check.
        await(() -> activity.getString(R.string.gift_check).equals(button(gift).getText().toString()));
        JSONObject mine = received(UUID);
        assertNotNull(mine);
        assertEquals(501, mine.getLong("giftId"));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The claimed code is also copied to the clipboard, so the clipboard text must equal the
        // stored code.
        assertEquals(mine.getString("code"), cm.getText().toString());
    }

    @Test
    public void giftRowAndDeveloperTextsAreLightOnTheDarkPage() throws Exception {
        GameInfoActivity activity = openWithGift();
        View gift = findGift(activity.getWindow().getDecorView());
        // the page is dark (color_262932), so its texts are drawn light
        for (TextView text : new TextView[]{(TextView) gift.findViewById(R.id.title), (TextView) gift.findViewById(R.id.code),
                (TextView) activity.findViewById(R.id.country_name), (TextView) activity.findViewById(R.id.product_info)}) {
            int color = text.getCurrentTextColor();
            // The three channels must sum to more than 3 × 0x99 = 459, meaning an average channel
            // above 153. White sums to 765 and passes, while a grey of 0x80 per channel sums to
            // 384 and fails.
            assertTrue(text.getText() + " #" + Integer.toHexString(color), Color.red(color) + Color.green(color) + Color.blue(color) > 3 * 0x99);
        }
    }

    @Test
    public void giftIsRefusedUntilTheGameIsInstalled() throws Exception {
        GameInfoActivity activity = openWithGift();
        GiftCodeItemHolderView gift = findGift(activity.getWindow().getDecorView());
        button(gift).performClick();
        // A fixed 200 ms sleep is used instead of await, since nothing positive is expected to
        // appear.
        Thread.sleep(200);
        assertEquals(activity.getString(R.string.gift_install_toast), ShadowToast.getTextOfLatestToast());
        assertNull(received(UUID));
    }

    @Test
    public void giftWithoutBoundPhoneOpensPhoneBinding() throws Exception {
        // Clearing the user that setUp signed in removes the bound phone, so the click is routed
        // to phone binding.
        MyUserInfoManager.getInstance().clearUser();
        install("com.example.knightsquest");
        GameInfoActivity activity = openWithGift();
        shadowOf(activity).clearNextStartedActivities();
        button(findGift(activity.getWindow().getDecorView())).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("PhoneBindActivity"));
        // Phone binding is opened instead of claiming, so no row is written.
        assertNull(received(UUID));
    }

    @Test
    public void alertDialogOkClaimsTheGift() throws Exception {
        install("com.example.knightsquest");
        final GameInfoActivity activity = openWithGift();
        final GiftCodeItemHolderView gift = findGift(activity.getWindow().getDecorView());
        shadowOf(activity).clearNextStartedActivities();
        // the row itself opens the gift's dialog; its ok answer comes back as an EventRecord
        gift.performClick();
        Intent dialogIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        // Robolectric only records started activities, so the dialog is built by hand from the
        // recorded intent.
        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, dialogIntent).setup().get();
        TextView ok = dialog.findViewById(R.id.ok_btn);
        assertEquals(activity.getString(R.string.gift_get), ok.getText().toString());
        ok.performClick();
        // The ok button both finishes the dialog and triggers the claim awaited below.
        assertTrue(dialog.isFinishing());
        await(() -> received(UUID) != null
                && activity.getString(R.string.gift_check).equals(button(gift).getText().toString()));
    }

    @Test
    public void alertDialogCancelClaimsNothing() throws Exception {
        install("com.example.knightsquest");
        GameInfoActivity activity = openWithGift();
        shadowOf(activity).clearNextStartedActivities();
        findGift(activity.getWindow().getDecorView()).performClick();
        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Cancel finishes the dialog without a claim. After a 200 ms sleep, no row may exist.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(dialog.isFinishing());
        Thread.sleep(200);
        assertNull(received(UUID));
    }
}
