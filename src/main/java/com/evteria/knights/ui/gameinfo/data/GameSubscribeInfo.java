/*
 * Holds a game's subscribe state parsed from JSON and carries it between components as a
 * Parcelable. updateSubscribed changes it locally after a subscribe succeeds.
 */
package com.evteria.knights.ui.gameinfo.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The "subscribe" object of a game: online time text, subscriber count and the user's status
 * (1 = subscribed).
 */
public class GameSubscribeInfo implements Parcelable {
    private String onlineTime;
    private int subscribeCount;
    private int subscribeStatus;

    public GameSubscribeInfo(JSONObject jsonObject) {
        // With a null object every field keeps its default (null, 0, 0); with missing keys,
        // org.json's opt methods give an empty string and 0.
        if (jsonObject != null) {
            onlineTime = jsonObject.optString("onlineTime");
            subscribeCount = jsonObject.optInt("subscribeCount");
            subscribeStatus = jsonObject.optInt("subscribeStatus");
        }
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    /**
     * After a successful subscribe: the user counts as subscribed and the count grows by one.
     */
    public void updateSubscribed() {
        // The guard keeps repeat calls from counting twice: status 0 and count 10 become 1 and 11,
        // and a second call changes nothing.
        if (subscribeStatus != 1) {
            subscribeStatus = 1;
            subscribeCount++;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor below.
        dest.writeString(this.onlineTime);
        dest.writeInt(this.subscribeCount);
        dest.writeInt(this.subscribeStatus);
    }

    protected GameSubscribeInfo(Parcel in) {
        this.onlineTime = in.readString();
        this.subscribeCount = in.readInt();
        this.subscribeStatus = in.readInt();
    }

    public static final Creator<GameSubscribeInfo> CREATOR = new Creator<GameSubscribeInfo>() {
        @Override
        public GameSubscribeInfo createFromParcel(Parcel source) {
            return new GameSubscribeInfo(source);
        }

        @Override
        public GameSubscribeInfo[] newArray(int size) {
            return new GameSubscribeInfo[size];
        }
    };
}
