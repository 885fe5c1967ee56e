/*
 * Builds the GET query string of an error report. buildBody returns null and buildQuery always
 * returns a non-null string, so ReportManager2.queue sends this report as GET.
 */
package com.evteria.knights.report;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.report.util.ReportUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * Error report (a crash stack or a plain message) sent as a GET query under action "error".
 */
public class ErrorMessageReport extends BaseReport {
    private String detail;

    @Override
    String buildBody(Context context) {
        return null;
    }

    @Override
    String buildQuery(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("ac=").append("error").append("&");
            if (!TextUtils.isEmpty(detail)) {
                // The detail is URL-encoded so that any & or = inside it cannot split the query,
                // and an empty detail leaves the parameter out.
                sb.append("detail=").append(URLEncoder.encode(detail, "UTF-8")).append("&");
            }
            sb.append("wifi=").append(ReportUtil.getNetworkType(context)).append("&");
            sb.append("dindex=").append(DIndexManager.getInstance().nextXIndex()).append("&");
            sb.append(CommonParams.getInstance().toQueryString(false));
            sb.append("tm=").append(Calendar.getInstance().getTimeInMillis());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java; if this were thrown, the part of the query built
            // so far would still be returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static class Builder {
        /**
         * The field is package-visible and holds the one instance that build returns.
         */
        ErrorMessageReport report;

        public Builder() {
            report = new ErrorMessageReport();
        }

        public Builder setDetail(String detail) {
            report.detail = detail;
            return this;
        }

        public ErrorMessageReport build() {
            report.created = true;
            return report;
        }
    }
}
