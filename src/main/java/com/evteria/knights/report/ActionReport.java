/*
 * Builds the JSON body for an action report. The builder sets the action and optional data, and
 * build marks the object created so BaseReport.send passes its check. buildBody then adds the
 * action, the data, the next "dindex" from DIndexManager's i counter and the CommonParams fields.
 * buildQuery always returns null.
 */
package com.evteria.knights.report;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Built(action) data model for ActionReport
 */
public class ActionReport extends BaseReport {
    private String action;
    private JSONObject data;

    @Override
    String buildBody(Context context) {
        String body = null;
        try {
            // An empty or null action yields a null body. Any exception during building is printed
            // and also yields null.
            if (!TextUtils.isEmpty(this.action)) {
                JSONObject bodyJsonObject = new JSONObject();
                bodyJsonObject.put("ac", this.action);
                if (this.data != null) {
                    bodyJsonObject.put("data", this.data);
                }

                // Each call takes a new i counter value, so building the body twice uses up two
                // indexes.
                bodyJsonObject.put("dindex", DIndexManager.getInstance().nextIIndex());
                CommonParams.getInstance().fillJson(bodyJsonObject);
                body = bodyJsonObject.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    String buildQuery(Context context) {
        return null;
    }

    /**
     * The argument is ignored; only the flag that send checks is set.
     */
    public void markCreated(ReportData data) {
        this.created = true;
    }

    public static class ActionReportBuilder {
        ActionReport actionReport;
        public ActionReportBuilder() {
            actionReport = new ActionReport();
        }

        public ActionReportBuilder setData(JSONObject data) {
            actionReport.data = data;
            return this;
        }

        public ActionReportBuilder setAction(String action) {
            actionReport.action = action;
            return this;
        }

        public ActionReport build() {
            actionReport.markCreated(null);
            return actionReport;
        }

    }
}
