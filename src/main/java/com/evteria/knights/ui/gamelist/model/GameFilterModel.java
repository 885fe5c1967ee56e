/*
 * Holds one filter category parsed from JSON: a display name, the field key it sets, and a list of
 * options. Each option is a name and value pair held by the nested ChildFilterModel. Both classes
 * are Parcelable so they can travel in Android bundles. Fields are filled only by the JSON
 * constructor or the Parcel constructor. The parent writes and reads its list with the child's
 * CREATOR, so the child's parcel layout is part of the parent's.
 */
package com.evteria.knights.ui.gamelist.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameFilterModel implements Parcelable {
    private String name;
    private String field;
    private ArrayList<ChildFilterModel> options;

    /**
     * A null object leaves all three fields null, and optString yields an empty string for a
     * missing key.
     */
    public GameFilterModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            name = jsonObject.optString("name");
            field = jsonObject.optString("field");
            JSONArray jsonArray = jsonObject.optJSONArray("options");
            // options stays null when the array is missing or empty, so callers get null rather
            // than an empty list. Every element is wrapped even when optJSONObject returns null,
            // which gives a child with null fields.
            if (jsonArray != null && jsonArray.length() != 0) {
                options = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    options.add(new ChildFilterModel(object));
                }
            }
        }
    }

    /**
     * Reads in the same order writeToParcel writes: name, then field, then the typed list.
     * Changing one side without the other corrupts the result.
     */
    protected GameFilterModel(Parcel in) {
        name = in.readString();
        field = in.readString();
        options = in.createTypedArrayList(ChildFilterModel.CREATOR);
    }

    public String getName() {
        return name;
    }

    public String getField() {
        return field;
    }

    public ArrayList<ChildFilterModel> getOptions() {
        return options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(field);
        parcel.writeTypedList(options);
    }


    public static class ChildFilterModel implements Parcelable {
        private String name;
        private String value;

        /**
         * As in the parent, a null object leaves name and value null, and missing keys give empty
         * strings.
         */
        public ChildFilterModel(JSONObject jsonObject) {
            if (jsonObject != null) {
                name = jsonObject.optString("name");
                value = jsonObject.optString("value");
            }
        }

        protected ChildFilterModel(Parcel in) {
            name = in.readString();
            value = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(value);
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public static final Creator<ChildFilterModel> CREATOR = new Creator<ChildFilterModel>() {
            @Override
            public ChildFilterModel createFromParcel(Parcel in) {
                return new ChildFilterModel(in);
            }

            @Override
            public ChildFilterModel[] newArray(int size) {
                return new ChildFilterModel[size];
            }
        };
    }

    public static final Creator<GameFilterModel> CREATOR = new Creator<GameFilterModel>() {
        @Override
        public GameFilterModel createFromParcel(Parcel in) {
            return new GameFilterModel(in);
        }

        @Override
        public GameFilterModel[] newArray(int size) {
            return new GameFilterModel[size];
        }
    };
}
