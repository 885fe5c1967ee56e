/*
 * Holds one key/value pair that becomes a one-entry JSON object or travels through a Parcel. The
 * parcel constructor reads key and then value, the same order writeToParcel writes them.
 */
package com.evteria.knights.report;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One compose (extra) field of a report: a key and its value.
 */
public class ComposeModel implements Parcelable {

    private String key;
    private String value;

    public ComposeModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Gives {key: value}, or null when the key is null.
     */
    public JSONObject toJson() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            // A null key makes put throw and the result becomes null; a null value removes the
            // mapping, so ("a", null) gives {}.
            jo.put(key, value);
        } catch (Exception e) {
            jo = null;
        }
        return jo;
    }

    @Override
    public int describeContents() {
        // The object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    protected ComposeModel(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<ComposeModel> CREATOR = new Parcelable.Creator<ComposeModel>() {
        @Override
        public ComposeModel createFromParcel(Parcel source) {return new ComposeModel(source);}

        @Override
        public ComposeModel[] newArray(int size) {return new ComposeModel[size];}
    };
}
