/*
 * Runs the settings screens under Robolectric against a stub server reset before each test, with
 * user 100001 signed in and user permissions initialised as the home screen does. Tests click the
 * real views, answer dialogs through ShadowDialog and wait on background work with
 * JobSupport.waitFor. They then check the stub store, AppSettings, preferences, toasts or the next
 * started activity. A page opened for a result, such as the video setting page, is built from the
 * captured intent, and its result is handed back by hand. The update test builds the settings page
 * a second time so that it reads the release info stored by the check.
 */
package com.evteria.knights.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.knights.store.KeyValueStore;
import com.evteria.knights.ui.userpermission.UserPermissionManager;
import com.evteria.knights.update.SelfUpdateManager;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.PreferenceUtil;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Settings: reply notify goes off through knights.user.setusersetting; logout ends the account (twice
 * in one run); autoplay is chosen on the video setting page; the image cache is cleared; a newer
 * release found by the update check opens the new-version page; the debug page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class SettingJobTest {
    /**
     * Runs before each test, so each one starts with seeded server data and the same account even
     * after an earlier test logged out.
     */
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        // what the home screen does (ManagerHub) before anyone reaches the settings
        UserPermissionManager.getInstance().init();
    }

    @Test
    public void replyNotifyOffThenLogout() throws Exception {
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // no spinner while nothing loads
        assertFalse(settings.findViewById(R.id.loading).isShown());
        View replyNotify = settings.findViewById(R.id.reply_notify);
        // The switch can be clicked only while the reply notify row is shown.
        assertTrue(replyNotify.getVisibility() == View.VISIBLE);
        replyNotify.findViewById(R.id.switch_btn).performClick();
        // optBoolean defaults to true, so a users row without the field still counts as on; only a
        // stored false ends the wait.
        assertTrue(JobSupport.waitFor(() -> !Store.get().find("users", "uuid", 100001).optBoolean("replyNotify", true)));

        settings.findViewById(R.id.login_off).performClick();
        // Logout asks for confirmation; the latest dialog is the one the click just opened, and OK
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        // Logging out is expected to finish the settings page as well as end the account.
        assertTrue(settings.isFinishing());
    }

    /**
     * Shared by the test that logs out twice; each call builds a fresh settings page because the
     * previous one is already finishing.
     */
    private static void logOut() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.login_off).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void signedInAgainAndLoggedOutAgain() throws Exception {
        logOut();
        // the home screen stays; its side bar signs in again (QQ) and its settings log out again
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Sign-in through the QQ button completes asynchronously against the stub server, hence
        // the wait before the second logout.
        login.findViewById(R.id.qq_login).performClick();
        assertTrue(JobSupport.waitFor(() -> AccountManager2.getInstance().isLoggedIn()));
        logOut();
    }

    @Test
    public void autoplayChosenOnTheVideoSettingPage() throws Exception {
        // A stored 0 is expected to show the second option as the chosen one on the video page.
        AppSettings.getInstance().setPlayVideo(0);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.play_video).performClick();
        // The click starts the video page for a result, and the captured intent is reused to build
        // that page.
        ShadowActivity.IntentForResult sent = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(VideoSettingActivity.class.getName(), sent.intent.getComponent().getClassName());

        VideoSettingActivity video = Robolectric.buildActivity(VideoSettingActivity.class, sent.intent).setup().get();
        assertTrue(video.findViewById(R.id.second_setting).isSelected());
        // Choosing the first option must deselect the second, so only one option stays marked.
        video.findViewById(R.id.first_setting).performClick();
        assertFalse(video.findViewById(R.id.second_setting).isSelected());
        // the chosen option's mark shows its picture, unlike the others'
        ImageView chosen = video.findViewById(R.id.first_setting).findViewById(R.id.radio_btn);
        ImageView other = video.findViewById(R.id.second_setting).findViewById(R.id.radio_btn);
        // A non-zero width and height mean the mark was laid out and not merely flagged as
        // selected.
        assertTrue(chosen.isSelected() && chosen.isShown() && chosen.getWidth() > 0 && chosen.getHeight() > 0);
        assertNotNull(chosen.getDrawable());
        // getCurrent gives the image each drawable shows for its present state, so different
        // objects mean the selected mark looks different.
        assertNotSame(other.getDrawable().getCurrent(), chosen.getDrawable().getCurrent());
        video.finish();
        // Robolectric does not pass a finished activity's result to its caller by itself, so the
        // video page's result code and intent are delivered to the settings page here.
        shadowOf(settings).receiveResult(sent.intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        // With the first option chosen, the stored value is expected to be 2 and the row's text to
        // change to match.
        assertEquals(2, AppSettings.getInstance().getPlayVideo());
        assertTrue(JobSupport.texts(settings.findViewById(R.id.play_video))
                .contains(settings.getString(R.string.setting_desc_auto_play_any)));
    }

    @Test
    public void debugPageShowsTheAccountAndSwitchesTheLog() throws Exception {
        // five taps on the side bar's cover call this opener
        DebugActivity.openActivity(RuntimeEnvironment.getApplication());
        // The opener only starts the activity, so the started intent is taken from the
        // application's shadow to build the page.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, next).setup().get();
        assertTrue(JobSupport.texts(debug.findViewById(R.id.user_id)).contains("uuid: 100001"));

        debug.findViewById(R.id.log_level).findViewById(R.id.switch_btn).performClick();
        // The key is read with default false, so only a stored true passes; the check after the
        // second click reads with default true, so only a stored false passes.
        assertTrue(PreferenceUtil.getBoolean("sp_toogle_log", false));
        // Switching the log on is expected to set the level to 63.
        assertEquals(63, LogSettings.getLevel());
        debug.findViewById(R.id.log_level).findViewById(R.id.switch_btn).performClick();
        assertFalse(PreferenceUtil.getBoolean("sp_toogle_log", true));

        // The ping runs in the background, so the test waits for its toast instead of reading it
        // at once.
        debug.findViewById(R.id.ping_log).performClick();
        assertTrue(JobSupport.waitFor(() -> debug.getString(R.string.debug_act_ping_toast)
                .equals(ShadowToast.getTextOfLatestToast())));

        // a game id past the long range gets the hint, as other ids that are no number do
        ((EditText) debug.findViewById(R.id.game_id)).setText("12345678901234567890");
        // Twenty digits exceed Long.MAX_VALUE, 9,223,372,036,854,775,807, which has nineteen, so
        // the id cannot be read as a long and the same hint as for non-numeric input is expected.
        debug.findViewById(R.id.gameinfo_btn).performClick();
        assertEquals(debug.getString(R.string.debug_act_gameinfo_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageCacheCleared() throws Exception {
        // A file under a picasso-cache folder in the app cache dir, which the clear action is
        // expected to delete.
        File cached = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picasso-cache"), "img1");
        cached.getParentFile().mkdirs();
        // 2048 zero bytes make the cache non-empty before the clear.
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.clear).performClick();
        // The dialog may appear after the click returns, so the test waits for it to be showing
        // before pressing OK.
        assertTrue(JobSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Deletion finishes asynchronously, so the test waits for the file to go and then for the
        // success toast.
        assertTrue(JobSupport.waitFor(() -> !cached.exists()));
        assertTrue(JobSupport.waitFor(() -> settings.getString(R.string.setting_clear_success).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void newerReleaseOpensTheNewVersionPage() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.game_update).performClick();
        final String upToDate = settings.getString(R.string.no_update);
        // Before any release is stored, the check is expected to report no update.
        assertTrue(JobSupport.waitFor(() -> upToDate.equals(ShadowToast.getTextOfLatestToast())));

        // A release with version 9.9.0 gives the next check something newer to find.
        Store.get().insert("releases", new JSONObject().put("version", "9.9.0")
                .put("downloadPath", "http://app.example/apk/com.evteria.knights-1.0.0.apk").put("fileSize", "617"));
        // the home screen's check keeps the latest release
        SelfUpdateManager.checkUpdate(RuntimeEnvironment.getApplication());
        // String.valueOf turns a missing value into "null", so the check stays false, instead of
        // throwing, until the info is stored.
        assertTrue(JobSupport.waitFor(() -> String.valueOf(KeyValueStore.getInstance().getString("knights_new_version_info")).contains("9.9.0")));
        // A fresh settings page is built so its update row is filled from the stored release info.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(JobSupport.texts(settings.findViewById(R.id.game_update))
                .contains(settings.getString(R.string.setting_desc_game_update_new_version, "9.9.0")));
        // With a newer release known, the click is expected to open KnightsNewVersionActivity.
        settings.findViewById(R.id.game_update).performClick();
        assertEquals(KnightsNewVersionActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
