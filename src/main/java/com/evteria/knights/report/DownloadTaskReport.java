/*
 * Turns download-step fields collected through the Builder into a JSON body. buildQuery always
 * returns null, which makes ReportManager2.queue call buildBody and send the result as POST.
 * buildBody returns null unless client is set.
 */
package com.evteria.knights.report;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 下载任务的上报 (action "download")，每一步 (beginDownload ... installSuccess/remove) 一条，字段放在 body 里
 */
public class DownloadTaskReport extends BaseReport {
    private String client;
    private String apkSize;
    private String trace;
    private String downloadSpeed;
    private String wifi;
    private String url;
    private String gameId;
    private String pkgName;

    DownloadTaskReport() {
    }

    @Override
    String buildBody(Context context) {
        String body = null;
        try {
            // Without client no body is built, and no dindex value is taken from the counter.
            if (!TextUtils.isEmpty(this.client)) {
                JSONObject json = new JSONObject();
                json.put("ac", "download");
                json.put("client", client);
                // putOpt skips null values, so unset fields are left out, while an empty string is
                // still written.
                json.putOpt("apkSize", apkSize);
                json.putOpt("trace", trace);
                json.putOpt("downloadSpeed", downloadSpeed);
                json.putOpt("wifi", wifi);
                json.putOpt("url", url);
                json.putOpt("gameId", gameId);
                json.putOpt("pkgName", pkgName);
                // Every body built takes the next value from the shared counter, so calling
                // buildBody twice gives two different dindex values.
                json.put("dindex", DIndexManager.getInstance().nextIIndex());
                // The shared parameters go into the same object before it is serialized.
                CommonParams.getInstance().fillJson(json);
                body = json.toString();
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

    public static class Builder {
        /**
         * Each Builder fills a single instance, so calling build twice returns the same object,
         * and setters called after build still change it.
         */
        private DownloadTaskReport report = new DownloadTaskReport();

        public Builder setClient(String client) {
            report.client = client;
            return this;
        }

        public Builder setApkSize(String apkSize) {
            report.apkSize = apkSize;
            return this;
        }

        public Builder setTrace(String trace) {
            report.trace = trace;
            return this;
        }

        public Builder setDownloadSpeed(String downloadSpeed) {
            report.downloadSpeed = downloadSpeed;
            return this;
        }

        public Builder setWifi(String wifi) {
            report.wifi = wifi;
            return this;
        }

        public Builder setUrl(String url) {
            report.url = url;
            return this;
        }

        public Builder setGameId(String gameId) {
            report.gameId = gameId;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            report.pkgName = pkgName;
            return this;
        }

        public DownloadTaskReport build() {
            report.created = true;
            return report;
        }
    }
}
