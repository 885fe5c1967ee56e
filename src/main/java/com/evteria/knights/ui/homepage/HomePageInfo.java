package com.evteria.knights.ui.homepage;

import com.evteria.knights.ui.personal.model.FollowResult;

/**
 * Holds a title together with a follow result and the id of its source. Fields are set only in the
 * constructor.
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

    public FollowResult getModel() {
        return model;
    }

    public long getSourceId() {
        return sourceId;
    }

    public String getTitle() {
        return title;
    }
}
