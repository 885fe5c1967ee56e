/*
 * Builds a game feed entry from JSON. The whole object is parsed as game info, and only the first
 * element of its "comments" array is kept as the comment. The cover URL doubles as the item's key,
 * and the selected flag is plain mutable state with no effect on parsing.
 */
package com.evteria.knights.ui.homepage.feed;

import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameItem extends HomeItem {
    private boolean selected;
    private GameInfoData gameInfo;
    private CommentInfo comment;

    public GameItem(ItemType type, JSONObject data, String coverUrl) {
        this.type = type;
        this.key = coverUrl;
        if (data != null) {
            this.gameInfo = GameInfoData.parse(data);
            JSONArray array = data.optJSONArray("comments");
            // An absent or empty array leaves comment null; elements after index 0 are ignored.
            if (array != null && array.length() != 0) {
                this.comment = CommentInfo.fromJson(array.optJSONObject(0));
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public GameInfoData getGameInfo() {
        return gameInfo;
    }

    public CommentInfo getComment() {
        return comment;
    }

    public boolean isGameInfoMissing() {
        // True whenever data was null, since parsing is then skipped.
        return gameInfo == null;
    }
}
