// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WebpageObject (a shared link).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    public String defaultText;
    public Bitmap thumb;

    public void setThumbImage(Bitmap bitmap) {
        thumb = bitmap;
    }
}
