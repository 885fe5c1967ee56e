package com.evteria.knights.ui.tavern.callback;

import com.evteria.knights.ui.tavern.info.BaseInfo;

import java.util.List;

/**
 * Receives a page of joined users to display.
 */
public interface TavernBannerListener {
    void showJoinUsers(List<BaseInfo> joinUsers);
}
