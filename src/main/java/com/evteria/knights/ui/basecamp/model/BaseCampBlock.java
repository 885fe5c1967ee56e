package com.evteria.knights.ui.basecamp.model;

import org.json.JSONObject;

/**
 * One typed block of the base camp page. The type code comes from the block's "type" field.
 */
public abstract class BaseCampBlock {
    protected int type;

    public BaseCampBlock(JSONObject jsonObject) {
        if (jsonObject != null) {
            type = jsonObject.optInt("type");
        }
    }

    public int getType() {
        return type;
    }

    public abstract boolean isEmpty();
}
