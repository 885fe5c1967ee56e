/*
 * Header row data built from GameInfoActData. fromActData copies the thumbnail and the name, and
 * builds imageUrl by passing the cover URL to ImageUrlBuilder with the w360 parameter. The adapter
 * shows this item with the top layout.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.model;

import com.evteria.knights.ui.gameinfo.data.GameInfoActData;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.util.ImageUrlBuilder;

/**
 * Header
 */
public class GameInfoHeaderItem extends BaseHolderData {
    private String gameAvatarUrl;
    private String imageUrl;
    private String name;
    private String englishName;
    private long actId;
    private String link;
    private long endTime;

    public String getGameAvatarUrl() {
        return gameAvatarUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public long getActId() {
        return actId;
    }

    public String getLink() {
        return link;
    }

    public long getEndTime() {
        return endTime;
    }

    public GameInfoHeaderItem() {
    }

    public static GameInfoHeaderItem fromActData(GameInfoActData data) {
        GameInfoHeaderItem item = null;
        // Null input gives a null header, which callers must handle.
        if (data == null) {
            return item;
        }
        item = new GameInfoHeaderItem();
        item.gameAvatarUrl = data.getThumbnail();
        item.imageUrl = ImageUrlBuilder.buildThumbnailUrlByParam("w360", data.getCoverUrl());
        item.name = data.getName();
        // englishName takes the act data's icon URL as it stands.
        item.englishName = data.getIconUrl();
        return item;
    }

}
