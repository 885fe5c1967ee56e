package com.evteria.knights.ui.personal.model;

/**
 * PersonalCenterHeadView treats resultCode 0 as success and uses bothFollow as the mutual-follow flag.
 */
public class FollowResult {
    protected int resultCode;
    protected boolean bothFollow;

    public FollowResult(int resultCode, boolean isBothFollow) {
        this.resultCode = resultCode;
        this.bothFollow = isBothFollow;
    }

    public boolean isBothFollow() {
        return bothFollow;
    }

    public int getResultCode() {
        return resultCode;
    }
}
