package com.evteria.knights.report;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fields collected by the report builders before a report is made from them.
 */
public class ReportData {
    // KnightsReport, ViewReport
    ReportType type;
    String from;
    String fromId;
    String curPage;
    String curPageId;
    String trace;
    OriginModel origin;
    ArrayList<ComposeModel> compose;
    String url;

    // XmClientReport
    String client;
    String detail;
    String targetUserId;
    JSONObject extend;

    // MilinkMonitorReport
    String command;
    String serviceCode;
    String mnsCode;
    String transmission;
}
