/*
 * Page callback, extending PageMarker, that receives game duration rank data to show.
 */
package com.evteria.knights.ui.gameinfo.callback;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.gameinfo.holderdata.GameDurationRankData;

public interface GameInfoCallback extends PageMarker {

    public void showGameInfo(GameDurationRankData result);

}
