/*
 * Holds a topic's id, name, cover and type, copied once from a SimpleTopicInfo proto by fromProto
 * and afterwards only read through the getters. It is Parcelable so it can be passed in Intents or
 * Bundles: writeToParcel writes int, string, string, int, and the Parcel constructor reads them
 * back in that same order, so the two must change together.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.proto.SimpleTopicInfoProto;

/**
 * A topic a viewpoint belongs to, from the SimpleTopicInfo proto.
 */
public class TopicInfo implements Parcelable {
    private int topicId;
    private String name;
    private String cover;
    private int type;

    /**
     * A null proto gives null rather than an empty TopicInfo, so callers must check the result.
     */
    public static TopicInfo fromProto(SimpleTopicInfoProto.SimpleTopicInfo proto) {
        if (proto == null) {
            return null;
        }
        TopicInfo info = new TopicInfo();
        info.topicId = proto.getTopicId();
        info.name = proto.getTopicName();
        info.cover = proto.getCover();
        info.type = proto.getType();
        return info;
    }

    public TopicInfo() {
    }

    public int getTopicId() {
        return topicId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getType() {
        return type;
    }

    /**
     * Must read in exactly the order writeToParcel writes, or values land in the wrong fields.
     */
    protected TopicInfo(Parcel in) {
        topicId = in.readInt();
        name = in.readString();
        cover = in.readString();
        type = in.readInt();
    }

    public static final Creator<TopicInfo> CREATOR = new Creator<TopicInfo>() {
        @Override
        public TopicInfo createFromParcel(Parcel in) {
            return new TopicInfo(in);
        }

        @Override
        public TopicInfo[] newArray(int size) {
            return new TopicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(topicId);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeInt(type);
    }
}
