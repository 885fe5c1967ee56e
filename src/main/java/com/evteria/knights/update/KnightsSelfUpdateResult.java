/*
 * Holds the update fields parsed from the self-update JSON: version, download path, file size,
 * message page, release date and whether the update is mandatory.
 */
package com.evteria.knights.update;

import org.json.JSONObject;

/**
 * The app's own update info, as cached under "knights_new_version_info".
 */
public class KnightsSelfUpdateResult {
    private String versionNumber;
    private String downloadPath;
    private String fileSize;
    private String messagePage;
    private String releaseDate;
    private boolean must;

    /**
     * A null json leaves every string null and must false.
     */
    public KnightsSelfUpdateResult(JSONObject json) {
        if (json != null) {
            // optString gives an empty string for a missing key, so a parsed object has no null
            // strings.
            versionNumber = json.optString("version");
            downloadPath = json.optString("downloadPath");
            fileSize = json.optString("fileSize");
            messagePage = json.optString("messagePage");
            releaseDate = json.optString("releaseDate");
            // The JSON key is isMust, and it defaults to false when absent.
            must = json.optBoolean("isMust");
        }
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getMessagePage() {
        return messagePage;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public boolean isMust() {
        return must;
    }
}
