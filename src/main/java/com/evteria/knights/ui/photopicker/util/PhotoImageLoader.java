/*
 * One shared loader for local pictures. loadImage keys each request by path and size, records it
 * as the view's latest request, and shows a cached bitmap at once. On a cache miss, a pool of two
 * threads decodes the file, caches the result and posts it to the main thread, where it is set
 * only if the view's latest key still matches. The cache, the thread pool and the pending map are
 * shared by every caller of getInstance.
 */
package com.evteria.knights.ui.photopicker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes local pictures at about the requested size on a worker thread and keeps them in a
 * memory cache. Each ImageView's latest request is remembered, so a recycled cell never shows
 * another cell's picture (the view's tag stays the caller's).
 */
public class PhotoImageLoader {
    /**
     * Created on first use under the class lock.
     */
    private static PhotoImageLoader instance;

    /**
     * Its budget is in kilobytes, matching sizeOf.
     */
    private final LruCache<String, Bitmap> cache;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by loadImage callers and read by the posted runnables, so access is synchronized;
     * weak keys let a view drop out once nothing else holds it.
     */
    private final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public static synchronized PhotoImageLoader getInstance() {
        if (instance == null) {
            instance = new PhotoImageLoader();
        }
        return instance;
    }

    private PhotoImageLoader() {
        // An eighth of the heap limit, in KB; for example, a 256 MB heap gives 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // For example, a 1000x1000 ARGB_8888 bitmap of 4,000,000 bytes counts as 3906 KB.
                return value.getByteCount() / 1024;
            }
        };
    }

    public void loadImage(final String path, final ImageView view, final int width, final int height) {
        if (TextUtils.isEmpty(path) || view == null) {
            return;
        }
        // The same path at another size is a separate entry; for example, /a.jpg at 200 by 200 is
        // keyed "/a.jpg@200x200".
        final String key = path + "@" + width + "x" + height;
        // Recorded before the cache check, so a cache hit also cancels a decode still pending for
        // this view.
        pending.put(view, key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                // A failed decode is neither cached nor shown, and the view keeps what it had.
                if (bitmap == null) {
                    return;
                }
                cache.put(key, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result if the view has since been given another key, as a
                        // recycled cell is.
                        if (key.equals(pending.get(view))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the bounds first, then picks the largest power-of-two sample that keeps both sides at
     * least the requested size. For example, a 4000x3000 file asked at 500x500 stops at sample 4
     * (4000/8 = 500 still fits, 3000/8 = 375 does not) and decodes to about 1000x750. A width or
     * height of zero or less keeps sample 1, the full size.
     */
    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
