/*
 * Wraps one feedback issue type, its description and a UI selection flag, built from either a
 * network proto or a stored database row. Both factories return null for null input; the selected
 * flag starts false and neither factory sets it.
 */
package com.evteria.knights.feedback.model;

import com.evteria.knights.dao.IssueInfoDB;
import com.evteria.knights.proto.FeedbackProto;

public class IssueItem {
    private int issueType;
    private String desc;
    private boolean selected = false;

    public int getIssueType() {
        return issueType;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static IssueItem fromProto(FeedbackProto.IssueInfo issueInfo) {
        IssueItem issueItem = null;
        if (issueInfo != null) {
            issueItem = new IssueItem();
            issueItem.issueType = issueInfo.getIssueType();
            issueItem.desc = issueInfo.getIssueDesc();
        }
        return issueItem;
    }

    /**
     * The row id becomes the issue type through intValue, so id 3L gives type 3; IssueStore writes
     * the type back as the id, so the two directions line up.
     */
    public static IssueItem fromEntity(IssueInfoDB issueInfo) {
        IssueItem issueItem = null;
        if (issueInfo != null) {
            issueItem = new IssueItem();
            issueItem.issueType = issueInfo.getId().intValue();
            issueItem.desc = issueInfo.getContent();
        }
        return issueItem;
    }
}
