/*
 * Paged HTTP loader for a game's developer block. It sends the game id as a query parameter and
 * parses the JSON body into a GameInfoResult, with caching reported as enabled. getParams reads
 * gameId, so setGameId must be called before the parameters are built.
 */
package com.evteria.knights.ui.gameinfo.request;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.loader.PageResult;
import com.evteria.knights.net.HttpResult;

import java.util.HashMap;

public class DeveloperInfoRequest extends PagedLoader {

    private long gameId;

    public DeveloperInfoRequest(Context context) {
        super(context);
    }

    @Override
    protected PageResult loadCache() {
        // createDeveloperResult returns null here, so no cached result is produced unless a
        // subclass overrides it.
        return createDeveloperResult();
    }

    protected GameInfoResult createDeveloperResult() {
        return null;
    }

    @Override
    protected String getRequestName() {
        return "http://app.gamecenter.example/contentapi/knights/developer/for_game";
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // Concatenating with an empty string turns the long into decimal text; an unset id is sent
        // as "0".
        queryParams.put("gameId", "" + gameId);
        return queryParams;
    }

    @Override
    protected PageResult parseResponse(HttpResult result) {
        return parseDeveloperInfo(result);
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    protected GameInfoResult parseDeveloperInfo(HttpResult result) {
        // A missing result or an empty body yields null rather than an empty GameInfoResult.
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            return null;
        }
        return GameInfoResult.parse(result);
    }


}
