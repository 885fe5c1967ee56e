/*
 * Keeps a process-wide map from URL strings to drawables held only through weak references, so a
 * cached drawable can be collected once nothing else holds it. Callers get the single instance
 * from getInstance, look drawables up with getDrawable and store them with putDrawable. A lookup
 * that finds a collected entry removes it from the map.
 */
package com.evteria.knights.ui.homepage;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class DrawableCache {
    private ConcurrentHashMap<String, WeakReference<Drawable>> drawables;
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DrawableCache sharedInstance;

    private DrawableCache(){
        drawables = new ConcurrentHashMap<String, WeakReference<Drawable>>();
    }

    public static DrawableCache getInstance(){
        if(sharedInstance == null){
            synchronized (DrawableCache.class){
                if(sharedInstance == null){
                    sharedInstance = new DrawableCache();
                }
            }
        }
        return sharedInstance;
    }

    public Drawable getDrawable(String url){
        if(TextUtils.isEmpty(url)){
            return null;
        }
        WeakReference<Drawable> ref = drawables.get(url);
        if(ref != null){
            if(ref.get() == null){
                drawables.remove(url);
                return null;
            }
            return ref.get();
        }
        return null;
    }

    public void putDrawable(String url, Drawable drawable){
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(drawable == null){
            return;
        }
        WeakReference<Drawable> existing = drawables.get(url);
        // An entry whose drawable is still alive is kept, so a second put for the same URL does
        // nothing; an entry whose drawable was collected is replaced.
        if(existing == null ||  existing.get() == null){
            WeakReference<Drawable> ref = new WeakReference<Drawable>(drawable);
            drawables.put(url, ref);
        }
    }

    public void clear(){
        drawables.clear();
    }

}
