/*
 * View contract for a game's info page. It covers intro items, tags, screenshots, gift codes,
 * favorites, subscription and comments, navigation to personal and developer pages, retrying a
 * load, network errors and usage stats settings.
 */
package com.evteria.knights.ui.gameinfo.callback;

import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.holderdata.GiftCodeHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.IntroItemHolderData;

import java.util.List;

public interface GameInfoView {
    public void showIntroItem(IntroItemHolderData holderData);

    public void copyGiftCode(String code);

    public void showTag(GameInfoData.Tag tag);

    public void openPersonalCenter(long userId);

    /**
     * index is the shot shown first, and orientation is passed on to the big picture page.
     */
    public void showScreenShots(List<GameInfoData.ScreenShot> screenShots, int index, int orientation);

    /**
     * Takes the same arguments as showGiftCodeReceived; the two differ only in which gift code
     * state they show.
     */
    public void showGiftCode(CharSequence time, GiftCodeHolderData item);

    public void showGiftCodeReceived(CharSequence time, GiftCodeHolderData item);

    public void openDeveloperPage(long developerId);

    /**
     * Takes whether the favorite is being cancelled and hands a boolean back to the caller.
     */
    public boolean toggleFavorite(boolean isCancel);

    public void refresh();

    public void subscribe();

    /**
     * Passes the comment together with a total count.
     */
    public void updateComment(CommentInfo comment, int total);

    public void retryLoad();

    public void showNetworkError();

    public void openUsageStatsSettings();
}
