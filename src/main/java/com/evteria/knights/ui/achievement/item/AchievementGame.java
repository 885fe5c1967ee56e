/*
 * Builds one game's holy-cup summary row for the achievement screens, either from a content JSON
 * response through fromJson or from a per-game counter through fromCounter. fromJson fills only
 * identity and image fields, so the progress figures stay zero until setProgress supplies player
 * and gain counts. fromCounter fills both kinds of field in one pass. Both paths keep the derived
 * totals and a gain rate in hundredths of a percent, which the getters read back.
 */
package com.evteria.knights.ui.achievement.item;

import com.evteria.knights.ui.achievement.model.CupShowItemType;
import com.evteria.knights.ui.achievement.model.GameHolyCupCounter;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.ImageUrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementGame extends AchievementBase {
	private long gameId;
	private String icon;
	private String cornerIcon;
	private String displayName;
	private String englishName;
	private int maxCups;
	private int totalCups;
	private int gainRate;

	private int totalPlayers;
	private int gainedCount;
	private int firstCount;
	private int conquerorCount;

	public AchievementGame() {
		type = CupShowItemType.TYPE_CUPSHOW;
	}
	
	/**
	 * Stays false from fromJson until setProgress sees at least one gained cup, and once true
	 * setProgress never clears it; fromCounter sets it true only for a counter that passes
	 * GameHolyCupCounter.isValid.
	 */
	private boolean valid;

	/**
	 * Returns null for null input or when a JSONException escapes, such as corner_icon holding a
	 * non-object. Otherwise it returns a game even if none of the expected keys exist, leaving
	 * those fields null or zero.
	 */
	public static AchievementGame fromJson(JSONObject json) {
		if (json != null) {
			AchievementGame game = new AchievementGame();
			game.valid = false;
			try {
				// A response may wrap the payload in a "game" object; unwrapping it first lets
				// both shapes be read with the same keys below.
				if(json.has("game")){
					json = json.optJSONObject("game");
				}
				if (json.has("gameInfo")) {
					JSONObject gameInfoObj = json.optJSONObject("gameInfo");
					if (gameInfoObj.has("gameId")) {
						game.gameId = gameInfoObj.optLong("gameId");
					}
					if (gameInfoObj.has("displayName")) {
						game.displayName = gameInfoObj.optString("displayName");
					}
					if (gameInfoObj.has("icon")) {
						game.icon = ImageUrlBuilder.buildThumbnailUrlBySize(3,
								gameInfoObj.optString("icon"));
					}
					if (gameInfoObj.has("corner_icon")) {
						JSONObject cornerObj = gameInfoObj
								.getJSONObject("corner_icon");
						if (cornerObj.has("220")) {
							game.cornerIcon = cornerObj.optString("220");
						}
					}
				}
				if (json.has("detail")) {
					JSONObject detailObj = json.optJSONObject("detail");
					if (detailObj.has("englishName")) {
						game.englishName = detailObj.optString("englishName");
					}
				}
				return game;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Example: 200 active users, 30 gained, first true and conqueror false give firstCount 1,
	 * totalCups 201, maxCups 31 and gainRate 30 * 10000 / 200 = 1500.
	 */
	public void setProgress(int activeUserCnt, int gainedCnt, boolean first,
			boolean conqueror) {
		if(gainedCnt > 0){
			valid = true;
		}
		this.totalPlayers = activeUserCnt;
		this.gainedCount = gainedCnt;
		this.firstCount = first ? 1 : 0;
		this.conquerorCount = conqueror ? 1 : 0;
		this.totalCups = this.totalPlayers + this.firstCount + this.conquerorCount;
		this.maxCups = this.gainedCount + this.firstCount + this.conquerorCount;
		// gained ratio in units of 0.01%
		this.gainRate = this.gainedCount * 10000 / this.totalPlayers;
	}

	public static AchievementGame fromCounter(GameHolyCupCounter item) {
		// An invalid counter still yields a non-null game, with valid false and every field at its
		// default.
		AchievementGame game = new AchievementGame();
		if (GameHolyCupCounter.isValid(item)) {
			game.valid = true;
			game.totalCups = item.getTotalCount();
			// Mirrors setProgress, where totalCups is totalPlayers plus the first and conqueror
			// slots; a total of 12 gives 10 players.
			game.totalPlayers = item.getTotalCount() - 2;
			game.maxCups = item.getGainCount();
			game.gameId = item.getGameInfo().getGameId();
			game.displayName = item.getGameInfo().getGameName();
			game.icon = ImageUrlBuilder.buildThumbnailUrlBySize(3,
					item.getGameInfo().getGameIcon());
			game.conquerorCount = item.getCup5Count();
			game.firstCount = item.getCup4Count();
			// Relies on maxCups being assigned above, since getMaxCups reads it; a gain count of 5
			// with one cup of each special kind leaves 3 ordinary gains.
			game.gainedCount = game.getMaxCups() - game.firstCount
					- game.conquerorCount;
			// The zero guard covers a total count of exactly 2. Example: 3 gained of 10 players
			// gives 3000.
			game.gainRate = game.totalPlayers != 0
					? game.gainedCount * 10000 / game.totalPlayers : 0;

			GameInfoData data = item.getGameInfoData();
			if(data != null){
				game.cornerIcon = data.getCornerIcon(220);
				game.englishName = data.getEnglishName();
			}
		}

		return game;
	}
	
	public long getGameId() {
		return gameId;
	}

	public String getIcon() {
		return icon;
	}

	public String getCornerIcon() {
		return cornerIcon;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEnglishName() {
		return englishName;
	}

	public int getTotalCups() {
		return totalCups;
	}

	public int getMaxCups() {
		return maxCups;
	}

	public int getGainRate() {
		return gainRate;
	}

	public int getFirstCount() {
		return firstCount;
	}

	public int getConquerorCount() {
		return conquerorCount;
	}

	public int getTotalPlayers() {
		return totalPlayers;
	}

	public int getGainedCount() {
		return gainedCount;
	}
}
