package com.evteria.knights.model;

import android.content.Context;
import android.text.TextUtils;

/**
 * An image address as ImageLoader loads it. Equal urls are equal, so a view already showing one
 * is not reloaded.
 */
public class ImageUrl {
    private static Context context;

    private final String url;

    private ImageUrl(String url) {
        this.url = url;
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    /**
     * Null for an empty address, which ImageLoader skips.
     */
    public static ImageUrl create(String url) {
        return TextUtils.isEmpty(url) ? null : new ImageUrl(url);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageUrl && TextUtils.equals(url, ((ImageUrl) o).url);
    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }

    @Override
    public String toString() {
        return url;
    }
}
