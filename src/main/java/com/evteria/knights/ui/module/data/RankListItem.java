/*
 * Builds a ranking row from a JSON array, keeping only entries whose RankItem has game
 * information.
 */
package com.evteria.knights.ui.module.data;

import com.evteria.knights.ui.rank.data.RankItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankListItem extends BaseItem {

    private ArrayList<RankItem> rankGames;

    public RankListItem(JSONArray ja) {
        // A null or empty array leaves rankGames null and the type unset, and the item then
        // reports itself empty.
        if (ja != null && ja.length() != 0) {
            this.type = ItemType.TYPE_VIEW_THREE_RANK_GAME;
            this.rankGames = new ArrayList<>(ja.length());
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                RankItem item = new RankItem(jo);
                // Entries without game info are dropped, so an array in which none parse also
                // yields an empty item.
                if (item.getGameInfo() != null) {
                    this.rankGames.add(item);
                }
            }
        }
    }

    public ArrayList<RankItem> getRankGames() {
        return rankGames;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(rankGames);
    }
}
