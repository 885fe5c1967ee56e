package com.evteria.knights.ui.achievement.model;

/**
 * Row kinds of the achievement screen. Each constant selects one row layout.
 */
public enum AchievementItemType {

    TYPE_CUP_INFO,  /*显示奖杯综合信息*/

    TYPE_SCREEN, /*显示筛选栏*/

    TYPE_TITLE, /*显示稀有度排名头部*/

    TYPE_USER, /*显示稀有度排名中的用户*/

    TYPE_NO_USER, /*显示一个没有用户的提示*/

}
