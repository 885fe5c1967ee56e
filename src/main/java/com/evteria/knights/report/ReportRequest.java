package com.evteria.knights.report;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One upload to the report server: a GET of the query string, or a POST of the body (one JSON
 * object a line).
 */
public class ReportRequest implements Runnable {
    private final String data;
    private final ReportManager2.RequestMethod method;

    public ReportRequest(String data, ReportManager2.RequestMethod method) {
        this.data = data;
        this.method = method;
    }

    /**
     * Uploads a stored row; one that fails is stored again for the next flush.
     */
    @Override
    public void run() {
        if (!execute()) {
            ReportManager2.getInstance().store(method == ReportManager2.RequestMethod.POST ? "post" : "get", data);
        }
    }

    /**
     * Returns true when the server answered 200.
     */
    public boolean execute() {
        HttpURLConnection conn = null;
        try {
            boolean get = method == ReportManager2.RequestMethod.GET;
            conn = (HttpURLConnection) new URL(get ? ReportManager2.REPORT_URL + "?" + data : ReportManager2.REPORT_URL).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (get) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (ReportManager2.getInstance().debug) {
                Log.e("ReportRequest", method + " " + code);
            }
            return code == HttpURLConnection.HTTP_OK;
        } catch (Throwable e) {
            if (ReportManager2.getInstance().debug) {
                e.printStackTrace();
            }
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
