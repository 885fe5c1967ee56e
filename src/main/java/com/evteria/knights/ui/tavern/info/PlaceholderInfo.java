/*
 * Carries no data; only its type matters to whoever consumes it.
 */
package com.evteria.knights.ui.tavern.info;

public class PlaceholderInfo extends BaseInfo {
    public PlaceholderInfo() {
        super();
    }
}
