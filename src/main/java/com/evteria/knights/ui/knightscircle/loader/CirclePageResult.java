/*
 * Carries the single ad parsed from the circle page; the result counts as empty whenever no ad was
 * found.
 */
package com.evteria.knights.ui.knightscircle.loader;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.knightscircle.feed.AdItem;

/**
 * 骑士圈广告
 */
public class CirclePageResult extends PageResult {
    protected AdItem adItem;   //广告

    public AdItem getAdItem() {
        return adItem;
    }

    @Override
    public boolean isEmpty() {
        return adItem == null;
    }
}
