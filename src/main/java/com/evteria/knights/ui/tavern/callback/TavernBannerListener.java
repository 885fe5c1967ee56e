package com.evteria.knights.ui.tavern.callback;

import com.evteria.knights.ui.tavern.info.BaseInfo;

import java.util.List;

/**
 * Receives the banner items to display.
 */
public interface TavernBannerListener {
    void showBanners(List<BaseInfo> bannerList);
}
