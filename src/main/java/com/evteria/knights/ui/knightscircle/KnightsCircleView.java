/*
 * Lists the calls CirclePresenter makes on the circle page, which KnightsCircleFragment
 * implements: list edits, the new-count tip, the ad, the info load, delayed handler messages and
 * first-video autoplay.
 */
package com.evteria.knights.ui.knightscircle;

import android.os.Message;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.knightscircle.feed.AdItem;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;

public interface KnightsCircleView extends PageMarker {
    void clearItemsKeepAd();

    void addItems(ViewpointItem[] viewpointItems);

    void showNewCommentCount(int count);

    void hideRefreshTip();

    void onAdLoaded(AdItem adItem);

    void loadInfo();

    void sendMessageDelayed(Message message,long delayMillis);

    void playFirstVideo();
}
