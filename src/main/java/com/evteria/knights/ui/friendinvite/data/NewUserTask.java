/*
 * Holds one new-user task and converts it between four forms: a title, description, icon, rule,
 * end time, status and action URL, plus a list of NewUserTaskInfo entries. fromProto builds it
 * from a server response, and toJson and fromJson round-trip it as JSON. fromRecord rebuilds it
 * from JSON text held in a stored NewUserTask2 record, and the Parcelable members pass it between
 * Android components. The builders return null instead of throwing when input is null or cannot be
 * parsed, so callers must check for null.
 */
package com.evteria.knights.ui.friendinvite.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.dao.NewUserTask2;
import com.evteria.knights.proto.FriendInviteProto;
import com.evteria.knights.proto.NewUserTaskInfoProto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新用户任务
 */
public class NewUserTask implements Parcelable {
    private long uuid;
    private String title;
    private String desc;
    private String icon;
    private List<NewUserTaskInfo> taskInfos;
    private long endTime;
    private String rule;
    private int status;
    private String actionUrl;

    public long getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public List<NewUserTaskInfo> getTaskInfos() {
        return taskInfos;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getRule() {
        return rule;
    }

    /**
     * Status 1 is the only enabled value; any other number reads as disabled, including the 0 that
     * fromJson uses when status is absent.
     */
    public boolean isEnabled() {
        return status == 1;
    }

    /**
     * endTime is compared with the wall clock in epoch milliseconds. A task whose end equals the
     * current millisecond already counts as expired, and the 0 default of a task built without an
     * end time is always expired.
     */
    public boolean isExpired() {
        return (endTime - System.currentTimeMillis()) <= 0;
    }

    /**
     * Writes each task info as a nested object under taskInfos, and leaves that key out when the
     * list is null. A JSONException is only printed, so a partly filled object can come back. With
     * org.json, putting a null string removes the key, and fromJson then reads it back as an empty
     * string.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", uuid);
            json.put("title", title);
            json.put("desc", desc);
            json.put("icon", icon);
            if (this.taskInfos != null) {
                JSONArray jsonArray = new JSONArray();
                for (NewUserTaskInfo info : this.taskInfos) {
                    jsonArray.put(info.toJson());
                }
                json.put("taskInfos", jsonArray);
            }
            json.put("endTime", endTime);
            json.put("rule", rule);
            json.put("status", status);
            json.put("actionUrl", actionUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Fields are read only when a taskInfos array exists; without it the method returns a task
     * with default fields, not null. Each array element is turned into text and reparsed as an
     * object, so one malformed element makes the whole task null. Missing keys fall back to 0 or
     * an empty string.
     */
    public static NewUserTask fromJson(JSONObject jsonObject) {
        NewUserTask task = null;
        if (jsonObject != null) {
            task = new NewUserTask();
            try {
                JSONArray taskInfoJsonArray = jsonObject.optJSONArray("taskInfos");
                if (taskInfoJsonArray != null) {
                    task.uuid = jsonObject.optLong("uuid");
                    task.title = jsonObject.optString("title");
                    task.desc = jsonObject.optString("desc");
                    task.icon = jsonObject.optString("icon");
                    task.taskInfos = new ArrayList<>();
                    for (int i = 0; i < taskInfoJsonArray.length(); ++i) {
                        NewUserTaskInfo taskInfo = NewUserTaskInfo.fromJson(new JSONObject(taskInfoJsonArray.getString(i)));
                        if (taskInfo != null) {
                            task.taskInfos.add(taskInfo);
                        }
                    }
                    task.endTime = jsonObject.optLong("endTime");
                    task.rule = jsonObject.optString("rule");
                    task.status = jsonObject.optInt("status");
                    task.actionUrl = jsonObject.optString("actionUrl");
                }
            } catch (Exception e) {
                e.printStackTrace();
                task = null;
            }
        }
        return task;
    }

    /**
     * A uuid of zero or below yields null, because the response carries no uuid of its own.
     * Entries that NewUserTaskInfo.fromProto rejects are dropped, and taskInfos is a non-null list
     * here.
     */
    public static NewUserTask fromProto(long uuid, FriendInviteProto.GetNewUserTaskRsp newUserTaskRsp) {
        NewUserTask newUserTask = null;
        if (newUserTaskRsp != null && uuid > 0) {
            newUserTask = new NewUserTask();
            newUserTask.uuid = uuid;
            newUserTask.title = newUserTaskRsp.getTitle();
            newUserTask.desc = newUserTaskRsp.getDesc();
            newUserTask.icon = newUserTaskRsp.getIcon();
            newUserTask.taskInfos = new ArrayList<>();
            if (newUserTaskRsp.getTaskInfoList() != null) {
                for (NewUserTaskInfoProto.NewUserTaskInfo newUserTaskInfo : newUserTaskRsp.getTaskInfoList()) {
                    NewUserTaskInfo taskInfo = NewUserTaskInfo.fromProto(newUserTaskInfo);
                    if (taskInfo != null) {
                        newUserTask.taskInfos.add(taskInfo);
                    }
                }
            }
            newUserTask.endTime = newUserTaskRsp.getEndTime();
            newUserTask.rule = newUserTaskRsp.getRule();
            newUserTask.status = newUserTaskRsp.getStatus();
            newUserTask.actionUrl = newUserTaskRsp.getActionUrl();
        }
        return newUserTask;
    }

    /**
     * The record's task name field is parsed as the JSON form that fromJson reads; text that does
     * not parse is printed and gives null.
     */
    public static NewUserTask fromRecord(NewUserTask2 newUserTask2) {
        NewUserTask newUserTask = null;
        if (newUserTask2 != null) {
            try {
                newUserTask = NewUserTask.fromJson(new JSONObject(newUserTask2.getTaskName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newUserTask;
    }

    public NewUserTask() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, since the parcel carries no
     * field names. A new field must go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uuid);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.icon);
        dest.writeTypedList(this.taskInfos);
        dest.writeLong(this.endTime);
        dest.writeString(this.rule);
        dest.writeInt(this.status);
        dest.writeString(this.actionUrl);
    }

    protected NewUserTask(Parcel in) {
        this.uuid = in.readLong();
        this.title = in.readString();
        this.desc = in.readString();
        this.icon = in.readString();
        // Rebuilds the list written by writeTypedList, creating each entry through
        // NewUserTaskInfo's creator.
        this.taskInfos = in.createTypedArrayList(NewUserTaskInfo.CREATOR);
        this.endTime = in.readLong();
        this.rule = in.readString();
        this.status = in.readInt();
        this.actionUrl = in.readString();
    }

    public static final Parcelable.Creator<NewUserTask> CREATOR = new Parcelable.Creator<NewUserTask>() {
        @Override
        public NewUserTask createFromParcel(Parcel source) {
            return new NewUserTask(source);
        }

        @Override
        public NewUserTask[] newArray(int size) {
            return new NewUserTask[size];
        }
    };
}
