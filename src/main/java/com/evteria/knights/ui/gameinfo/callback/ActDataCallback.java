/*
 * Callback contract that delivers activity data to a view: details, per-key feed type counts,
 * visibility, a loading state and back navigation.
 */
package com.evteria.knights.ui.gameinfo.callback;

import com.evteria.knights.ui.gameinfo.data.FeedTypeCount;
import com.evteria.knights.ui.gameinfo.data.GameInfoActData;

import java.util.Map;

public interface ActDataCallback {
    public void showActInfo(GameInfoActData result);

    public void showActMap(Map<Integer, FeedTypeCount> result);

    public void setActVisible(boolean visible);

    public void showActLoading();

    public void onBack();
}
