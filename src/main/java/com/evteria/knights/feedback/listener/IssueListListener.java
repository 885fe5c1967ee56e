package com.evteria.knights.feedback.listener;

import com.evteria.knights.feedback.model.IssueItem;

import java.util.List;

public interface IssueListListener {
    /**
     * Reports whether the feedback was submitted.
     */
    void onFeedbackSubmitted(boolean success);

    void onIssuesLoaded(List<IssueItem> issues);
}
