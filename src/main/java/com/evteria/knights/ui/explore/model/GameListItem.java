/*
 * Holds a row of games parsed from the "list" array of a JSON object and drops entries that do not
 * suit the given type. Test lists keep only games in testing, and the paged update list keeps only
 * games with a short change log. isEmpty then reports a list with no games as empty, and for the
 * paged list types also a list with fewer than three games.
 */
package com.evteria.knights.ui.explore.model;

import android.text.TextUtils;

import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListItem extends ExploreItem {
    private ArrayList<GameInfoData> games;

    /**
     * The type is stored only when "list" has entries; otherwise itemType keeps its default and
     * games stays null.
     */
    public GameListItem(JSONObject object, ItemType type) {
        if (object != null) {
            JSONArray array = object.optJSONArray("list");
            if (array != null && array.length() != 0) {
                itemType = type;
                games = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    GameInfoData data = GameInfoData.parse(array.optJSONObject(i));
                    if (data != null) {
                        if (itemType == ItemType.HORIZONTAL_TEST || itemType == ItemType.PAGE_GAME_LIST_TEST) {
                            if (!data.isTesting()) continue;
                        } else if (itemType == ItemType.PAGE_GAME_LIST_UPDATE) {
                            if (TextUtils.isEmpty(data.getShortChangeLog())) continue;
                        }
                        games.add(data);
                    }
                }
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // A type counts as paged when its ordinal lies between PAGE_GAME_LIST_NORMAL and
        // PAGE_GAME_LIST_SUBSCRIBE inclusive, so reordering ItemType changes this check. Such a
        // list with 2 games is empty, and with 3 it is not.
        return AppUtils.isListEmpty(games)
                || (itemType.ordinal() <= ItemType.PAGE_GAME_LIST_SUBSCRIBE.ordinal()
                && itemType.ordinal() >= ItemType.PAGE_GAME_LIST_NORMAL.ordinal()
                && !AppUtils.isListEmpty(games)
                && games.size() < 3);
    }

    public ArrayList<GameInfoData> getGames() {
        return games;
    }
}
