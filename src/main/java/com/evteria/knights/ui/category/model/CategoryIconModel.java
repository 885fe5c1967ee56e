/*
 * Parses a JSON object into at most three icon URL strings and marks itself with type 3; a null
 * object leaves type 0, and a missing array leaves icons null.
 */
package com.evteria.knights.ui.category.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryIconModel extends CategoryBaseModel {
    private ArrayList<String> icons;

    public CategoryIconModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        setType(3);
        JSONArray iconArray = jsonObject.optJSONArray("icons");
        if (iconArray == null) {
            return;
        }
        icons = new ArrayList<String>(iconArray.length());
        // Entries past the third are dropped, matching the three image slots of the all-games
        // item, though the capacity still uses the full array length.
        for (int i = 0; i < iconArray.length() && i < 3; i++) {
            icons.add(iconArray.optString(i));
        }
    }

    public ArrayList<String> getIcons() {
        return icons;
    }
}
