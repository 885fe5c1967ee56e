// Part of the stand-in server (see StubServer): the HTTP content-API pages of the personal-search
// part: the developer page, the search screen's download rank and tag list, and the base camp
// page. Built from the store's developers, games and activities rows.
package com.evteria.stubserver.handlers;

import com.evteria.stubserver.HttpCall;
import com.evteria.stubserver.Store;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PersonalHttp {
    private PersonalHttp() {
    }

    /** /contentapi/knights/developer/index?id=: the developer's info block and game cards. */
    public static Object developerIndex(HttpCall call, Store store) throws Exception {
        JSONObject dev = store.find("developers", "developerId", call.longParam("id", 0));
        JSONArray blocks = new JSONArray();
        if (dev != null) {
            blocks.put(new JSONObject().put("type", 0).put("title", dev.optString("title"))
                    .put("logo", dev.optString("logo")).put("countryflag", dev.optString("countryflag"))
                    .put("countryname", dev.optString("countryname")).put("summary", dev.optString("type"))
                    .put("introduction", dev.optString("productInfo")).put("banner", dev.optString("logo")));
            JSONArray cards = new JSONArray();
            for (JSONObject g : store.where("games", "developerId", dev.optLong("developerId"))) {
                cards.put(GameJson.game(g));
            }
            blocks.put(new JSONObject().put("type", 3).put("title", dev.optString("title")).put("list", cards));
        }
        return new JSONObject().put("errCode", 200).put("blockList", blocks);
    }

    /** /contentapi/knights/rank/search_download: games by download count, most first. */
    public static Object rankSearch(HttpCall call, Store store) throws Exception {
        List<JSONObject> games = new ArrayList<>(store.all("games"));
        games.sort((a, b) -> Long.compare(b.optLong("downloadCount"), a.optLong("downloadCount")));
        JSONArray list = new JSONArray();
        for (JSONObject g : games) {
            list.put(GameJson.game(g));
        }
        return new JSONObject().put("errCode", 200).put("rankList", list);
    }

    /** /contentapi/knights/tag/search: the games' tags, each once. */
    public static Object tagSearch(HttpCall call, Store store) throws Exception {
        Map<Long, JSONObject> tags = new LinkedHashMap<>();
        for (JSONObject g : store.all("games")) {
            JSONArray arr = g.optJSONArray("tags");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject t = arr.optJSONObject(i);
                if (t != null && !tags.containsKey(t.optLong("tagId"))) {
                    tags.put(t.optLong("tagId"), new JSONObject().put("tagId", t.optLong("tagId")).put("name", t.optString("name"))
                            .put("actUrl", "knights://category_all_games?tagId=" + t.optLong("tagId")));
                }
            }
        }
        return new JSONObject().put("errCode", 200).put("list", new JSONArray(tags.values()));
    }

    /** /contentapi/knights/page/basecamp2: the events' names (block 31), events (32) and games (34). */
    public static Object baseCamp(HttpCall call, Store store) throws Exception {
        JSONArray names = new JSONArray();
        JSONArray acts = new JSONArray();
        for (JSONObject a : store.all("activities")) {
            names.put(new JSONObject().put("name", a.optString("name")));
            acts.put(new JSONObject().put("name", a.optString("name")).put("actUrl", a.optString("actUrl"))
                    .put("icon", a.optString("icon")).put("status", a.optInt("status")));
        }
        JSONArray games = new JSONArray();
        for (JSONObject g : store.all("games")) {
            games.put(GameJson.game(g));
        }
        JSONArray blocks = new JSONArray()
                .put(new JSONObject().put("type", 31).put("list", names))
                .put(new JSONObject().put("type", 32).put("list", acts))
                .put(new JSONObject().put("type", 34).put("list", games));
        return new JSONObject().put("errCode", 200).put("blocks", blocks);
    }
}
