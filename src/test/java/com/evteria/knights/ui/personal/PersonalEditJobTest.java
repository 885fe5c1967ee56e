/*
 * Exercises the profile editors against StubServer with user 100001 signed in and the cached
 * MyUserInfoManager profile filled from the server, then checks the results both in the Store's
 * users row and in that cache. The rename and signature tests build their editors directly. The
 * picture test opens the editor from the profile page and plays the gallery, camera and crop apps
 * by answering each activity started for a result with a freshly written JPEG. Polling with
 * JobSupport.waitFor covers the saves and uploads that finish asynchronously.
 */
package com.evteria.knights.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.account.user.UserInfoRemote;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.util.AppUtils;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Profile editing: a cover from the gallery, cropped and uploaded, saved with knights.user.setuserinfo;
 * the rename quota (one left in the seed) and the signature of at most 30 characters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class PersonalEditJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        // The editors built in the tests read the current name, signature and rename count as soon
        // as they are set up, so the profile is fetched into the cache before any of them exists.
        MyUserInfoManager.getInstance().setUser(UserInfoRemote.fetchUserInfo(100001), false);
    }

    private static View bar(Activity a, int id) {
        // The toolbar's save buttons are found from the window's decor view, the root of the whole
        // window.
        return a.getWindow().getDecorView().findViewById(id);
    }

    private static String nickname() {
        // Reads what the Store holds, so it shows what the server saved rather than what the
        // screen shows.
        return Store.get().find("users", "uuid", 100001).optString("nickname");
    }

    @Test
    public void theLastRenameIsSpentThenTheNameIsLocked() throws Exception {
        final PersonalEditNameActivity edit = Robolectric.buildActivity(PersonalEditNameActivity.class).setup().get();
        EditText input = edit.findViewById(R.id.nick_name_edit);
        assertEquals("Arthur", input.getText().toString());
        assertTrue(input.isEnabled());
        // The tip is formatted with the remaining renames, 1 in the seed.
        assertEquals(edit.getString(R.string.edit_nick_name_count, 1),
                ((TextView) edit.findViewById(R.id.nick_name_edit_tip)).getText().toString());

        // saving the unchanged name sends nothing and leaves save on for a new name
        bar(edit, R.id.publish).performClick();
        // Save still enabled and the activity still open show that the unchanged name neither
        // finished the editor nor spent the quota.
        assertTrue(bar(edit, R.id.publish).isEnabled());
        assertFalse(edit.isFinishing());

        input.setText("Pendragon");
        bar(edit, R.id.publish).performClick();
        // Polls until finish has been called, which happens only after the save returns.
        assertTrue(JobSupport.waitFor(edit::isFinishing));
        assertEquals("Pendragon", nickname());
        // The cached count drops from 1 to 0, which is what locks the next editor.
        assertEquals(0, MyUserInfoManager.getInstance().getUser().getNickNameCount());

        // A fresh editor reads the count of 0, so the field, the tip and the save button must all
        // be locked.
        PersonalEditNameActivity again = Robolectric.buildActivity(PersonalEditNameActivity.class).setup().get();
        assertFalse(((EditText) again.findViewById(R.id.nick_name_edit)).isEnabled());
        assertEquals(again.getString(R.string.edit_nick_name_no_count),
                ((TextView) again.findViewById(R.id.nick_name_edit_tip)).getText().toString());
        assertFalse(bar(again, R.id.publish).isEnabled());
    }

    @Test
    public void signatureStopsAtThirtyCharacters() throws Exception {
        final PersonalEditSignActivity edit = Robolectric.buildActivity(PersonalEditSignActivity.class).setup().get();
        EditText input = edit.findViewById(R.id.personal_edit_sign_text);
        assertEquals("Knight of the round table.", input.getText().toString());
        // a paste past the limit keeps its first characters and the cursor after them
        input.append(" of old");
        // The seed signature has 26 characters; appending 7 would make 33, so only " of " (4
        // characters) is kept, giving exactly 30.
        assertEquals("Knight of the round table. of ", input.getText().toString());
        // The cursor sits at 30, right after the last kept character.
        assertEquals(30, input.getSelectionStart());

        input.setText("");
        // This text has 31 characters, so the final letter is dropped.
        input.append("Keeper of Excalibur and Camelot");
        assertEquals(30, input.getText().length());
        // The label shows the characters left: 30 minus 30 gives 0.
        assertEquals("0", ((TextView) edit.findViewById(R.id.personal_edit_sign_lable)).getText().toString());

        bar(edit, R.id.btn_ok).performClick();
        assertTrue(JobSupport.waitFor(edit::isFinishing));
        // Whatever the field holds after cutting must be exactly what the server stored.
        assertEquals(input.getText().toString(),
                Store.get().find("users", "uuid", 100001).optString("signature"));
    }

    private static void writePicture(File file) throws Exception {
        // A small real JPEG, 64 by 36 at quality 90, so any step that decodes the answered file
        // finds image data.
        Bitmap picture = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The profile page's own button opens the editor with the user. */
    private static PersonalEditActivity openEditor() throws Exception {
        final PersonalCenterActivity page = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("knights://personal_center?uuid=100001"))).setup().get();
        final TextView nick = page.findViewById(R.id.nick_name);
        // Waits for the page to load before clicking its own follow button, which on the signed-in
        // user's page starts the editor.
        JobSupport.waitFor(() -> "Arthur".contentEquals(nick.getText()));
        page.findViewById(R.id.follow_btn).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        // Granted before the editor is created, so any permission check it makes on start or on
        // click sees them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(PersonalEditActivity.class, open).setup().get();
    }

    /** Waits for the started activity with the action, answers it after the other app wrote the file. */
    private static Intent answer(Activity a, String action, File written, Intent data) throws Exception {
        final ShadowActivity shadow = shadowOf(a);
        // Each poll pops one started intent: a matching action returns it, another action is
        // dropped and polling continues, and an empty queue keeps waiting.
        ShadowActivity.IntentForResult next = JobSupport.waitFor(() -> {
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            return started == null || action.equals(started.intent.getAction()) ? started : null;
        });
        // The file is written before the result arrives, because the activity reads it while
        // handling that result.
        writePicture(written);
        // receiveResult delivers RESULT_OK with data, null for the crop and camera answers, to the
        // request that started the intent.
        shadow.receiveResult(next.intent, Activity.RESULT_OK, data);
        return next.intent;
    }

    @Test
    public void coverFromTheGalleryAndAvatarFromTheCameraAreCroppedUploadedAndSaved() throws Exception {
        // one test: Robolectric ends background loopers after each test, and BackgroundHandler's
        // thread is made once (a static)
        long before = System.currentTimeMillis();
        PersonalEditActivity edit = openEditor();
        edit.findViewById(R.id.cover_banner).performClick();
        // The dialog's top button starts the gallery pick; the avatar below uses the bottom one
        // for the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.top).performClick();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // The pick result carries the picked file's URI, which the crop request must pass on as
        // its input.
        answer(edit, Intent.ACTION_PICK, picked, new Intent().setData(Uri.fromFile(picked)));
        // the crop app writes its output file
        Intent crop = answer(edit, "com.android.camera.action.CROP",
                new File(AppUtils.getPicDirPath() + "/tmp_gallery.jpg"), null);
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop request carries the picked picture as its data and an aspectX of 135 for the
        // cover.
        assertEquals(135, crop.getIntExtra("aspectX", 0));
        // Polls the users row until coverPhoto points under the media files path, and returns that
        // URL.
        String cover = JobSupport.waitFor(() -> {
            String c = Store.get().find("users", "uuid", 100001).optString("coverPhoto");
            return c.startsWith("http://media.example/files/") ? c : null;
        });
        assertTrue(cover != null);
        // the upload stand-in serves the cropped picture there
        assertTrue(Store.get().getFile(cover.substring("http://media.example/files/".length())) != null);
        // the cached profile takes the new cover too
        assertTrue(JobSupport.waitFor(() -> cover.equals(MyUserInfoManager.getInstance().getUser().getCoverPhoto())));

        edit.findViewById(R.id.avatar_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom).performClick();
        Intent camera = answer(edit, MediaStore.ACTION_IMAGE_CAPTURE,
                new File(AppUtils.getPicDirPath() + "/tmp_camera.jpg"), null);
        crop = answer(edit, "com.android.camera.action.CROP",
                new File(AppUtils.getPicDirPath() + "/tmp_crop.jpg"), null);
        // The camera's EXTRA_OUTPUT URI must become the crop's input, with a 320 output width for
        // the avatar.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        assertEquals(320, crop.getIntExtra("outputX", 0));
        // the upload's time after its only "_" is saved as the avatar's timestamp
        Long ts = JobSupport.waitFor(() -> {
            // A headImgTs older than the test's start is rejected, so only the new upload's time
            // passes.
            long t = Store.get().find("users", "uuid", 100001).optLong("headImgTs");
            return t >= before ? t : null;
        });
        assertTrue(ts != null);
        assertTrue(JobSupport.waitFor(() -> MyUserInfoManager.getInstance().getUser().getAvatar() == ts));
        // The cached profile keeps uuid 100001 after taking the new avatar.
        assertEquals(100001, MyUserInfoManager.getInstance().getUser().getUuid());
    }
}
