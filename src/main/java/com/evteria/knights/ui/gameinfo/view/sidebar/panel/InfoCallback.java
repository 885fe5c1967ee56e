/*
 * Receives a ColligateInfo once it has been loaded.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.panel;

import com.evteria.knights.ui.gameinfo.view.sidebar.data.ColligateInfo;

public interface InfoCallback {
    void onInfoLoaded(ColligateInfo info);
}
