/*
 * Carries a picked video's name, path, duration, rotation and frame size between screens as a
 * Parcelable. writeToParcel and the Parcel constructor write and read the six fields in the same
 * order. CREATOR rebuilds the object through that constructor.
 */
package com.evteria.knights.ui.videoedit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video picked from the device: file name, path, duration in ms, rotation and frame size. It
 * travels to the cover picker as the extra local_video_model.
 */
public class LocalVideoModel implements Parcelable {
    private String name;
    private String path;
    private long duration;
    private int rotation;
    private int width;
    private int height;

    public LocalVideoModel(String name, String path, long duration, int rotation, int width, int height) {
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.rotation = rotation;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads must follow exactly the order writeToParcel writes (two strings, a long, three ints),
     * or every later field is misread.
     */
    protected LocalVideoModel(Parcel in) {
        name = in.readString();
        path = in.readString();
        duration = in.readLong();
        rotation = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeInt(rotation);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android finds this through the public static field named CREATOR when it unparcels the
     * extra.
     */
    public static final Creator<LocalVideoModel> CREATOR = new Creator<LocalVideoModel>() {
        @Override
        public LocalVideoModel createFromParcel(Parcel in) {
            return new LocalVideoModel(in);
        }

        @Override
        public LocalVideoModel[] newArray(int size) {
            // Used when an array of these is unparcelled.
            return new LocalVideoModel[size];
        }
    };
}
