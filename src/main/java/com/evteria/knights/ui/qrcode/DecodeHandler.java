package com.evteria.knights.ui.qrcode;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.b.c_2;
import com.google.b.d_2;
import com.google.b.g;
import com.google.b.h;
import com.google.b.j;
import com.evteria.knights.R;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class DecodeHandler extends Handler {
    /**
     * Once false, every later message is ignored, including queued decode requests.
     */
    private boolean running = true;
    private final g multiFormatReader;
    private final CaptureActivity activity;

    public DecodeHandler(CaptureActivity activity, Map<d_2, Object> hints) {
        multiFormatReader = new g();
        multiFormatReader.a(hints);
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
    public h buildLuminanceSource(byte[] data, int width, int height) {
        // Covers the whole frame at offset 0,0. No crop is applied here.
        h source = new h(data, width, height, 0, 0, width, height,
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
    private static void addBarcodeBitmap(h source, Bundle bundle) {
        int[] pixels = source.d();
        int size = source.e();
        // source.e() serves as both the row stride and the bitmap width, so the pixel array must
        // be tightly packed.
        Bitmap compress = Bitmap.createBitmap(pixels, 0, size, size,
                source.f(), Bitmap.Config.ARGB_8888);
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
        Camera.Size size = activity.onBack().f();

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
        // Swaps the fields on the returned Size object so width and height describe the rotated
        // frame.
        int mHeight = size.width;
        size.width = size.height;
        size.height = mHeight;

        j rawResult = null;
        h source = buildLuminanceSource(rotatedData, size.width, size.height);
        if (source != null) {
            c_2 bitmap = new c_2(new com.google.b.b.g(source));
            try {
                rawResult = multiFormatReader.a(bitmap);
            } catch (com.google.b.d.c_2 re) {
                // continue
            } finally {
                // Runs after every attempt, whether it succeeds or fails.
                multiFormatReader.a();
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
