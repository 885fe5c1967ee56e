/*
 * Copies the VideoInfo proto's fields into plain values and parcels them as three strings followed
 * by five ints. The proto's url, cover, high, size and playCnt fields map to videoUrl, coverUrl,
 * height, fileSize and playCount. setVideoUrl is the only setter and allows the address to be
 * replaced after construction.
 */
package com.evteria.knights.ui.comment.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.proto.VideoInfoProto;

/**
 * Video of a viewpoint, from the VideoInfo proto. videoUrl is the path the server gives;
 * VideoImageUrls.buildVideoUrl makes it a full address.
 */
public class ViewPointVideoInfo implements Parcelable {
    private String videoId;
    private String videoUrl;
    private String coverUrl;
    private int width;
    private int height;
    private int fileSize;
    /**
     * Stored in whatever unit the proto carries; nothing here converts it.
     */
    private int duration;
    private int playCount;

    public ViewPointVideoInfo(VideoInfoProto.VideoInfo proto) {
        // A null proto leaves every field at its default: null strings and zero numbers.
        if (proto != null) {
            videoId = proto.getVideoId();
            videoUrl = proto.getUrl();
            coverUrl = proto.getCover();
            // Either dimension may be 0 when the proto leaves it unset, so divide by them only
            // after a check.
            width = proto.getWidth();
            height = proto.getHigh();
            fileSize = proto.getSize();
            duration = proto.getDuration();
            playCount = proto.getPlayCnt();
        }
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getDuration() {
        return duration;
    }

    public int getPlayCount() {
        return playCount;
    }

    /**
     * Reads in writeToParcel's order; reordering either side alone shifts every later field.
     */
    protected ViewPointVideoInfo(Parcel in) {
        videoId = in.readString();
        videoUrl = in.readString();
        coverUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        fileSize = in.readInt();
        duration = in.readInt();
        playCount = in.readInt();
    }

    /**
     * Android rebuilds the object from a parcel through this public static CREATOR field.
     */
    public static final Creator<ViewPointVideoInfo> CREATOR = new Creator<ViewPointVideoInfo>() {
        @Override
        public ViewPointVideoInfo createFromParcel(Parcel in) {
            return new ViewPointVideoInfo(in);
        }

        @Override
        public ViewPointVideoInfo[] newArray(int size) {
            return new ViewPointVideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(videoUrl);
        dest.writeString(coverUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(fileSize);
        dest.writeInt(duration);
        dest.writeInt(playCount);
    }
}
