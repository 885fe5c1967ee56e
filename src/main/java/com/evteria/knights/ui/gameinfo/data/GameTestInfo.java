/*
 * Holds a game's test-period details parsed from JSON and passes them between components as a
 * Parcelable. Values are set only by the two constructors and have no setters.
 */
package com.evteria.knights.ui.gameinfo.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The "testing" object of a game: test title and content, end time in seconds, short label and
 * category, and whether the test is running.
 */
public class GameTestInfo implements Parcelable {
    private String title;
    private String content;
    private long endTime;
    private String text;
    private String category;
    private boolean testing;

    public GameTestInfo(JSONObject jsonObject) {
        // A null object leaves the strings null, endTime 0 and testing false; keys missing from a
        // non-null object give an empty string, 0 or false.
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            endTime = jsonObject.optLong("endTime");
            text = jsonObject.optString("text");
            category = jsonObject.optString("category");
            testing = jsonObject.optBoolean("testing");
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getText() {
        return text;
    }

    public String getCategory() {
        return category;
    }

    public boolean isTesting() {
        return testing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        // Fields are written in the same order the Parcel constructor reads them, so adding a
        // field means changing both.
        dest.writeLong(this.endTime);
        dest.writeString(this.text);
        dest.writeString(this.category);
        // testing travels as byte 1 or 0, and the constructor below treats any non-zero byte as
        // true.
        dest.writeByte(this.testing ? (byte) 1 : (byte) 0);
    }

    protected GameTestInfo(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.endTime = in.readLong();
        this.text = in.readString();
        this.category = in.readString();
        this.testing = in.readByte() != 0;
    }

    public static final Creator<GameTestInfo> CREATOR = new Creator<GameTestInfo>() {
        @Override
        public GameTestInfo createFromParcel(Parcel source) {
            return new GameTestInfo(source);
        }

        @Override
        public GameTestInfo[] newArray(int size) {
            return new GameTestInfo[size];
        }
    };
}
