/*
 * Loads one game's content data over HTTP, keyed by gameId, and parses the JSON body into a
 * ChickenInfoResult. parseResponse hands the body to parseGameInfo. That method builds either the
 * full GameInfoData or the compact AchievementGame, depending on the showScreenshots flag, so the
 * flag must be set before the response is parsed. decodeUnicode is a standalone helper that
 * expands backslash-u escapes in a string.
 */
package com.evteria.knights.ui.achievement.request;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.achievement.item.AchievementGame;
import com.evteria.knights.ui.achievement.result.ChickenInfoResult;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import java.util.HashMap;

import org.json.JSONObject;

public class GameInfoRequest extends PagedLoader {
	private long gameId;
	private boolean showScreenshots = false;

	public GameInfoRequest(Context context, long gameId) {
		super(context);

		this.gameId = gameId;
	}

	@Override
	protected String getRequestName() {
		return "http://games.example/knights/contentapi/game";
	}

	@Override
	protected HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The id is sent as its decimal string.
		params.put("gameId", "" + gameId);
		return params;
	}

	@Override
	protected boolean isCacheEnabled() {
		return true;
	}

	@Override
	protected PageResult parseResponse(HttpResult httpResult) {
		return parseGameInfo(httpResult);
	}

	@Override
	protected PageResult loadCache() {
		return nullResult();
	}

	protected ChickenInfoResult nullResult() {
		return null;
	}

	/**
	 * Returns null for a missing or empty body and for any parse exception, which is printed and
	 * not rethrown.
	 */
	protected ChickenInfoResult parseGameInfo(HttpResult httpResult) {
		ChickenInfoResult pageResult = null;

		if (httpResult != null && !TextUtils.isEmpty(httpResult.getBody())) {
			// Unicode escapes are turned into characters by the JSON parser.
			String resultStr = httpResult.getBody();
			if (!TextUtils.isEmpty(resultStr)) {

				try {
					JSONObject jsonObj = (new JSONObject(resultStr));

					pageResult = fromJson(jsonObj);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return pageResult;
	}

	private ChickenInfoResult fromJson(JSONObject jsonObj) {
		ChickenInfoResult pageResult = new ChickenInfoResult();
		// Only one of the two result fields is filled; the other stays at its default.
		if (showScreenshots) {
			pageResult.setGameInfo(GameInfoData.parse(jsonObj));
		}  else {
            pageResult.setGame(AchievementGame.fromJson(jsonObj));
		}
		return pageResult;
	}

	/**
	 * Returns null for null input. Otherwise it copies characters, replacing each backslash
	 * followed by u or U and four hex digits with the single char those digits encode, and skips
	 * the escape's remaining five chars.
	 */
	public static String decodeUnicode(String theString) {
		if(null == theString){
			return null;
		}
		char aChar;
		int len = theString.length();
		StringBuffer outBuffer = new StringBuffer();
		for (int x = 0; x < len; x++) {
			aChar = theString.charAt(x);
			// The bound keeps x+5 inside the string, so substring has four digits to read; an
			// escape starting within the last five chars is copied literally.
			if ((aChar == '\\') && (x < len - 5)
					&& ((theString.charAt(x + 1) == 'u') || (theString.charAt(x + 1) == 'U'))) {
				try {
					outBuffer.append((char) Integer.parseInt(theString.substring(x + 2, x + 6), 16));
					x += 5;
				} catch (NumberFormatException nfe) {
					// On non-hex digits only the backslash is written here; the chars after it are
					// copied on later passes.
					outBuffer.append(aChar);
				}
			} else
				outBuffer.append(aChar);
		}
		return outBuffer.toString();
	}

	public void setShowScreenshots(boolean value) {
		this.showScreenshots = value;
	}
}
