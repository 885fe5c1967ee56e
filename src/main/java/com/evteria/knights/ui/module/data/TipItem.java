/*
 * A text row whose message comes either from a nested "tip" object's msg field or from setMessage.
 */
package com.evteria.knights.ui.module.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class TipItem extends BaseItem {

    private String message;

    private long time;

    public TipItem(JSONObject jo) {
        this.type = ItemType.TYPE_TEXT;
        if (jo != null) {
            JSONObject tip = jo.optJSONObject("tip");
            if (tip != null) {
                message = tip.optString("msg");
                time = tip.optLong("t");
            }
        }
    }

    /**
     * Leaves the type null; CategoryTagItem2 calls setType after using this constructor.
     */
    public TipItem() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * A missing "tip" object or msg field leaves the message null or "", and either way the row
     * counts as empty.
     */
    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(message);
    }
}
