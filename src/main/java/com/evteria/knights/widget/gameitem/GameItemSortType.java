package com.evteria.knights.widget.gameitem;

/**
 * What a game row's score column shows: nothing special (NORMAL), the download count, the score
 * or the average play time of a rank list.
 */
public enum GameItemSortType {
    NORMAL,
    DOWNLOAD,
    SCORE,
    TIME
}
