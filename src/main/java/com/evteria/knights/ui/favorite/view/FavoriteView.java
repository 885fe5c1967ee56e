package com.evteria.knights.ui.favorite.view;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.favorite.model.FavoriteItem;

import java.util.List;

public interface FavoriteView extends PageMarker {
    /**
     * Receives one page of items with the total; isGetMore marks a later page rather than the
     * first.
     */
    void showFavorites(List<FavoriteItem> favoriteItemList, int total, boolean isGetMore);

    void showFavoriteState(boolean success, long gameId, boolean isFavorite);
}
