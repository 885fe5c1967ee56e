/*
 * Holds one award entry (a numeric type, a data string and a display name), copied from a proto
 * and written to or read from JSON under the same three keys.
 */
package com.evteria.knights.ui.tavern.data;

import com.evteria.knights.proto.AwardProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * type 3 marks a prize award, as AwardLevel.hasRealStuff checks.
 */
public class AwardItem {
    private int type;
    private String data;
    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public static AwardItem fromProto(AwardProto.Award award) {
        if (award == null) {
            return null;
        }
        AwardItem awardItem = new AwardItem();
        awardItem.type = award.getType();
        awardItem.data = award.getData();
        awardItem.name = award.getName();
        return awardItem;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("data", data);
            json.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static AwardItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AwardItem awardItem = new AwardItem();
        // Missing keys read as 0 for type and an empty string for data and name, so fromJson never
        // returns null for a non-null object.
        awardItem.type = json.optInt("type");
        awardItem.data = json.optString("data");
        awardItem.name = json.optString("name");
        return awardItem;
    }
}
