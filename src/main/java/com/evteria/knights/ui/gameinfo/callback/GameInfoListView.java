package com.evteria.knights.ui.gameinfo.callback;

import com.evteria.knights.ui.gameinfo.holderdata.SectionTitleHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.UserHolderData;

import java.util.List;

/**
 * View contract for the @-user picker: followed users, search results and their section titles.
 */
public interface GameInfoListView {

    public void loadFollowedUsers(long uuid, int pageType);

    public void showUsers(List<UserHolderData> users);

    /**
     * appendUsers sits beside showUsers, so a later page can be added without replacing the rows
     * already shown.
     */
    public void appendUsers(List<UserHolderData> users);

    public void setExistingAtCount(int count);

    public void setEmptyText(int textRes);

    public void showSectionTitle(SectionTitleHolderData title);

    public void clearUsers();

    public void showLoadingView();

    public void hideList();
}
