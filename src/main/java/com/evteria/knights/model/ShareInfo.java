package com.evteria.knights.model;

import com.evteria.knights.report.OriginModel;

import java.util.HashMap;

/**
 * Page data of the current screen: what its reports and shares carry, and what LaunchUtils passes
 * on to the next page (from, fromId, cid, compose, origin).
 */
public class ShareInfo {
    public String from;     // 当前页面名，下一页面的来源
    public String fromId;   // 当前页面id
    public String cid;
    public String trace;
    public OriginModel origin;
    public HashMap<String, String> compose; // 复合字段
    public String client;
    public String detail;
    public String channel;  // 分享渠道
    public String ref;
    public String shareType;
}
