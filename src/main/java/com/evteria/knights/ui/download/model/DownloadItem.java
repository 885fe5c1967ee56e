/*
 * Common base for download list rows; each row reports a long id.
 */
package com.evteria.knights.ui.download.model;

public abstract class DownloadItem {

    public abstract long getId();
}
