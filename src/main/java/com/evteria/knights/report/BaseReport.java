/*
 * Base for report objects. send hands the report to ReportManager2, but first throws if
 * checkCreated is on and the created flag was never set. cancel also delegates to ReportManager2,
 * and subclasses supply the body and query builders.
 */
package com.evteria.knights.report;

import android.content.Context;

/**
 * 上报数据对象基类
 */
public abstract class BaseReport {
    boolean created = false;  // create 标记

    BaseReport() {

    }

    public void send() {
        if (ReportManager2.getInstance().checkCreated) {
            if (!created) {
                throw new IllegalArgumentException("have not call create method");
            }
        }
        ReportManager2.getInstance().send(this);
    }

    public void cancel() {
        ReportManager2.getInstance().cancel(this);
    }

    abstract String buildBody(Context context);

    abstract String buildQuery(Context context);
}
