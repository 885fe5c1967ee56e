/*
 * Page reporting contract implemented by BaseActivity, which passes itself to ReportParams through
 * it.
 */
package com.evteria.knights;

import com.evteria.knights.report.OriginModel;

import java.util.HashMap;

public interface PageTrackable {
    public OriginModel getOriginModel(boolean valid);
    public String getPageName();
    public String getPageId();
    public HashMap<String, String> getHeaders();
    public String getPageReferrer();
}
