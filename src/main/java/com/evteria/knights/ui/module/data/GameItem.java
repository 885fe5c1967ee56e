/*
 * Parses one game's JSON into GameInfoData plus an optional list of comment rows, each stamped
 * with the game's display name.
 */
package com.evteria.knights.ui.module.data;

import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameItem extends BaseItem {

    private GameInfoData gameInfo;

    private ArrayList<CommentItem> comments;

    private boolean multiComment;//是在判断该游戏下是否有多条评论

    private boolean hidden = false;

    public GameItem(JSONObject jo) {
        if (jo != null) {
            this.gameInfo = GameInfoData.parse(jo);
            // If the game data cannot be parsed, comments stay null and the item reports itself
            // empty.
            if (this.gameInfo == null) {
                return;
            }
            JSONArray jsonArray = jo.optJSONArray("comments");
            // A missing or empty "comments" array leaves comments null rather than an empty list,
            // and multiComment stays false.
            if (jsonArray != null && jsonArray.length() != 0) {
                this.comments = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    CommentItem comment = new CommentItem(jsonArray.optJSONObject(i));
                    comment.setGameName(gameInfo.getDisplayName());
                    this.comments.add(comment);
                }
                // One comment gives false; two or more give true.
                if (jsonArray.length() == 1) {
                    multiComment = false;
                } else {
                    multiComment = true;
                }
            }
        }
    }

    public GameInfoData getGameInfo() {
        return gameInfo;
    }

    public ArrayList<CommentItem> getComments() {
        return comments;
    }

    @Override
    public boolean isEmpty() {
        return gameInfo == null;
    }
}
