/*
 * Row kinds that list items tag themselves with, such as TYPE_DAILY for dates.
 */
package com.evteria.knights.ui.homepage.feed;

public enum ItemViewType {
    TYPE_TITLE,
    TYPE_VIDEO_BANNER,
    TYPE_DOUBLE_VIDEO,
    TYPE_SINGLE_VIDEO,
    TYPE_MORE_TOPIC,
    TYPE_EMPTY,
    TYPE_DAILY
}
