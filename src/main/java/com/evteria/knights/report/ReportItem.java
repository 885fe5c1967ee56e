/*
 * Holds one report entry whose identity is its category and action alone, so equals and hashCode
 * ignore value and origin, and two items differing only there count as duplicates in sets and
 * maps.
 */
package com.evteria.knights.report;

import android.text.TextUtils;

public class ReportItem {
    public String category;
    public String action;
    public String value;
    public OriginModel origin;

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ReportItem) {
            ReportItem other = (ReportItem) o;
            return TextUtils.equals(other.category, category)
                    && TextUtils.equals(other.action, action);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null or empty field adds 0, so hashCode never calls a method on null.
        return ((TextUtils.isEmpty(category) ? 0 : category.hashCode()) * 7 + (TextUtils
                .isEmpty(action) ? 0 : action.hashCode()))
                * 7 * 7;
    }

}
