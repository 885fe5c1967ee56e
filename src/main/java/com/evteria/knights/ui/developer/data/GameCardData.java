/*
 * Turns one game entry of a list block into a card with the game's id, name, banner, short
 * description, scores, tags and at most one video. fromJson needs both a gameInfo and a detail
 * object in the entry. It returns null when either is missing or the result fails isValid, so
 * callers only receive cards with a positive id and a non-empty name. The block title and the
 * entry's index in the JSON list are stored on every card, and index zero sets first.
 */
package com.evteria.knights.ui.developer.data;

import android.text.TextUtils;

import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameCardData extends BaseHolderData {
    private long gameId;
    private String displayName;
    private String banner;
    private String shortDesc;
    private String videoUrl;
    private String videoSize;
    private String videoDuration;
    private String ratingScore;
    private String userScore;
    private List<String> tags;
    private String title;
    private boolean first;
    private long position;

    private boolean flag;

    private GameCardData() {

    }

    /**
     * True only when a video URL was found; cards with just a banner return false.
     */
    public boolean hasVideo() {
        return !TextUtils.isEmpty(videoUrl);
    }

    public String getBanner() {
        return banner;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserScore() {
        return userScore;
    }

    public String getRatingScore() {
        return ratingScore;
    }

    /**
     * Never null for a card from fromJson, though it may be empty.
     */
    public List<String> getTags() {
        return tags;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isFlag() {
        return flag;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getGameId() {
        return gameId;
    }

    public String getTitle() {
        return title;
    }

    public static boolean isGameCard(BaseHolderData holderData) {
        return holderData != null && holderData instanceof GameCardData;
    }

    public static boolean isValid(GameCardData data) {
        // optLong returns 0 for a missing or unparseable gameId, so such entries fail the gameId >
        // 0 check.
        return data != null && data.gameId > 0L && !TextUtils.isEmpty(data.displayName);
    }

    public static GameCardData fromJson(JSONObject object, int index, String title) {
        if (object == null) return null;
        JSONObject gameInfo = object.optJSONObject("gameInfo");
        JSONObject detail = object.optJSONObject("detail");
        if (gameInfo == null || detail == null) return null;

        GameCardData data = new GameCardData();
        data.gameId = gameInfo.optLong("gameId");
        data.displayName = gameInfo.optString("displayName");
        data.title = title;

        data.shortDesc = detail.optString("shortDesc");

        data.banner = ImageUrlBuilder.buildThumbnailUrlBySize(
                6, detail.optString("banner"));

        if (detail.has("videos")) {
            JSONObject videos = detail.optJSONObject("videos");
            if (videos != null) {
                // Only the first key whose value is a JSON object is used, in the order keys()
                // returns them; the break skips any other qualities.
                Iterator<String> quality = videos.keys();
                while (quality.hasNext()) {
                    JSONObject video = videos.optJSONObject(quality.next());
                    if (video != null) {
                        data.videoUrl = video.optString("url");
                        // A missing size becomes 0 before formatting.
                        data.videoSize = TextFormatter.formatFileSize(video.optInt("size", 0));
                        // duration is in seconds and is turned into milliseconds, e.g. 95 becomes
                        // 95000. The multiply happens in int before the value widens to long.
                        data.videoDuration = TextFormatter.formatClock(video.optInt("duration", 0) * 1000);
                        break;
                    }
                }
            }
        }

        data.ratingScore = object.optString("ratingScore");
        data.userScore = object.optString("userScore");
        // index is the position in the raw JSON list and counts entries that are later dropped as
        // invalid; if entry 0 is rejected, no card of that block has first set.
        data.first = index == 0;
        data.tags = new ArrayList<>();
        if (object.has("tag")) {
            JSONArray array = object.optJSONArray("tag");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Entries that Tag.parse rejects are skipped, so tags holds only parsed names,
                    // in list order.
                    GameInfoData.Tag tag = GameInfoData.Tag.parse(array.optJSONObject(i));
                    if (tag != null) {
                        data.tags.add(tag.getName());
                    }
                }
            }
        }

        return !isValid(data) ? null : data;
    }
}
