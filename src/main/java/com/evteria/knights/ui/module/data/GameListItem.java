/*
 * A row holding a list of games; setting its label also labels each game, and it counts as empty
 * when AppUtils.isListEmpty reports the list empty.
 */
package com.evteria.knights.ui.module.data;

import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class GameListItem extends BaseItem {

    private ArrayList<GameItem> games;

    public ArrayList<GameItem> getGames() {
        return games;
    }

    @Override
    public void setLabel(String label) {
        super.setLabel(label);
        if (!AppUtils.isListEmpty(games)) {
            for (GameItem item : games) {
                item.setLabel(label);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(games);
    }
}
