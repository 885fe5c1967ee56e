/*
 * Holds metadata for an attachment, such as file name, MIME type, size, dimensions, URLs and local
 * path, as a serializable bean. Each new instance takes its id from nextId. nextId hands out
 * increasing ids and persists the last one in the default shared preferences, so ids keep
 * increasing across restarts. When no preferences are available, nextId returns 0.
 * extractExtension derives the extension from a file name, and getExtension applies it to this
 * attachment's fileName.
 */
package com.evteria.knights.store;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evteria.knights.util.AppUtils;

import java.io.Serializable;

public class Attachment implements Serializable {
    private static final String TAG = Attachment.class.getSimpleName();

    public int type = 0;
    public String name;
    public String fileName;
    public String mimeType = "text/plain";
    public boolean visible = true;
    private String style480 = "@style@480";
    private String style160 = "@style@160";
    /**
     * The field initializer runs on every construction, so creating an Attachment writes to
     * preferences. A deserialized instance keeps the id stored in its stream, because Serializable
     * classes skip their field initializers on deserialization.
     */
    public long id = nextId();
    public long size;

    public int width;
    public int height;

    public String url;
    public String thumbUrl;
    public String localPath;
    public String description;
    private String remark;
    private int state;

    public void setState(int state) {
        this.state = state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getId() {
        return id;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * TextUtils.isEmpty is true for both null and the empty string.
     */
    public boolean isUrlEmpty() {
        return TextUtils.isEmpty(url);
    }

    public boolean isFileNameEmpty() {
        return TextUtils.isEmpty(fileName);
    }

    /**
     * Returns an empty string while fileName is unset.
     */
    public String getExtension() {
        return extractExtension(fileName);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return this.remark;
    }

    /**
     * Returns a new id that is strictly greater than both the current time and the last
     * persisted id, or 0 when no preferences are available.
     */
    public static synchronized long nextId() {
        SharedPreferences preference = AppUtils.getDefaultPrefs();
        if (preference != null) {
            // 10240 is used only when the key has never been written.
            long lastId = preference.getLong("pref_key_attachment_base_id", 10240);
            // With a stored id of 5000 and a current time of 1000000, the result is 1000001. If a
            // second call lands in the same millisecond, it sees lastId 1000001 and returns
            // 1000002, so ids still increase.
            long id = Math.max(System.currentTimeMillis(), lastId) + 1;
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // next call already sees the new id.
            preference.edit().putLong("pref_key_attachment_base_id", id).apply();
            return id;
        }

        // Every caller gets 0 here, so ids are not distinct while preferences are unavailable.
        return 0;
    }

    public static String extractExtension(String fileName) {
        String ext = "";
        if (!TextUtils.isEmpty(fileName)) {
            int last = fileName.lastIndexOf('/');
            int lastDot = fileName.lastIndexOf('.');
            // Only a dot after the last slash counts. "dir.v2/readme" gives "", "a/b.tar.gz" gives
            // "gz", and a trailing dot gives "".
            if (lastDot > last) {
                ext = fileName.substring(lastDot + 1);
            }
        }
        return ext;
    }


}
