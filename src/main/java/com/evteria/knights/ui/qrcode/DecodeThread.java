/*
 * Sets up a dedicated Looper thread for decoding barcodes from camera frames. The constructor
 * turns the decodeMode bit flags into ZXing hints: a list of allowed formats and UTF-8 as the
 * character set. run() creates a DecodeHandler from those hints on the new thread. getHandler()
 * blocks on a latch until that handler exists, so callers must start() the thread before asking
 * for it.
 */
package com.evteria.knights.ui.qrcode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames through its DecodeHandler. The mode picks the formats:
 * BARCODE_MODE the one-dimensional codes, QRCODE_MODE QR codes, ALL_MODE (768) both.
 */
public class DecodeThread extends Thread {
    /**
     * Single bit flags so the constructor can test each one with a mask; a mode of 0 matches
     * neither test and leaves the format list empty.
     */
    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;
    public static final int ALL_MODE = BARCODE_MODE | QRCODE_MODE;

    private final CaptureActivity activity;
    /**
     * Built once in the constructor and passed to the DecodeHandler when run() starts.
     */
    private final Map<DecodeHintType, Object> hints;
    /**
     * Released once by run() after the handler is assigned, which makes that assignment visible to
     * threads blocked in getHandler().
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity, int decodeMode) {
        this.activity = activity;
        hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        // ALL_MODE (0x300) passes both tests, giving nine one-dimensional formats plus QR_CODE,
        // ten in all.
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                    BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    /**
     * Waits until the thread has made its handler.
     */
    public Handler getHandler() {
        try {
            // An interrupt ends the wait early, so the handler returned may still be null.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        // The Handler must be created after prepare() so it binds to this thread's looper and not
        // the caller's.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        // Must come before loop(), which blocks for the life of the thread, or getHandler() would
        // never return.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
