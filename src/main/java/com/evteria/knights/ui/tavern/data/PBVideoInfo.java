/*
 * Holds one video's id, address, dimensions, size, cover, play count and duration. It is built
 * from a protobuf message, stored as JSON, and passed between Android components as a Parcelable.
 * fromProto is the only place the values are adjusted; toJson, fromJson and the parcel methods
 * copy them as they stand. A video read back from JSON or a parcel therefore keeps the adjusted
 * address and duration without having them applied twice.
 */
package com.evteria.knights.ui.tavern.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.proto.VideoInfoProto;

import org.json.JSONException;
import org.json.JSONObject;

public class PBVideoInfo implements Parcelable {
    private String videoId;
    private String url;
    private int high;
    private int width;
    private int size;
    private String cover;
    private int playCnt;
    private long duration;

    public String getVideoId() {
        return videoId;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public static PBVideoInfo fromProto(VideoInfoProto.VideoInfo video) {
        if (video == null) {
            return null;
        }
        PBVideoInfo videoInfo = new PBVideoInfo();
        videoInfo.videoId = video.getVideoId();
        // The proto carries a path that is joined here to a fixed media host; fromJson reads the
        // joined address back unchanged.
        videoInfo.url = "http://media.example/" + video.getUrl();
        videoInfo.high = video.getHigh();
        videoInfo.width = video.getWidth();
        videoInfo.size = video.getSize();
        videoInfo.cover = video.getCover();
        videoInfo.playCnt = video.getPlayCnt();
        // Scaled by 1000 once here, so a proto duration of 15 is kept as 15000 in JSON and in
        // parcels alike.
        videoInfo.duration = video.getDuration() * 1000;
        return videoInfo;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("videoId", videoId);
            json.put("url", url);
            json.put("high", high);
            json.put("width", width);
            json.put("size", size);
            json.put("cover", cover);
            json.put("playCnt", playCnt);
            json.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static PBVideoInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PBVideoInfo videoInfo = new PBVideoInfo();
        videoInfo.videoId = json.optString("videoId");
        videoInfo.url = json.optString("url");
        videoInfo.high = json.optInt("high");
        videoInfo.width = json.optInt("width");
        videoInfo.size = json.optInt("size");
        videoInfo.cover = json.optString("cover");
        videoInfo.playCnt = json.optInt("playCnt");
        videoInfo.duration = json.optLong("duration");
        return videoInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoId);
        dest.writeString(this.url);
        dest.writeInt(this.high);
        dest.writeInt(this.width);
        dest.writeInt(this.size);
        dest.writeString(this.cover);
        dest.writeInt(this.playCnt);
        dest.writeLong(this.duration);
    }

    public PBVideoInfo() {
    }

    /**
     * Called by CREATOR to rebuild an instance from a parcel written by writeToParcel.
     */
    protected PBVideoInfo(Parcel in) {
        this.videoId = in.readString();
        this.url = in.readString();
        this.high = in.readInt();
        this.width = in.readInt();
        this.size = in.readInt();
        this.cover = in.readString();
        this.playCnt = in.readInt();
        this.duration = in.readLong();
    }

    public static final Parcelable.Creator<PBVideoInfo> CREATOR = new Parcelable.Creator<PBVideoInfo>() {
        @Override
        public PBVideoInfo createFromParcel(Parcel source) {
            return new PBVideoInfo(source);
        }

        @Override
        public PBVideoInfo[] newArray(int size) {
            return new PBVideoInfo[size];
        }
    };
}
