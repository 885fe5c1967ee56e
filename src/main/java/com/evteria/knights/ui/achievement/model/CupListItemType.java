package com.evteria.knights.ui.achievement.model;

/**
 * 奖杯列表ItemType
 */

public enum CupListItemType {

    /**
     * Row kinds of the cup list. Each constant selects one row layout.
     */
    TYPE_GAME_CUP, //获得奖杯的游戏

    TYPE_HEADER, //显示游戏奖杯信息

    TYPE_EMPTY, // 显示无数据
}
