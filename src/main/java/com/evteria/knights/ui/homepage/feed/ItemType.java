/*
 * Kinds of home item; the title entry picks TITLE or OTHER_TITLE depending on its constructor.
 */
package com.evteria.knights.ui.homepage.feed;

public enum ItemType {
    BANNER,
    SMALL_BANNER,
    ACTIVITY,
    TITLE,
    OTHER_TITLE,
}
