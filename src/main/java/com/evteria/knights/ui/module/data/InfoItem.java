/*
 * A read-only row of title, content, extra text and a time value; it counts as empty when content
 * is null or "", whatever the other fields hold.
 */
package com.evteria.knights.ui.module.data;

import android.text.TextUtils;

public class InfoItem extends BaseItem {

    private String title;

    private String content;

    private String extra;

    private long time;

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(content);
    }
}
