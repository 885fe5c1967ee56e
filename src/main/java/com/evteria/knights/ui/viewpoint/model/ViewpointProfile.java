/*
 * Read-only holder exposing a profile entry's name, subtitle, URL, a count with its total, and an
 * enabled flag.
 */
package com.evteria.knights.ui.viewpoint.model;

public class ViewpointProfile extends ViewpointItem {
    private String name;

    private String subtitle;
    private String url;
    /**
     * count and total are separate ints; nothing here relates or bounds them against each other.
     */
    private int count;
    private int total;

    private boolean enabled;

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
