/*
 * Mutable holder for a reply entry: id, name and alias can be set, while remark and reply count
 * are only readable.
 */
package com.evteria.knights.ui.viewpoint.model;

public class ViewpointReplyInfo extends ViewpointItem {

    /**
     * A numeric id that stays 0 until setId is called.
     */
    private long id;
    private String name;
    private String alias;

    private String remark;
    private int replyCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getRemark() {
        return remark;
    }

    public String getAlias() {
        return alias;
    }

    public int getReplyCount() {
        return replyCount;
    }
}
