package com.evteria.knights.ui.qrcode;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.evteria.knights.R;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class DecodeHandler extends Handler {
    /**
     * Once false, every later message is ignored, including queued decode requests.
     */
    private boolean running = true;
    private final MultiFormatReader multiFormatReader;
    private final CaptureActivity activity;

    public DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    /**
     * Wraps the camera frame in a luminance source for the reader.
     *
     * @param data   The raw preview-frame bytes from the camera
     * @param width  The width of the raw preview frame
     * @param height The height of the raw preview frame
     * @return the luminance source covering the whole frame
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Covers the whole frame at offset 0,0. No crop is applied here.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
                false);
        return source;
    }

    /**
     * Renders a thumbnail of the source as JPEG and stores it in the bundle
     * under "barcode_bitmap".
     *
     * @param source The luminance source of the decoded frame.
     * @param bundle The bundle sent along with the decode result.
     */
    private static void addBarcodeBitmap(PlanarYUVLuminanceSource source, Bundle bundle) {
        int[] pixels = source.renderThumbnail();
        int size = source.getThumbnailWidth();
        // source.getThumbnailWidth() serves as both the row stride and the bitmap width, so the pixel array must
        // be tightly packed.
        Bitmap compress = Bitmap.createBitmap(pixels, 0, size, size,
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 50 keeps the bundled byte array small.
        compress.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        bundle.putByteArray("barcode_bitmap", baos.toByteArray());
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            running = false;
            // Ends the decode thread's message loop, which lets the join in
            // CaptureHandler.quitSynchronously return.
            Looper.myLooper().quit();
        }
    }

    /**
     * Rotates the preview frame and tries to decode it, reusing the same
     * reader from one decode to the next.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decode(byte[] data, int width, int height) {
        // The loops use this size, not the width and height arguments.
        Camera.Size size = activity.getCameraManager().getPreviewSize();

        // Rotate the frame by 90 degrees clockwise.
        byte[] rotatedData = new byte[data.length];
        // Only the first width*height bytes, the luminance plane, are rotated. The rest of
        // rotatedData stays zero. Example with width 4 and height 3: pixel x=0, y=0 at data[0]
        // goes to rotatedData[0*3 + 3 - 0 - 1] = rotatedData[2].
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++)
                rotatedData[x * size.height + size.height - y - 1] = data[x + y
                        * size.width];
        }
        // The rotated frame is size.height wide and size.width high.
        Result rawResult = null;
        PlanarYUVLuminanceSource source = buildLuminanceSource(rotatedData, size.height, size.width);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (NotFoundException re) {
                // continue
            } finally {
                // Runs after every attempt, whether it succeeds or fails.
                multiFormatReader.reset();
            }
        }

        // Null once CaptureActivity.onPause has dropped its handler. Results are then discarded
        // and no new frame is requested.
        Handler handler = activity.getHandler();

        if (rawResult != null) {
            if (handler != null) {
                Message message = Message.obtain(handler,
                        R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                addBarcodeBitmap(source, bundle);
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_failed);
                message.sendToTarget();
            }
        }
    }

}
