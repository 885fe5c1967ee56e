package com.evteria.knights.ui.comment.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.proto.ActivityInfoProto;

public class ActivityInfo implements Parcelable {
    private int actId; //活动id
    private String name; //活动名称
    private int type; //活动类型
    private long beginTime; //活动开始时间
    private long endTime; //活动结束时间
    private int status; //活动状态
    private String actUrl; //活动地址
    private long gameId; //游戏ID
    private String icon;

    public static ActivityInfo fromProto(ActivityInfoProto.ActivityInfo activityInfo) {
        // A null proto gives a null result, so callers must null-check before use or rely on
        // isValid, which treats null as invalid.
        if (activityInfo == null) {
            return null;
        }
        ActivityInfo info = new ActivityInfo();
        info.actId = activityInfo.getActId();
        info.name = activityInfo.getName();
        info.type = activityInfo.getType();
        info.beginTime = activityInfo.getBeginTime();
        info.endTime = activityInfo.getEndTime();
        info.status = activityInfo.getStatus();
        info.actUrl = activityInfo.getActUrl();
        if (!TextUtils.isEmpty(info.actUrl) && info.actUrl.startsWith("http")) {
            info.actUrl = "knights://openurl/" + info.actUrl;
        }
        info.gameId = activityInfo.getGameId();
        info.icon = activityInfo.getIcon();
        return info;
    }

    /**
     * True only when the object exists, actId is strictly positive and name is non-empty; an id of
     * 0 fails even with a name.
     */
    public static boolean isValid(ActivityInfo info) {
        return info != null && info.actId > 0 && !TextUtils.isEmpty(info.name);
    }

    public String getName() {
        return name;
    }

    public String getActUrl() {
        return actUrl;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.actId);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.status);
        dest.writeString(this.actUrl);
        dest.writeLong(this.gameId);
        dest.writeString(this.icon);
    }

    public ActivityInfo() {
    }

    protected ActivityInfo(Parcel in) {
        this.actId = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.status = in.readInt();
        this.actUrl = in.readString();
        this.gameId = in.readLong();
        this.icon = in.readString();
    }

    /**
     * The overridden methods delegate to the create and createArray helpers declared here.
     */
    public static final Parcelable.Creator<ActivityInfo> CREATOR = new Parcelable.Creator<ActivityInfo>() {
        public ActivityInfo create(Parcel source) {return new ActivityInfo(source);}

        public ActivityInfo[] createArray(int size) {return new ActivityInfo[size];}

        @Override
        public ActivityInfo createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public ActivityInfo[] newArray(int size) {
            return createArray(size);
        }
    };
}
