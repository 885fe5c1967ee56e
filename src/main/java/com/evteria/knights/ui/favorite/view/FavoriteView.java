package com.evteria.knights.ui.favorite.view;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.favorite.model.FavoriteItem;

import java.util.List;

public interface FavoriteView extends PageMarker {
    /**
     * Receives one page of items with the total; hasMore tells whether a later page is left to
     * load.
     */
    void showFavorites(List<FavoriteItem> favoriteItemList, int total, boolean hasMore);

    void showFavoriteState(boolean success, long gameId, boolean isFavorite);
}
