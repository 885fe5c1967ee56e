/*
 * Holds the free-text introduction of a developer block, together with a visibility flag that
 * fromJson sets to true.
 */
package com.evteria.knights.ui.developer.data;

import android.text.TextUtils;

import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;

import org.json.JSONObject;

public class IntroductionData extends BaseHolderData {
    private String introduction;

    private boolean visible;

    private IntroductionData() {

    }

    public String getIntroduction() {
        return introduction;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public static IntroductionData fromJson(JSONObject object) {
        IntroductionData data = new IntroductionData();

        data.introduction = object.optString("introduction");
        data.visible = true;

        // optString gives an empty string for a missing key, so both a missing and an empty
        // introduction give null.
        return TextUtils.isEmpty(data.introduction) ? null : data;
    }
}
