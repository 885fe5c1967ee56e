package com.evteria.knights.ui.gameinfo.data;

/**
 * Row kinds for the game recommendation list.
 */
public enum GameRecommendItemType {
    TYPE_SELECT,//精选
    TYPE_TITLE,//标题
    TYPE_USER;//用户

}
