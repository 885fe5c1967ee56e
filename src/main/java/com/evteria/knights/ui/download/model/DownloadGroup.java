/*
 * Header row for one label in the download list, holding a child count and an expanded flag;
 * DownloadListFragment hides the children while that flag is true.
 */
package com.evteria.knights.ui.download.model;

public class DownloadGroup extends DownloadItem {
    private DownloadLabel label;
    private int count;
    private boolean expanded = false;

    public DownloadGroup(DownloadLabel lable) {
        this.label = lable;
    }

    public DownloadLabel getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public enum DownloadLabel {
        LABLE_DOWNLOAD,
        LABLE_TO_INSTALL,
        LABLE_FINISHED
    }

    /**
     * Every header reports id 0, so headers are told apart by label, as equals does.
     */
    @Override
    public long getId() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof DownloadGroup && ((DownloadGroup) o).getLabel().equals(
                this.getLabel());
    }
}
