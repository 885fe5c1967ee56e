/*
 * Tests QR-code login under Robolectric against a StubServer whose store is reset before each
 * test, with account 100001 saved. The scan helper builds the capture activity, fires the preview
 * surface callbacks, passes one drawn luminance frame through the shadow camera, and polls the
 * main looper until some activity is started. The tests then check which screen that is and what
 * the server recorded. They also drive the follow-up screens: the login confirm screen, the
 * invalid-content screen with copy and retry, the expired-code view, and the home side bar, which
 * asks for the camera permission before it opens the scanner.
 */
package com.evteria.knights.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.ui.qrcode.camera.CameraManager;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * QR-code login: a camera frame holding a code is decoded with ZXing, knights.account.scanqrcode
 * opens the confirm screen, whose confirm sends knights.account.confirmqrcode; other text goes to
 * ScanInvalidActivity; an expired code shows the time-out view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class QrCodeLoginTest {

    @Before
    public void setUp() {
        // Every test expects the server running and its store reset to the same records; account
        // 100001 is the user the server is expected to record as scanning and confirming.
        StubServer.start();
        Store.get().reset();
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
    }

    /** Opens the scanner, shows it a frame holding text, and returns the screen it starts. */
    private static Intent scan(String text) throws Exception {
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity a = c.get();
        SurfaceView preview = a.findViewById(R.id.capture_preview);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric never creates the preview surface by itself, so each registered callback
        // gets surfaceCreated by hand, as the system would call it on a device.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        CameraManager cm = a.getCameraManager();
        // The camera comes from the manager's private field named camera through reflection, so
        // renaming that field breaks this helper.
        Camera camera = ReflectionHelpers.getField(cm, "camera");
        // The frame is built at the preview size the manager reports, so its byte layout matches
        // the width and height the decoder expects.
        Camera.Size size = cm.getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        // Polls up to 500 times, 10 ms apart, idling the main looper each round so work delivered
        // to it can start the next screen.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                // The capture activity goes through pause, stop and destroy before the started
                // intent is returned, so it does not stay alive after the scan.
                c.pause().stop().destroy();
                return next;
            }
            Thread.sleep(10);
        }
        // Reached only when no activity was started in any of the 500 rounds.
        throw new AssertionError("nothing started");
    }

    /** A YUV420 frame whose luminance plane holds the QR code on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code's side is three quarters of the shorter edge: a 640 by 480 preview gives 480 *
        // 3 / 4 = 360.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // The buffer has width * height luminance bytes followed by half as many chroma bytes,
        // hence the factor 3 / 2.
        byte[] yuv = new byte[width * height * 3 / 2];
        // 128 is neutral chroma for the whole buffer; the luminance plane is then overwritten with
        // 255, which is white.
        Arrays.fill(yuv, (byte) 128);
        Arrays.fill(yuv, 0, width * height, (byte) 255);
        // Centers the code: with a 640 by 480 frame and a 360 matrix, left is 140 and top is 60.
        int left = (width - m.getWidth()) / 2;
        int top = (height - m.getHeight()) / 2;
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    // Each dark module becomes a black luminance byte at row top + y and column
                    // left + x.
                    yuv[(top + y) * width + left + x] = 0;
                }
            }
        }
        return yuv;
    }

    @Test
    public void scannedLoginCodeIsConfirmed() throws Exception {
        // The scanned text is a link whose code parameter the confirm screen is expected to
        // receive, by itself, as the result extra.
        Intent next = scan("https://alpha.example/qrlogin?code=kq7d2f0a9c");
        assertEquals(QrCodeLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("kq7d2f0a9c", next.getStringExtra("result"));
        // Scanning alone already has the server store scannedBy for the code, before any confirm.
        assertEquals(100001L, Store.get().find("qr_codes", "code", "kq7d2f0a9c").optLong("scannedBy"));

        QrCodeLoginActivity login = Robolectric.buildActivity(QrCodeLoginActivity.class, next).setup().get();
        login.findViewById(R.id.login_confirm).performClick();
        // Only the server side is awaited: the success toast (AppUtils.showToast) fails under
        // targetSdk 34, where a text toast has no view.
        for (int i = 0; i < 500 && Store.get().find("qr_codes", "code", "kq7d2f0a9c").optLong("confirmedBy") == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(100001L, Store.get().find("qr_codes", "code", "kq7d2f0a9c").optLong("confirmedBy"));
    }

    @Test
    public void otherTextOpensTheInvalidScreen() throws Exception {
        // Text that is not a login link, so the scanner is expected to open the invalid screen
        // instead.
        Intent next = scan("hello knights");
        assertEquals(ScanInvalidActivity.class.getName(), next.getComponent().getClassName());
        ScanInvalidActivity invalid = Robolectric.buildActivity(ScanInvalidActivity.class, next).setup().get();
        assertEquals("hello knights", ((TextView) invalid.findViewById(R.id.scan_content)).getText().toString());
        // Copy puts the shown text on the clipboard as the first item of the primary clip.
        invalid.findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) invalid.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello knights", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Retry starts a new capture activity and finishes this screen.
        invalid.findViewById(R.id.retry_scan).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(invalid).getNextStartedActivity().getComponent().getClassName());
        assertTrue(invalid.isFinishing());
    }

    @Test
    public void expiredCodeShowsTheTimeOutView() throws Exception {
        // The confirm screen is built straight from a result extra without scanning; the server
        // answers confirms of this code with the time-out state checked below.
        Intent intent = new Intent().putExtra("result", "old3e81b5d");
        QrCodeLoginActivity login = Robolectric.buildActivity(QrCodeLoginActivity.class, intent).setup().get();
        TextView confirm = login.findViewById(R.id.login_confirm);
        confirm.performClick();
        TextView tips = login.findViewById(R.id.tips);
        String timeOut = login.getString(R.string.login_time_out);
        // Polls up to 500 times, idling the main looper, until the tips view shows the time-out
        // text.
        for (int i = 0; i < 500 && !timeOut.contentEquals(tips.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(timeOut, tips.getText().toString());
        // After the time-out, the confirm button's label changes to the retry-scan text.
        assertEquals(login.getString(R.string.retry_scan_qr_code), confirm.getText().toString());
        assertNotNull(login);
    }

    @Test
    public void sideBarOpensTheScannerOnceTheCameraIsAllowed() throws Exception {
        Activity home = Screens.open(KnightsHomeActivity.class, "knights://home?index=0");
        // Drains every activity the home screen started while opening, so the next check sees only
        // what the qr_code tap starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the start opened is not the scanner
        }
        home.findViewById(R.id.qr_code).performClick();
        // Without the camera permission, the tap starts nothing and requests the permission
        // instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));

        // All three permissions are granted before the second tap, which is then expected to start
        // the capture activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        home.findViewById(R.id.qr_code).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
