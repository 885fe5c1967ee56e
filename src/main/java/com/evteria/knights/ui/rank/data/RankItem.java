/*
 * Builds one ranking row from a JSON object. It takes the game data from GameInfoData, rank fields
 * from the nested "rank" object, the first comment, and a formatted average-usage text. Null
 * input, or fields that fail to parse, keep their defaults: null strings, zero ranks and a false
 * newFlag.
 */
package com.evteria.knights.ui.rank.data;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.TextFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行中每个列表项对应的数据处理类
 * <p/>
 */
public class RankItem {
    private GameInfoData gameInfo;          // 列表显示的游戏的信息数据
    private CommentInfo comment;            // 列表中显示的点评信息
    private String label;                   // 所在list的标签
    private int currentRank;                // 当前游戏排名
    private int lastRank;                   // 上次排名
    private int rankChange;
    private boolean newFlag;                // 是否为新上榜的
    private String scoreText;               // 评分排行列表, 评分排行, 下载排行下的分数或下载量
    private String avgDurationText;         // 使用时长文字
    private String gameId;                  // 游戏id

    public RankItem(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The value is multiplied by 1000 before formatting, so 90 becomes 90000. A missing or
            // zero value gives 0, and no text is built.
            long avgDuration = jsonObject.optLong("avgDuration") * 1000;
            if (avgDuration > 0) {
                avgDurationText = KnightsApp.getAppContext().getResources()
                        .getString(R.string.user_avg_duration_usage, TextFormatter.formatMinutesOrHours(avgDuration));
            }
            gameInfo = GameInfoData.parse(jsonObject);
            // Rank and comment fields are read only when the game parses and a "rank" object
            // exists. Comments in an object without "rank" are ignored.
            if (gameInfo != null) {
                gameId = gameInfo.getGameId() + "";
                JSONObject rankObject = jsonObject.optJSONObject("rank");
                if (rankObject != null) {
                    currentRank = rankObject.optInt("current");
                    lastRank = rankObject.optInt("lastRank");
                    rankChange = rankObject.optInt("change");
                    // Only the value 1 counts as new; 0, a missing key or any other number give
                    // false.
                    newFlag = rankObject.optInt("newFlag") == 1;
                    scoreText = rankObject.optString("scoreInList");
                    JSONArray comments = jsonObject.optJSONArray("comments");
                    if (comments != null && comments.length() != 0) {
                        // Only the first comment in the array is kept.
                        comment = CommentInfo.fromJson(comments.optJSONObject(0));
                    }
                }
            }
        }
    }

    public String getLabel() {
        return label;
    }

    public String getScoreText() {
        return scoreText;
    }

    public GameInfoData getGameInfo() {
        return gameInfo;
    }

    public int getCurrentRank() {
        return currentRank;
    }

    public int getRankChange() {
        return rankChange;
    }

    public boolean isNewFlag() {
        return newFlag;
    }

    public String getAvgDurationText() {
        return avgDurationText;
    }
}
