/*
 * A maker entry built from JSON: parse reads uuid, nickname, headImgTs, certName, certType and
 * remark, and returns null unless uuid is positive and nickname is non-empty. Fields are private
 * with only getters, so parse is the only place they are set.
 */
package com.evteria.knights.ui.developer.makers.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class MakerInfo extends MakerItem {

    private long uuid;

    private String nickname;

    private long headImgTs;

    private String certName;

    private String certType;

    private String remark;

    public long getUuid() {
        return uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public long getHeadImgTs() {
        return headImgTs;
    }

    public String getCertName() {
        return certName;
    }

    public String getCertType() {
        return certType;
    }

    public String getRemark() {
        return remark;
    }

    public static MakerInfo parse(JSONObject jsonObject) {
        MakerInfo makerInfo = null;

        if (jsonObject != null) {
            makerInfo = new MakerInfo();
            // Missing numeric keys default to 0, which fails the check below.
            makerInfo.uuid = jsonObject.optLong("uuid", 0);
            // optString yields an empty string for a missing key.
            makerInfo.nickname = jsonObject.optString("nickname");
            makerInfo.headImgTs = jsonObject.optLong("headImgTs", 0);
            makerInfo.certName = jsonObject.optString("certName");
            makerInfo.certType = jsonObject.optString("certType");
            makerInfo.remark = jsonObject.optString("remark");

            if (!(makerInfo.uuid > 0 && !TextUtils.isEmpty(makerInfo.nickname))) {
                makerInfo = null;
            }
        }
        return makerInfo;
    }
}
