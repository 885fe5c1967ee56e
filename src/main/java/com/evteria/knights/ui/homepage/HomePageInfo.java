package com.evteria.knights.ui.homepage;

import com.evteria.knights.ui.personal.model.FollowResult;

/**
 * Holds a viewpoint id (title) together with a follow result and its owner's uuid (source id).
 * Fields are set only in the constructor.
 */
public class HomePageInfo {
    private FollowResult model;
    private long sourceId;
    private String title;

    public HomePageInfo(String title, FollowResult model, long sourceId) {
        this.model = model;
        this.sourceId = sourceId;
        this.title = title;
    }

    public FollowResult getFollowResult() {
        return model;
    }

    public long getUuid() {
        return sourceId;
    }

    public String getViewpointId() {
        return title;
    }
}
