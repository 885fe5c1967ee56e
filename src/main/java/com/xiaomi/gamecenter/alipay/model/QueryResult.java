/*
 * Result model exposing read-only status and data strings beside the inherited message and detail.
 */
package com.xiaomi.gamecenter.alipay.model;

public class QueryResult extends BaseResult {

    private String status;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

}
