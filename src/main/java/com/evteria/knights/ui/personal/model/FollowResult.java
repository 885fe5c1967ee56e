package com.evteria.knights.ui.personal.model;

/**
 * PersonalCenterHeadView treats resultCode 0 as success and uses follow as the mutual-follow flag.
 */
public class FollowResult {
    protected int resultCode;
    protected boolean follow;

    public FollowResult(int resultCode, boolean isFollow) {
        this.resultCode = resultCode;
        this.follow = isFollow;
    }

    public boolean isFollow() {
        return follow;
    }

    public int getResultCode() {
        return resultCode;
    }
}
