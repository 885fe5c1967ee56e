/*
 * Holds the data of a video play report. All six fields are set once in the constructor, and
 * because the class has only getters, they keep those values.
 */
package com.evteria.knights.report;

/**
 * 视频播放上报的数据: 视频id、地址、总时长、当前播放位置、视频类型和来源
 */
public class PlayReport {
    private String id;
    private String videoUrl;
    private long totalDuration;
    private long currentDuration;
    private int videoType;
    private OriginModel origin;

    /**
     * The arguments are stored as given, with no checks for null or range.
     */
    public PlayReport(String id, String videoUrl, long totalDuration, long currentDuration, int videoType, OriginModel origin) {
        this.id = id;
        this.videoUrl = videoUrl;
        this.totalDuration = totalDuration;
        this.currentDuration = currentDuration;
        this.videoType = videoType;
        this.origin = origin;
    }

    public String getId() {
        return id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public int getVideoType() {
        return videoType;
    }

    public OriginModel getOrigin() {
        return origin;
    }
}
