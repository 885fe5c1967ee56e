/*
 * Holds the parsed blocks of a JSON page: a topic-style info block, a developer block, a list of
 * video groups and a list of games. parse reads the body's blockList array, sends each block to a
 * helper by its type, and fills whichever fields match. isEmpty is true only when none of the four
 * was filled. Parse errors are caught and printed, so parse returns a partly filled or empty
 * result instead of throwing.
 */
package com.evteria.knights.ui.gameinfo.request;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.gameinfo.data.GameDeveloperInfo;
import com.evteria.knights.ui.gameinfo.data.GameDeveloperInfo2;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.data.GameVideoGroup;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameInfoResult extends PageResult {
    private GameDeveloperInfo2 info;
    private GameDeveloperInfo developer;
    /**
     * Holds the GameVideoGroup entries built from a type 1 block's list.
     */
    private ArrayList<GameVideoGroup> comments;

    private ArrayList<GameInfoData> games;

    public GameDeveloperInfo2 getInfo() {
        return info;
    }

    public void setInfo(GameDeveloperInfo2 info) {
        this.info = info;
    }

    public GameDeveloperInfo getDeveloper() {
        return developer;
    }

    public void setDeveloper(GameDeveloperInfo developer) {
        this.developer = developer;
    }

    public ArrayList<GameVideoGroup> getComments() {
        return comments;
    }

    public void setComments(ArrayList<GameVideoGroup> comments) {
        this.comments = comments;
    }


    public ArrayList<GameInfoData> getGames() {
        return games;
    }

    public void setGames(ArrayList<GameInfoData> games) {
        this.games = games;
    }

    @Override
    public boolean isEmpty() {
        // All four must be missing, so a result holding only a developer block is not empty; lists
        // are checked with AppUtils.isListEmpty rather than a null test.
        return info == null
                && developer == null
                && AppUtils.isListEmpty(comments)
                && AppUtils.isListEmpty(games);
    }

    public static GameInfoResult parse(HttpResult result) {
        GameInfoResult data = new GameInfoResult();
        try {
            JSONObject json = new JSONObject(result.getBody());
            JSONArray groups = json.optJSONArray("blockList");
            // A missing or empty blockList leaves every field null, and isEmpty then returns true.
            if (groups != null && groups.length() != 0) {
                JSONObject group = null;
                for (int i = 0; i < groups.length(); i++) {
                    group = groups.optJSONObject(i);
                    int type = group.optInt("type");
                    // Types 0 and 10 both fill info, with the type passed along. A later block of
                    // the same kind replaces an earlier one, as do later type 1 and type 11
                    // blocks; for example, blocks of type 0 then type 10 leave info built from the
                    // type 10 block. Type 3 checks the list already stored, so a first type 3
                    // block that yields null lets a later type 3 block fill games.
                    if (type == 0 || type == 10) {
                        data.setInfo(parseTopic(type, group));
                    } else if (type == 1) {
                        data.setComments(parseCommentList(group));
                    } else if (type == 11) {
                        data.setDeveloper(parseDeveloper(group));
                    } else if (type == 3 && AppUtils.isListEmpty(data.getGames())) {
                        // only keep the first game list
                        data.setGames(parseGameList(group));
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including one from a body that is not JSON, is only printed; fields
            // set before the failure stay in the returned result.
            e.printStackTrace();
        }
        return data;
    }

    private static GameDeveloperInfo2 parseTopic(int type, JSONObject group) {
        // A null block gives null; otherwise the block type goes into GameDeveloperInfo2 along
        // with the whole block.
        return group == null ? null : new GameDeveloperInfo2(type, group);
    }


    private static GameDeveloperInfo parseDeveloper(JSONObject object) {
        return object == null ? null : new GameDeveloperInfo(object);
    }

    private static ArrayList<GameVideoGroup> parseCommentList(JSONObject object) {
        // Stays null, not an empty list, when the block has no list array or the array is empty.
        ArrayList<GameVideoGroup> videoGroups = null;
        if (object != null) {
            JSONArray comments = object.optJSONArray("list");
            if (comments != null && comments.length() != 0) {
                videoGroups = new ArrayList<GameVideoGroup>(comments.length());
                JSONObject comment = null;
                for (int i = 0; i < comments.length(); i++) {
                    // Each entry is added without a check, so when optJSONObject gives null for an
                    // entry that is not an object, the GameVideoGroup constructor receives null.
                    comment = comments.optJSONObject(i);
                    videoGroups.add(new GameVideoGroup(comment));
                }
            }
        }
        return videoGroups;
    }

    private static ArrayList<GameInfoData> parseGameList(JSONObject object) {
        ArrayList<GameInfoData> parsedGames = null;
        if (object != null) {
            JSONArray gameList = object.optJSONArray("list");
            if (gameList != null && gameList.length() != 0) {
                parsedGames = new ArrayList<GameInfoData>(gameList.length());
                JSONObject game = null;
                GameInfoData data = null;
                for (int i = 0; i < gameList.length(); i++) {
                    game = gameList.optJSONObject(i);
                    // Entries for which GameInfoData.parse returns null are skipped, so the list
                    // can be shorter than the array, or empty but not null.
                    data = GameInfoData.parse(game);
                    if (data != null) {
                        parsedGames.add(data);
                    }
                }
            }
        }
        return parsedGames;
    }

}
