package com.evteria.knights.ui.tavern.info;

import com.evteria.knights.ui.tavern.data.ActivityInfo2;
import com.evteria.knights.ui.tavern.data.TavernActivity;

public class ScheduleInfo extends BaseInfo {

    private long startTime;
    private long endTime;
    private int joinUserCount;
    private boolean joined;
    private int uploadTimes;
    private int maxUploadTimes;
    private String name;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getJoinUserCount() {
        return joinUserCount;
    }

    public boolean isJoined() {
        return joined;
    }

    public int getUploadTimes() {
        return uploadTimes;
    }

    public int getMaxUploadTimes() {
        return maxUploadTimes;
    }

    public String getName() {
        return name;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    /**
     * Returns null when data or its activity info is missing. uploadTimes and maxUploadTimes are
     * copied from the upload counters without clamping. joined starts from whether the user has
     * joined and can later be changed through setJoined.
     */
    public static ScheduleInfo fromData(TavernActivity data) {
        ScheduleInfo ret = null;
        if (data != null) {
            ActivityInfo2 activityInfo = data.getActivityInfo();
            if (activityInfo != null) {
                ret = new ScheduleInfo();
                ret.startTime = activityInfo.getBeginTime();
                ret.endTime = activityInfo.getEndTime();
                ret.joinUserCount = data.getJoinUserCount();
                ret.joined = data.getHasJoin();
                ret.uploadTimes = data.getUploadTimes();
                ret.maxUploadTimes = data.getMaxUploadTimes();
                ret.name = activityInfo.getName();
            }
        }
        return ret;
    }
}
