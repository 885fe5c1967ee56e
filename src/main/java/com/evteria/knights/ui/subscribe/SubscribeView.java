/*
 * Operations the presenter uses to replace the contents of the subscribed-games list.
 */
package com.evteria.knights.ui.subscribe;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.subscribe.request.SubscribeGamesResult;

public interface SubscribeView extends PageMarker {
    void showData(SubscribeGamesResult data);

    void clearData();

    boolean isDataEmpty();
}
