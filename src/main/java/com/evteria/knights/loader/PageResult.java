/*
 * Base for one HTTP page result, carrying a request status and a last-page flag that PagedLoader
 * copies into noMoreData.
 */
package com.evteria.knights.loader;

import com.evteria.knights.net.RequestStatus;

public abstract class PageResult {
    private RequestStatus status;
    private boolean lastPage;

    public void setStatus(RequestStatus status) {
        this.status = status;
    }

    public RequestStatus getStatus() {
        return status;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public abstract boolean isEmpty();
}
