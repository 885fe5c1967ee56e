/*
 * Holds one loader result with its request status; subclasses decide when the data counts as
 * empty.
 */
package com.evteria.knights.loader;

import com.evteria.knights.net.RequestStatus;

public abstract class LoadResult<T> {
    private T data;
    private RequestStatus status;

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * Protected, so only the loader package and subclasses set the status.
     */
    protected void setStatus(RequestStatus status) {
        this.status = status;
    }

    public RequestStatus getStatus() {
        return status;
    }

    /**
     * MilinkLoader uses this to step back the page and detect the end of data.
     */
    public abstract boolean isEmpty();
}
