/*
 * Plain entity for one report row: an optional numeric key plus a name string and a value string,
 * filled through the full constructor or the setters.
 */
package com.evteria.knights.report.db;

public class ReportData {

    /**
     * Boxed Long rather than long, so a row can carry a null key.
     */
    private Long rowKey;
    private String dataName;
    private String dataValue;

    public ReportData() {
    }

    public ReportData(Long rowKey, String dataName, String dataValue) {
        this.rowKey = rowKey;
        this.dataName = dataName;
        this.dataValue = dataValue;
    }

    public Long getRowKey() {
        return rowKey;
    }

    public void setRowKey(Long rowKey) {
        this.rowKey = rowKey;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }
}
