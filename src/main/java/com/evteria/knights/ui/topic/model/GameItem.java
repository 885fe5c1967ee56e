/*
 * Game entry for the topic lists, built either from a search result or from a game info message.
 * Both constructors set TYPE_GAME first, so a null source still gives a typed item with default
 * fields.
 */
package com.evteria.knights.ui.topic.model;

import com.evteria.knights.proto.GameInfoProto;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.search.model.GameSearchItem;

public class GameItem extends BaseItem {

    private long gameId;

    private String gameName;

    private GameInfo gameInfo;

    public GameItem(GameSearchItem item) {
        this.type = ItemType.TYPE_GAME;
        if (item == null) return;
        this.gameId = item.getGameId();
        // The name comes from the nested game info's display name, while the proto constructor
        // uses getGameName instead.
        this.gameInfo = new GameInfo(item.getGameInfo());
        this.gameName = item.getGameInfo().getDisplayName();
    }

    public GameItem(GameInfoProto.GameInfo gameInfo) {
        this.type = ItemType.TYPE_GAME;
        if (gameInfo == null) return;
        this.gameId = gameInfo.getGameId();
        this.gameInfo = GameInfo.fromProto(gameInfo);
        this.gameName = gameInfo.getGameName();
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public String getGameName() {
        return gameName;
    }
}
