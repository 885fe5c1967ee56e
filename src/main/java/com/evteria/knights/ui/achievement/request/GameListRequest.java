/*
 * Fetches the holy-cup game list over HTTP without parameters and turns its JSON body into a
 * GameListResult. parseResponse passes the body to parseGameList, which builds the JSON object and
 * hands it to fromJson. fromJson converts each entry of the gameList array through
 * CupListGameInfo.fromJson.
 */
package com.evteria.knights.ui.achievement.request;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.achievement.item.CupListGameInfo;
import com.evteria.knights.ui.achievement.result.GameListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListRequest extends PagedLoader {

	public GameListRequest(Context context) {
		super(context);
	}

	@Override
	protected String getRequestName() {
		return "http://store.example/contentapi/knights/holycup/gamelist";
	}

	@Override
	protected HashMap<String, String> getParams() {
		// Returning null sends the request with no query parameters.
		return null;
	}

	@Override
	protected boolean isCacheEnabled() {
		return true;
	}

	@Override
	protected PageResult parseResponse(HttpResult httpResult) {
		return parseGameList(httpResult);
	}

	@Override
	protected PageResult loadCache() {
		return nullResult();
	}

	protected GameListResult nullResult() {
		return null;
	}

	/**
	 * A missing or empty body gives null. So does any Throwable during parsing, which is logged
	 * through LogFacade.
	 */
	protected GameListResult parseGameList(HttpResult httpResult) {
		GameListResult pageResult = null;

		if (httpResult != null && !TextUtils.isEmpty(httpResult.getBody())) {
			String resultStr = httpResult.getBody();
			try {
				JSONObject jsonObj = (new JSONObject(resultStr));

				pageResult = fromJson(jsonObj);

			} catch (Throwable t) {
				LogFacade.error("", "", t);
			}
		}

		return pageResult;
	}

	private GameListResult fromJson(JSONObject jsonObj) {
		GameListResult pageResult = new GameListResult();
		if (jsonObj != null) {
			List<CupListGameInfo> list = new ArrayList<CupListGameInfo>();
			// Without a gameList key, the result still gets an empty, non-null list.
			if (jsonObj.has("gameList")) {
				JSONArray jsonArray = jsonObj.optJSONArray("gameList");
				for (int i = 0; i < jsonArray.length(); i++) {
					// optJSONObject gives null for an element that is not an object, and that null
					// is passed on to CupListGameInfo.fromJson.
					CupListGameInfo item = CupListGameInfo.fromJson(jsonArray.optJSONObject(i));
					list.add(item);
				}
			}
			pageResult.setGames(list);
		}
		return pageResult;
	}
}
