/*
 * Wraps one comment's JSON as a row, parsed through CommentInfo.fromJson, along with the name of
 * the game it belongs to.
 */
package com.evteria.knights.ui.module.data;

import com.evteria.knights.ui.comment.data.CommentInfo;

import org.json.JSONObject;

public class CommentItem extends BaseItem {

    private CommentInfo comment;

    private String gameName;

    private boolean visible = true;

    public CommentItem(JSONObject jo) {
        if (jo != null) {
            comment = CommentInfo.fromJson(jo);
        }
    }

    public CommentInfo getComment() {
        return comment;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Empty when the JSON was null or fromJson produced no comment.
     */
    @Override
    public boolean isEmpty() {
        return comment == null;
    }
}
