/*
 * Row kinds that viewpoint models assign as their type, such as COMMENT_INFO or PIC.
 */
package com.evteria.knights.ui.viewpoint.model;

/**
 * 观点类型
 */
public enum ViewpointType {

    VIDEO_USER,
    COMMENT_USER,
    VIEW_POINT_COUNT,
    VIDEO_INFO,
    COMMENT_INFO,
    ACTIVITY_INFO,
    GAME_INFO, EMPTY, AD_INFO,
    TYPE_GAME_TITLE,
    DISCUSSION_INFO, PIC,
}
