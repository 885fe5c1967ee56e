/*
 * Holds one sub-task of a new-user task and converts it from a server message, to and from JSON,
 * and through an Android Parcel: an id, authority value, description, action URL and button text.
 * NewUserTask calls these converters for each entry in its list, so the JSON keys and parcel order
 * here define the nested format.
 */
package com.evteria.knights.ui.friendinvite.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.proto.NewUserTaskInfoProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新用户任务里面的任务信息
 */
public class NewUserTaskInfo implements Parcelable {
    private int taskId;
    private int authority;
    private String desc;
    private String actionUrl;
    private String buttonText;

    public int getAuthority() {
        return authority;
    }

    public String getDesc() {
        return desc;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * Keys match those read by fromJson. A JSONException is printed and the object built so far is
     * returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("taskId", taskId);
            json.put("authority", authority);
            json.put("desc", desc);
            json.put("actionUrl", actionUrl);
            json.put("buttonText", buttonText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Missing keys become 0 for numbers and an empty string for text, so a partial object still
     * yields a task info; a null argument gives null.
     */
    public static NewUserTaskInfo fromJson(JSONObject jsonObject) {
        NewUserTaskInfo taskInfo = null;
        if (jsonObject != null) {
            taskInfo = new NewUserTaskInfo();
            try {
                taskInfo.taskId = jsonObject.optInt("taskId");
                taskInfo.authority = jsonObject.optInt("authority");
                taskInfo.desc = jsonObject.optString("desc");
                taskInfo.actionUrl = jsonObject.optString("actionUrl");
                taskInfo.buttonText = jsonObject.optString("buttonText");
            } catch (Exception e) {
                e.printStackTrace();
                taskInfo = null;
            }
        }
        return taskInfo;
    }

    /**
     * Values are copied as the message getters return them. A null message gives null, which
     * NewUserTask.fromProto then skips.
     */
    public static NewUserTaskInfo fromProto(NewUserTaskInfoProto.NewUserTaskInfo newUserTaskInfo) {
        NewUserTaskInfo newTaskInfo = null;
        if (newUserTaskInfo != null) {
            newTaskInfo = new NewUserTaskInfo();
            newTaskInfo.taskId = newUserTaskInfo.getTaskId();
            newTaskInfo.authority = newUserTaskInfo.getAuthority();
            newTaskInfo.desc = newUserTaskInfo.getDesc();
            newTaskInfo.actionUrl = newUserTaskInfo.getActionUrl();
            newTaskInfo.buttonText = newUserTaskInfo.getButtonText();
        }
        return newTaskInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The five fields go out in declaration order, and the Parcel constructor must read them back
     * in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.taskId);
        dest.writeInt(this.authority);
        dest.writeString(this.desc);
        dest.writeString(this.actionUrl);
        dest.writeString(this.buttonText);
    }

    public NewUserTaskInfo() {

    }

    protected NewUserTaskInfo(Parcel in) {
        this.taskId = in.readInt();
        this.authority = in.readInt();
        this.desc = in.readString();
        this.actionUrl = in.readString();
        this.buttonText = in.readString();
    }

    public static final Parcelable.Creator<NewUserTaskInfo> CREATOR = new Parcelable.Creator<NewUserTaskInfo>() {
        @Override
        public NewUserTaskInfo createFromParcel(Parcel source) {
            return new NewUserTaskInfo(source);
        }

        @Override
        public NewUserTaskInfo[] newArray(int size) {
            return new NewUserTaskInfo[size];
        }
    };
}
