/*
 * Holds one winning player's entry: the user, score, rank, video title, winning experience text,
 * video and the award level won. Each nested part is converted by its own class, so UserProfile,
 * AwardLevel and PBVideoInfo decide what a missing or empty part becomes. Several getters expose
 * fields under other names, such as getPrize for the award level.
 */
package com.evteria.knights.ui.tavern.data;

import com.evteria.knights.proto.WineHouseProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获奖玩家的数据结构
 */
public class WinnerInfo {
    private UserProfile userProfile;
    private int score;
    private int rank;
    private String videoTitle;
    private String winingExperience;
    private PBVideoInfo videoInfo;
    private AwardLevel awardLevel;

    public UserProfile getUser() {
        return userProfile;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public String getDescription() {
        return winingExperience;
    }

    public AwardLevel getPrize() {
        return awardLevel;
    }

    public PBVideoInfo getVideo() {
        return videoInfo;
    }

    public static WinnerInfo fromProto(WineHouseProto.Winner winner) {
        if (winner == null) {
            return null;
        }
        WinnerInfo data = new WinnerInfo();
        data.userProfile = UserProfile.fromProto(winner.getUserInfo());
        data.score = winner.getScore();
        data.rank = winner.getRank();
        data.videoTitle = winner.getVideoTitle();
        data.winingExperience = winner.getWiningExperience();
        // AwardLevel.fromProto returns null for award info with no awards, so getPrize can return
        // null even for a winner built from a proto.
        data.awardLevel = AwardLevel.fromProto(winner.getAwardInfo());
        data.videoInfo = PBVideoInfo.fromProto(winner.getVideoInfo());
        return data;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Nested objects are written only when present; otherwise their keys are absent, and
            // fromJson passes null from optJSONObject to each nested fromJson, which returns null.
            if (userProfile != null) {
                json.put("userInfo", userProfile.toJson());
            }
            json.put("score", score);
            json.put("rank", rank);
            json.put("videoTitle", videoTitle);
            json.put("winingExperience", winingExperience);
            if (awardLevel != null) {
                json.put("awardInfo", awardLevel.toJson());
            }
            if (videoInfo != null) {
                json.put("videoInfo", videoInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static WinnerInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        WinnerInfo data = new WinnerInfo();
        data.userProfile = UserProfile.fromJson(json.optJSONObject("userInfo"));
        data.score = json.optInt("score");
        data.rank = json.optInt("rank");
        data.videoTitle = json.optString("videoTitle");
        data.winingExperience = json.optString("winingExperience");
        // AwardLevel.fromJson also returns null when its awards array holds a non-object element,
        // while the rest of the winner is still filled.
        data.awardLevel = AwardLevel.fromJson(json.optJSONObject("awardInfo"));
        data.videoInfo = PBVideoInfo.fromJson(json.optJSONObject("videoInfo"));
        return data;
    }
}
