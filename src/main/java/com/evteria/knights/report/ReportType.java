/*
 * Kinds of report, each printed by toString as its name in lower case, e.g. DOWNLOAD as
 * "download".
 */
package com.evteria.knights.report;

public enum ReportType {
    /**
     * 统计
     */
    STATISTICS,
    /**
     * 下载
     */
    DOWNLOAD,
    /**
     * 订阅
     */
    SUBSCRIBE;

    @Override
    public String toString() {
        return this == DOWNLOAD ? "download" : (this == STATISTICS ? "statistics"
                : "subscribe");
    }
}
