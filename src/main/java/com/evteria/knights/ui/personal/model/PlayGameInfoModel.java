package com.evteria.knights.ui.personal.model;

import android.text.TextUtils;

import com.evteria.knights.proto.GameStatProto;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One played game of a profile: the game, the play time in seconds and the owner's comment on it.
 */
public class PlayGameInfoModel {
    private GameInfoData gameInfo;
    private long playTime;
    private String commentId;
    private int commentType;
    private int score;

    public PlayGameInfoModel(GameStatProto.PlayGame playGame) {
        if (playGame != null) {
            playTime = playGame.getPlayDuration();
            commentId = playGame.getCommentId();
            commentType = playGame.getCommentType();
            score = playGame.getScore();
            String json = playGame.getGameInfo().getJsonData();
            if (!TextUtils.isEmpty(json)) {
                try {
                    gameInfo = GameInfoData.parse(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A game whose data can't be read is left out of the list.
     */
    public boolean isExcluded() {
        return gameInfo == null;
    }

    public int getViewType() {
        return 1;
    }

    public GameInfoData getGameInfo() {
        return gameInfo;
    }

    public long getPlayTime() {
        return playTime;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getCommentType() {
        return commentType;
    }

    public int getScore() {
        return score;
    }
}
