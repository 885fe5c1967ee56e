// Stand-in for the MiPush SDK's com.xiaomi.mipush.sdk.MiPushMessage (the maker's push SDK, not
// available here): one push message as the push receiver gets it.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

import java.io.Serializable;

/**
 * Keeps only id, texts, category and extras, fewer fields than the SDK's message; extra starts
 * empty, and setExtra stores the given map itself.
 */
public class MiPushMessage implements Serializable {
    private String messageId;
    private String content;
    private String description;
    private String title;
    private String category;
    private Map<String, String> extra = new HashMap<>();

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", category=" + category + ", title=" + title + "}";
    }
}
