/*
 * Holds one activity's details and converts them between a protobuf message and a JSONObject.
 * fromProto and fromJson each build a fresh instance by copying fields one by one. toJson writes
 * the same fields under the keys fromJson reads, so a record built from a proto can be stored as
 * JSON text and restored later. Award levels and video info go through AwardLevel and PBVideoInfo,
 * which follow the same fromProto, toJson and fromJson pattern.
 */
package com.evteria.knights.ui.tavern.data;

import com.evteria.knights.proto.ActivityInfoProto;
import com.evteria.knights.proto.AwardInfoProto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfo2 {
    private long actId;
    private String name;
    private int type;
    private long beginTime;
    private long endTime;
    private int status;
    private String actUrl;
    private long gameId;
    private String icon;
    private String gameIntroduce;
    private String battlefieldTitle;
    private String battlefieldContent;
    private PBVideoInfo videoInfo;
    /**
     * fromProto fills this with a list that is never null, though it may be empty; fromJson leaves
     * it null when the JSON has no awardInfos array.
     */
    private List<AwardLevel> awardLevels;
    private long awardEndTime;
    private String banner;
    private String warnLable;


    public long getActId() {
        return actId;
    }

    public String getName() {
        return name;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getGameId() {
        return gameId;
    }

    public String getBanner() {
        return banner;
    }

    public String getGameIntroduce() {
        return gameIntroduce;
    }

    public String getBattlefieldTitle() {
        return battlefieldTitle;
    }

    public String getBattlefieldContent() {
        return battlefieldContent;
    }

    public PBVideoInfo getVideoInfo() {
        return videoInfo;
    }


    public List<AwardLevel> getAwardLevels() {
        return awardLevels;
    }

    public long getAwardEndTime() {
        return awardEndTime;
    }

    public String getWarnLable() {
        return warnLable;
    }

    public static ActivityInfo2 fromProto(ActivityInfoProto.ActivityInfo activityInfo) {
        if (activityInfo == null) {
            return null;
        }
        ActivityInfo2 result = new ActivityInfo2();
        result.actId = activityInfo.getActId();
        result.name = activityInfo.getName();
        result.type = activityInfo.getType();
        result.beginTime = activityInfo.getBeginTime();
        result.endTime = activityInfo.getEndTime();
        result.status = activityInfo.getStatus();
        result.actUrl = activityInfo.getActUrl();
        result.gameId = activityInfo.getGameId();
        result.icon = activityInfo.getIcon();
        result.gameIntroduce = activityInfo.getGameIntroduce();
        result.battlefieldTitle = activityInfo.getBattlefieldTitle();
        result.battlefieldContent = activityInfo.getBattlefieldContent();
        result.awardLevels = new ArrayList<>();
        result.videoInfo = PBVideoInfo.fromProto(activityInfo.getVideoInfo());
        result.awardEndTime = activityInfo.getAwardEndTime();
        result.banner = activityInfo.getBanner();
        // AwardLevel.fromProto returns null for an entry whose award list is empty, so such levels
        // are dropped; three proto entries with one empty award list give two levels here.
        if (activityInfo.getAwardInfoList() != null) {
            for (AwardInfoProto.AwardInfo info : activityInfo.getAwardInfoList()) {
                AwardLevel level = AwardLevel.fromProto(info);
                if (level != null) {
                    result.awardLevels.add(level);
                }
            }
        }
        result.warnLable = activityInfo.getWarnLable();
        return result;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("actId", actId);
            json.put("name", name);
            json.put("type", type);
            json.put("beginTime", beginTime);
            json.put("endTime", endTime);
            json.put("status", status);
            json.put("actUrl", actUrl);
            json.put("gameId", gameId);
            json.put("icon", icon);
            json.put("gameIntroduce", gameIntroduce);
            json.put("battlefieldTitle", battlefieldTitle);
            json.put("battlefieldContent", battlefieldContent);
            // With org.json, putting a null value removes the key, so a missing video leaves no
            // videoInfo key and fromJson later gets null from optJSONObject.
            json.put("videoInfo", videoInfo != null ? videoInfo.toJson() : null);
            json.put("awardEndTime", awardEndTime);
            json.put("banner", banner);
            // The list is written under awardInfos, the key fromJson reads, not under a key named
            // after the field.
            if (awardLevels != null) {
                JSONArray array = new JSONArray();
                for (AwardLevel level : awardLevels) {
                    array.put(level.toJson());
                }
                json.put("awardInfos", array);
            }
            json.put("warnLable", warnLable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static ActivityInfo2 fromJson(JSONObject json) {
        try {
            if (json == null) {
                return null;
            }
            ActivityInfo2 result = new ActivityInfo2();
            // The opt getters do not throw: a missing number reads as 0 and a missing string as an
            // empty string, so a null name, which toJson drops, comes back as an empty string.
            result.actId = json.optLong("actId");
            result.name = json.optString("name");
            result.type = json.optInt("type");
            result.beginTime = json.optLong("beginTime");
            result.endTime = json.optLong("endTime");
            result.status = json.optInt("status");
            result.actUrl = json.optString("actUrl");
            result.gameId = json.optLong("gameId");
            result.icon = json.optString("icon");
            result.gameIntroduce = json.optString("gameIntroduce");
            result.battlefieldTitle = json.optString("battlefieldTitle");
            result.battlefieldContent = json.optString("battlefieldContent");
            result.videoInfo = PBVideoInfo.fromJson(json.optJSONObject("videoInfo"));
            JSONArray awardInfoArray = json.optJSONArray("awardInfos");
            result.awardEndTime = json.optLong("awardEndTime");
            result.banner = json.optString("banner");
            if (awardInfoArray != null) {
                result.awardLevels = new ArrayList<>();
                for (int i = 0; i < awardInfoArray.length(); i++) {
                    // Each element is read with getString, which yields the element's JSON text,
                    // and parsed again into a JSONObject. An element that is not an object makes
                    // the constructor throw, and the catch below then returns null for the whole
                    // activity, not just that level.
                    AwardLevel level = AwardLevel.fromJson(new JSONObject(awardInfoArray.getString(i)));
                    if (level != null) {
                        result.awardLevels.add(level);
                    }
                }
            }
            result.warnLable = json.optString("warnLable");
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
