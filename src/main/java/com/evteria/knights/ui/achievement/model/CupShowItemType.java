package com.evteria.knights.ui.achievement.model;

/**
 * Row kinds of the cup show page. Each constant selects one row layout.
 */
public enum CupShowItemType {

    TYPE_CUPSHOW, //登峰造极奖杯、管中窥豹奖杯的统计

    TYPE_HEADER, //奖杯、 XX成就、获得人数

    TYPE_CUPINFO //城页的名称 获取得时间，流行度
}
