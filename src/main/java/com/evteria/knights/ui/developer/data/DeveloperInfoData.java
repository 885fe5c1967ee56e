/*
 * Holds a developer's header card parsed from one JSON block: its title, logo and flag image URLs,
 * country name and summary. Objects come only from fromJson, which returns null unless the title
 * and logo are non-empty. visible starts true and is the one field callers may change afterwards.
 */
package com.evteria.knights.ui.developer.data;

import android.text.TextUtils;

import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.util.ImageUrlBuilder;

import org.json.JSONObject;

public class DeveloperInfoData extends BaseHolderData {
    private String logo;

    private String title;

    private String countryFlag;

    private String countryName;

    private String summary;

    /**
     * Defaults to true, and only setVisible changes it.
     */
    private boolean visible = true;

    private DeveloperInfoData() {

    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The logo check runs on the URL that ImageUrlBuilder returns, not on the raw logo string from
     * the JSON.
     */
    private static boolean isValid(DeveloperInfoData data) {
        return data != null && !TextUtils.isEmpty(data.title) && !TextUtils.isEmpty(data.logo);
    }

    public static DeveloperInfoData fromJson(JSONObject object) {
        DeveloperInfoData data = new DeveloperInfoData();

        // optString yields an empty string for a missing key, so absent fields end up empty rather
        // than null.
        data.title = object.optString("title");
        data.logo = ImageUrlBuilder.buildThumbnailUrlBySize(
                4, object.optString("logo"));
        data.countryFlag = ImageUrlBuilder.buildThumbnailUrlBySize(
                7, object.optString("countryflag"));
        data.countryName = object.optString("countryname");
        data.summary = object.optString("summary");

        return !isValid(data) ? null : data;
    }
}
