/*
 * Holds one entry of a viewpoint content row, copied from its protobuf form and passed between
 * Android components as a Parcelable. fromProto drops entries that would show nothing, and the
 * parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.evteria.knights.ui.comment.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.proto.ViewpointInfoProto;

public class ContentRow implements Parcelable {

    private int contentType;
    private int positionIndex;
    private String content;
    private ViewPointVideoInfo videoInfo;

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public ViewPointVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public static ContentRow fromProto(ViewpointInfoProto.VerticalInRow proto) {
        if (proto == null) {
            return null;
        }

        ContentRow info = new ContentRow();
        info.contentType = proto.getContentType();
        info.positionIndex = proto.getPositionIndex();
        info.content = proto.getContent();
        if (proto.hasVideoInfo()) {
            info.videoInfo = new ViewPointVideoInfo(proto.getVideoInfo());
        }

        // Entries of type 1 or 2 with empty content are dropped by returning null, so callers must
        // handle a null row; other types, such as one carrying only video info, are kept.
        if ((info.getContentType() == 2 || info.getContentType() == 1) && TextUtils.isEmpty(info.getContent())) {
            return null;
        }

        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.contentType);
        dest.writeInt(this.positionIndex);
        dest.writeString(this.content);
        dest.writeParcelable(this.videoInfo, flags);
    }

    public ContentRow() {
    }

    /**
     * Reads type, position, content, then video, the same order writeToParcel writes; changing one
     * side alone corrupts every later field.
     */
    protected ContentRow(Parcel in) {
        this.contentType = in.readInt();
        this.positionIndex = in.readInt();
        this.content = in.readString();
        this.videoInfo = in.readParcelable(ViewPointVideoInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<ContentRow> CREATOR = new Parcelable.Creator<ContentRow>() {
        @Override
        public ContentRow createFromParcel(Parcel source) {
            return new ContentRow(source);
        }

        @Override
        public ContentRow[] newArray(int size) {
            return new ContentRow[size];
        }
    };
}
