/*
 * Adds eight string fields to OriginModel's data and carries them through JSON export and Parcel
 * transport. toJson extends the parent's JSON object. The parcel constructor reads the parent's
 * part first and then the eight strings in exactly the order writeToParcel writes them, so any
 * change to one of these orders must be made in the other too.
 */
package com.evteria.knights.report;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Origin of a part of a page (a fragment, a module or an item in it). It chains to a further
 * child and carries the item's ids besides the fields of OriginModel.
 */
public class ChildOriginModel extends OriginModel {

    public String id;

    public String moduleId;

    public String itemId;

    public String blockId;

    public String traceId;

    public String gameTraceId;

    public String contain;

    public String value;

    /**
     * All eight fields start null and stay out of the JSON until they are set.
     */
    public ChildOriginModel() {

    }

    /**
     * Adds the item fields to OriginModel's JSON under their own names; empty ones are left out.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jo = super.toJson();
        // A null result from the parent is passed on as is, with no item fields added.
        if (jo != null) {
            try {
                putIfNotEmpty(jo, "id", this.id);
                putIfNotEmpty(jo, "moduleId", this.moduleId);
                putIfNotEmpty(jo, "itemId", this.itemId);
                putIfNotEmpty(jo, "blockId", this.blockId);
                putIfNotEmpty(jo, "traceId", this.traceId);
                putIfNotEmpty(jo, "gameTraceId", this.gameTraceId);
                putIfNotEmpty(jo, "contain", this.contain);
                putIfNotEmpty(jo, "value", this.value);
            } catch (Exception e) {
                // A failure in any put discards the whole object, so callers get null rather than
                // a partial object.
                jo = null;
            }
        }
        return jo;
    }

    private static void putIfNotEmpty(JSONObject jo, String key, String value) throws Exception {
        // Both null and empty strings are skipped, so an unset field never appears as a key.
        if (!TextUtils.isEmpty(value)) {
            jo.put(key, value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data must come first because the parcel constructor calls super(in) before
        // reading these strings.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.moduleId);
        dest.writeString(this.itemId);
        dest.writeString(this.blockId);
        dest.writeString(this.traceId);
        dest.writeString(this.gameTraceId);
        dest.writeString(this.contain);
        dest.writeString(this.value);
    }

    protected ChildOriginModel(Parcel in) {
        super(in);
        this.id = in.readString();
        this.moduleId = in.readString();
        this.itemId = in.readString();
        this.blockId = in.readString();
        this.traceId = in.readString();
        this.gameTraceId = in.readString();
        this.contain = in.readString();
        this.value = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances, and it uses the protected parcel
     * constructor.
     */
    public static final Parcelable.Creator<ChildOriginModel> CREATOR = new Parcelable.Creator<ChildOriginModel>() {
        @Override
        public ChildOriginModel createFromParcel(Parcel source) {return new ChildOriginModel(source);}

        @Override
        public ChildOriginModel[] newArray(int size) {return new ChildOriginModel[size];}
    };
}
