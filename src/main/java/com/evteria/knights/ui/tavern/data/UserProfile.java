/*
 * Holds a user's id, avatar timestamp, nickname, certification and worn honor, converted from a
 * protobuf message and to and from JSON. The official-certification flag is derived only in
 * fromProto, from the certification type. toJson stores the derived flag, and fromJson reads it
 * back as stored rather than working it out again.
 */
package com.evteria.knights.ui.tavern.data;

import android.text.TextUtils;

import com.evteria.knights.proto.UserInfoProto;
import com.evteria.knights.ui.honor.model.HonorInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    private long uuid;
    private long headImgTs;
    private String nickname;
    private String certType;
    private String certName;
    private boolean officialCert;
    private HonorInfoModel honorInfo;

    public long getUuid() {
        return uuid;
    }

    public long getHeadImgTs() {
        return headImgTs;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCertName() {
        return certName;
    }

    public boolean isOfficialCert() {
        return officialCert;
    }

    public HonorInfoModel getHonorInfo() {
        // An honor is returned only when its name is non-empty, so callers get null both for a
        // missing model and for one with an empty name.
        if (honorInfo != null && !TextUtils.isEmpty(honorInfo.getName())) {
            return honorInfo;
        }
        return null;
    }

    public static UserProfile fromProto(UserInfoProto.UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        UserProfile data = new UserProfile();
        data.uuid = userInfo.getUuid();
        data.headImgTs = userInfo.getHeadImgTs();
        data.nickname = userInfo.getNickname();
        data.certType = userInfo.getCertType();
        data.certName = userInfo.getCertName();
        // A null or empty type leaves the flag at its default of false. Otherwise a type such as
        // 100_7 gives true and 200_1 gives false.
        if (!TextUtils.isEmpty(data.certType)) {
            if (data.certType.startsWith("100_")) {
                data.officialCert = true;
            } else {
                data.officialCert = false;
            }
        }
        data.honorInfo = new HonorInfoModel(userInfo.getWoreHonorInfo());
        return data;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSON keys differ from the field names: uuid goes under uid and headImgTs under
            // avatar, and fromJson reads these same keys.
            json.put("uid", uuid);
            json.put("avatar", headImgTs);
            json.put("nickname", nickname);
            json.put("certType", certType);
            json.put("certName", certName);
            json.put("isOfficialCert", officialCert);
            if (honorInfo != null) {
                json.put("honorInfoModel", honorInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static UserProfile fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserProfile data = new UserProfile();
        data.uuid = json.optLong("uid");
        data.headImgTs = json.optLong("avatar");
        data.nickname = json.optString("nickname");
        data.certType = json.optString("certType");
        data.certName = json.optString("certName");
        data.officialCert = json.optBoolean("isOfficialCert");
        data.honorInfo = HonorInfoModel.fromJson(json.optJSONObject("honorInfoModel"));
        return data;
    }
}
