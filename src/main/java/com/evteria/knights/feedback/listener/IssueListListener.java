package com.evteria.knights.feedback.listener;

import com.evteria.knights.feedback.model.IssueItem;

import java.util.List;

public interface IssueListListener {
    /**
     * Reports whether an issue list load is currently in progress.
     */
    void onLoadingChanged(boolean loading);

    void onIssuesLoaded(List<IssueItem> issues);
}
