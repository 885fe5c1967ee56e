package com.evteria.knights.ui.tavern.info;

import com.evteria.knights.ui.tavern.data.ActivityInfo2;
import com.evteria.knights.ui.tavern.data.TavernActivity;

public class ScheduleInfo extends BaseInfo {

    private long startTime;
    private long endTime;
    private int rank;
    private boolean selected;
    private int count;
    private int total;
    private String name;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getRank() {
        return rank;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns null when data or its activity info is missing. count and total are copied from the
     * upload counters without clamping. selected starts from whether the user has joined and can
     * later be changed through setSelected.
     */
    public static ScheduleInfo fromData(TavernActivity data) {
        ScheduleInfo ret = null;
        if (data != null) {
            ActivityInfo2 activityInfo = data.getActivityInfo();
            if (activityInfo != null) {
                ret = new ScheduleInfo();
                ret.startTime = activityInfo.getBeginTime();
                ret.endTime = activityInfo.getEndTime();
                ret.rank = data.getJoinUserCount();
                ret.selected = data.getHasJoin();
                ret.count = data.getUploadTimes();
                ret.total = data.getMaxUploadTimes();
                ret.name = activityInfo.getName();
            }
        }
        return ret;
    }
}
