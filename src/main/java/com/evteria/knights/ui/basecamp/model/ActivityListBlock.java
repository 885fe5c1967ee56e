package com.evteria.knights.ui.basecamp.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Block type 32 of the base camp page; its entries stay as JSON.
 */
public class ActivityListBlock extends BaseCampBlock {
    private JSONArray list;

    public ActivityListBlock(JSONObject jsonObject) {
        super(jsonObject);
        list = jsonObject == null ? null : jsonObject.optJSONArray("list");
    }

    @Override
    public boolean isEmpty() {
        return list == null || list.length() == 0;
    }
}
