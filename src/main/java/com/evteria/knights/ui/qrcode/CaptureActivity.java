/*
 * Runs a scanning screen: the activity opens the camera once its preview surface exists, and a
 * CaptureHandler created on the main thread exchanges frame and result messages with a decode
 * thread. handleDecode then either starts a background login check or shows the raw text. The
 * hasSurface flag, set by the SurfaceHolder callbacks, decides whether onResume opens the camera
 * at once or waits for surfaceCreated. onPause must stop the handler before closing the camera,
 * and onResume rebuilds both. The check's outcome arrives in resultCallback, which opens
 * QrCodeLoginActivity on success and finishes this screen in every case.
 */
package com.evteria.knights.ui.qrcode;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.Result;
import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.qrcode.camera.CameraManager;
import com.evteria.knights.ui.qrcode.task.ScanQrCodeTask;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.YellowColorActionBar;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Opens the camera, decodes the preview frames on a background thread and
 * uses a scanned login code to start the QR code login.
 */
public final class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    private YellowColorActionBar actionBar;
    private SurfaceView previewView = null;

    private CameraManager cameraManager;
    private CaptureHandler captureHandler;
    private Rect cropRect = null;
    /**
     * True between surfaceCreated and surfaceDestroyed; it keeps the camera from being opened
     * twice when both onResume and the surface callback fire.
     */
    private boolean hasSurface = false;
    private InactivityTimer inactivityTimer;
    private RelativeLayout containerView;
    /**
     * Login code cut out of the decoded text; resultCallback reads it on success, so it must be
     * set before the check task starts.
     */
    private String scanResult;
    private RelativeLayout cropView;
    private ImageView scanLineView;
    private EmptyLoadingViewDark loadingView;
    /**
     * Receives the outcome of ScanQrCodeTask; only a non-null result equal to 0 counts as success,
     * and every path hides the loading view and finishes this screen.
     */
    private ResultListener<Integer> resultCallback = new ResultListener<Integer>() {

        @Override
        public void onResult(Integer result) {
            loadingView.hideLoading();
            // The null check comes first because comparing a null Integer with 0 would unbox it
            // and throw.
            if (result != null && result == 0) {
                Intent intent = new Intent(CaptureActivity.this, QrCodeLoginActivity.class);
                intent.putExtra("result", scanResult);
                LaunchUtils.startActivity(CaptureActivity.this, intent);
                finish();
            } else {
                AppUtils.showLongToastForRes(R.string.login_fail);
                finish();
            }
        }

        @Override
        public void onCode(int code) {
            loadingView.hideLoading();
            AppUtils.showLongToastForRes(R.string.login_fail);
            finish();
        }
    };

    /**
     * DecodeHandler posts its results here and skips posting when this is null, which is the case
     * after onPause until the next initCamera.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.act_capture_layout);
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        containerView = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLineView = (ImageView) findViewById(R.id.capture_scan_line);
        loadingView = (EmptyLoadingViewDark) findViewById(R.id.loading);
        loadingView.setTextDefaultLoading("正在识别...");
        inactivityTimer = new InactivityTimer(this);
        // Slides the scan line from the top of its parent down to 90% of the parent's height over
        // 4500 ms, jumping back to the top on each repeat.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLineView.startAnimation(animation);
    }

    @Override
    protected View createCustomView() {
        actionBar = new YellowColorActionBar(this);
        actionBar.setType(2);
        actionBar.setTitle(R.string.qr_code);
        return actionBar;
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager is made on every resume because onPause closed the old one's driver;
        // captureHandler is cleared so initCamera builds a fresh handler for it.
        cameraManager = new CameraManager(getApplication());
        captureHandler = null;
        // A surface that survived the pause will not fire surfaceCreated again, so the camera is
        // opened here; otherwise surfaceCreated opens it.
        if (hasSurface) {
            initCamera(previewView.getHolder());
        } else {
            previewView.getHolder().addCallback(this);
        }
        inactivityTimer.onResume();
    }

    @Override
    protected void onPause() {
        // The decode thread is stopped before cameraManager.closeDriver() runs, so no frame is decoded after
        // that call.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        cameraManager.closeDriver();
        // The callback is removed only when no surface exists; with a live surface it stays
        // registered so surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera then throws IllegalStateException for it.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * Handles a decoded barcode: a result carrying a "code=" parameter starts
     * the login check, anything else opens {@link ScanInvalidActivity}.
     *
     * @param rawResult The contents of the barcode.
     * @param bundle    The extras
     */
    public void handleDecode(Result rawResult, Bundle bundle) {
        inactivityTimer.onActivity();
        // Returning here requests no new frame, since CaptureHandler only asks for one after a
        // failed decode or a restart_preview message.
        if (rawResult == null || TextUtils.isEmpty(rawResult.getText())) {
            return;
        }
        // Takes the text between the first and any second "code="; for example "a?code=abc&x=1"
        // gives "abc&x=1". Text ending in "code=" is skipped because split drops the trailing
        // empty piece, so index 1 would not exist.
        if (rawResult.getText().contains("code=") && !rawResult.getText().endsWith("code=")) {
            scanResult = rawResult.getText().split("code=")[1];
        }
        if (TextUtils.isEmpty(scanResult)) {
            Intent intent = new Intent(this, ScanInvalidActivity.class);
            intent.putExtra("result", rawResult.getText());
            LaunchUtils.startActivity(this, intent);
            finish();
        } else {
            loadingView.showLoading();
            // The check runs on a background executor and its answer comes back through
            // resultCallback, which also hides the loading view.
            TaskExecutors.executeLevel2(new ScanQrCodeTask(this, scanResult, resultCallback), new Void[0]);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A late surface callback after onResume has already opened the camera must not open it a
        // second time.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // Creating the handler starts the preview, which can also throw a
            // RuntimeException.
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this, cameraManager, 768);
            }

            // The crop and container views must already be laid out; a zero container width or
            // height makes the division throw ArithmeticException, which the RuntimeException
            // branch catches.
            calculateFramingRect();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            onCameraInitFailed();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            onCameraInitFailed();
        }
    }

    private void onCameraInitFailed() {

    }

    /**
     * Scales the crop view's on-screen box into cameraManager.getCameraResolution() coordinates, using .y as width
     * and .x as height. Example: crop left 60 px in a 1080 px wide container with a width of 720
     * gives 60 * 720 / 1080 = 40. Integer division truncates.
     */
    private void calculateFramingRect() {
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;
        int[] location = new int[2];
        cropView.getLocationInWindow(location);
        int pl = location[0];
        // getLocationInWindow counts from the top of the window, so the status bar height is
        // subtracted to measure from below it.
        int pt = location[1] - getStatusBarHeight();
        int cw = cropView.getWidth();
        int ch = cropView.getHeight();
        int pw = containerView.getWidth();
        int ph = containerView.getHeight();

        int left = pl * cameraWidth / pw;
        int top = pt * cameraHeight / ph;
        int right = left + cw * cameraWidth / pw;
        int bottom = top + ch * cameraHeight / ph;
        cropRect = new Rect(left, top, right, bottom);
    }

    private int getStatusBarHeight() {
        // Stays 0 when the internal dimen field cannot be read, which leaves the crop top
        // unshifted.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }
}
