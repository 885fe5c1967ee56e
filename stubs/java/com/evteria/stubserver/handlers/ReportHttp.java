// Part of the stand-in server (see StubServer): the statistics endpoint of ReportManager2,
// https://stats.example/report. A GET carries one report as its query; a POST carries one JSON
// report a line. Each is kept as a "reports" row (query or body text).
package com.evteria.stubserver.handlers;

import com.evteria.stubserver.HttpCall;
import com.evteria.stubserver.Store;

import org.json.JSONObject;

public final class ReportHttp {
    private ReportHttp() {
    }

    public static Object report(HttpCall call, Store store) throws Exception {
        if ("POST".equals(call.method)) {
            for (String line : call.bodyString().split("\n")) {
                if (!line.trim().isEmpty()) {
                    store.insert("reports", new JSONObject().put("method", "post").put("body", new JSONObject(line)));
                }
            }
        } else {
            store.insert("reports", new JSONObject().put("method", "get").put("query", call.query));
        }
        return new JSONObject().put("result", "ok");
    }
}
