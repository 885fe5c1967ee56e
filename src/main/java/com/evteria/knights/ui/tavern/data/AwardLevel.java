/*
 * Groups the award items granted at one level and converts the group between its protobuf form and
 * JSON, handing each item to AwardItem. hasRealStuff scans the items for type 3, the prize type
 * noted on AwardItem.
 */
package com.evteria.knights.ui.tavern.data;

import com.evteria.knights.proto.AwardInfoProto;
import com.evteria.knights.proto.AwardProto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AwardLevel {
    private int level;
    private List<AwardItem> awards;

    public int getLevel() {
        return level;
    }

    /**
     * Returns false for a null or empty list, and otherwise true as soon as one item has type 3; a
     * level whose items are only types 1 and 2 gives false.
     */
    public boolean hasRealStuff() {
        if (awards != null && !awards.isEmpty()) {
            for (AwardItem awardItem : awards) {
                if (awardItem.getType() == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<AwardItem> getAwards() {
        return awards;
    }

    public static AwardLevel fromProto(AwardInfoProto.AwardInfo awardInfo) {
        // A level with no awards yields null rather than an empty level, so ActivityInfo2 skips it
        // and WinnerInfo ends up with no prize.
        if (awardInfo == null || awardInfo.getAwardList() == null || awardInfo.getAwardList().isEmpty()) {
            return null;
        }
        AwardLevel awardLevel = new AwardLevel();
        awardLevel.level = awardInfo.getLevel();
        awardLevel.awards = new ArrayList<>();
        if (awardInfo.getAwardList() != null) {
            for (AwardProto.Award award : awardInfo.getAwardList()) {
                AwardItem item = AwardItem.fromProto(award);
                if (item != null) {
                    awardLevel.awards.add(item);
                }
            }
        }
        return awardLevel;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("level", level);
            if (awards != null) {
                JSONArray array = new JSONArray();
                for (AwardItem item : awards) {
                    array.put(item.toJson());
                }
                json.put("awards", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static AwardLevel fromJson(JSONObject json) {
        try {
            if (json == null) {
                return null;
            }
            AwardLevel awardLevel = new AwardLevel();
            awardLevel.level = json.optInt("level");
            JSONArray awardInfoArray = json.optJSONArray("awards");
            // Without an awards array the level keeps a null list, which hasRealStuff reports as
            // false.
            if (awardInfoArray != null) {
                awardLevel.awards = new ArrayList<>();
                for (int i = 0; i < awardInfoArray.length(); i++) {
                    // Each element's JSON text is parsed again as an object; a non-object element
                    // throws, and the catch returns null for the whole level.
                    AwardItem item = AwardItem.fromJson(new JSONObject(awardInfoArray.getString(i)));
                    if (item != null) {
                        awardLevel.awards.add(item);
                    }
                }
            }
            return awardLevel;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
