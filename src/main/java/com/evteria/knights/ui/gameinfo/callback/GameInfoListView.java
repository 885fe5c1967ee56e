package com.evteria.knights.ui.gameinfo.callback;

import com.evteria.knights.ui.gameinfo.holderdata.SectionTitleHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.UserHolderData;

import java.util.List;

/**
 * View contract for the rank, gift and developer sections of the game info list.
 */
public interface GameInfoListView {

    public void showRank(long playDurationRank, int effectivePlayerCount);

    public void showGiftList(List<UserHolderData> res);

    /**
     * appendGiftList sits beside showGiftList, so a later page can be added without replacing the
     * rows already shown.
     */
    public void appendGiftList(List<UserHolderData> res);

    public void setFeedCount(int totalElement);

    public void setGiftCount(int effectivePlayerCount);

    public void showDeveloper(SectionTitleHolderData developerTitleList);

    public void showRankEmpty();

    public void showRankLoading();

    public void hideRank();
}
