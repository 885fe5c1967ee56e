// Part of the stand-in server (see StubServer): the content-API pages of the home screen and
// explore: home feed, discovery, ranks, game lists, categories, day games and their filters, the
// circle ad (circle_blocks rows). Every page is built from the store's games rows (the shape of
// GameJson) and pages by the "page"/"pageSize" params the app sends.
package com.evteria.stubserver.handlers;

import com.evteria.stubserver.HttpCall;
import com.evteria.stubserver.Store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeExploreHttp {
    private HomeExploreHttp() {
    }

    /** Games rows, newest first. */
    static List<JSONObject> games(Store store) {
        List<JSONObject> rows = new ArrayList<>(store.all("games"));
        rows.sort(Comparator.comparingLong((JSONObject g) -> g.optLong("publishTime")).reversed());
        return rows;
    }

    static JSONArray gameArray(List<JSONObject> rows) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) {
            a.put(GameJson.game(r));
        }
        return a;
    }

    /** The rows of one page (page from 1). */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static boolean hasTag(JSONObject game, long tagId) {
        JSONArray tags = game.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            if (tags.optJSONObject(i).optLong("tagId") == tagId) {
                return true;
            }
        }
        return false;
    }

    /** The distinct tags of all games, in first-seen order: tagId to name. */
    static Map<Long, String> tags(Store store) {
        Map<Long, String> tags = new LinkedHashMap<>();
        for (JSONObject g : games(store)) {
            JSONArray a = g.optJSONArray("tags");
            for (int i = 0; a != null && i < a.length(); i++) {
                tags.putIfAbsent(a.optJSONObject(i).optLong("tagId"), a.optJSONObject(i).optString("name"));
            }
        }
        return tags;
    }

    static void sort(List<JSONObject> rows, String key) {
        if (key == null) {
            return;
        }
        switch (key) {
            case "update":
            case "1":
                rows.sort(Comparator.comparingLong((JSONObject g) -> g.optLong("updateTime")).reversed());
                break;
            case "score":
            case "2":
                rows.sort(Comparator.comparingDouble((JSONObject g) -> g.optDouble("score", 0)).reversed());
                break;
            case "count":
            case "played":
            case "3":
                rows.sort(Comparator.comparingInt((JSONObject g) -> g.optInt("userCount")).reversed());
                break;
            case "price":
                rows.sort(Comparator.comparingInt((JSONObject g) -> g.optInt("priceFen")).reversed());
                break;
            default:
                break;
        }
    }

    /** /contentapi/knights/page/homepage/v4?page=&pageSize=: blocks of two games each. */
    public static Object homepage(HttpCall call, Store store) throws Exception {
        int page = call.intParam("page", 1);
        int size = call.intParam("pageSize", 10);
        List<JSONObject> rows = games(store);
        List<List<JSONObject>> blocks = new ArrayList<>();
        for (int i = 0; i < rows.size(); i += 2) {
            blocks.add(rows.subList(i, Math.min(rows.size(), i + 2)));
        }
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONArray out = new JSONArray();
        int n = 0;
        for (List<JSONObject> b : page(blocks, page, size)) {
            int id = (page - 1) * size + (++n);
            JSONObject block = new JSONObject().put("id", id).put("list", gameArray(b));
            if (id == 1) {
                block.put("type", 2).put("title", "New games")
                        .put("more", new JSONObject().put("actUrl", "knights://daygames?day=" + day));
                block.put("iconList", gameArray(page(rows, 1, 2)));
            } else {
                block.put("type", 1);
            }
            out.put(block);
        }
        return new JSONObject().put("blocks", out).put("tip", new JSONObject().put("t", System.currentTimeMillis() / 1000)) // seconds
                .put("isLastPage", page * size >= blocks.size());
    }

    /** /recommend/discoverygate/v2?page=&pageSize=: banner, lists (the coming games too) and an ad, all on page 1. */
    public static Object discovery(HttpCall call, Store store) throws Exception {
        int page = call.intParam("page", 1);
        JSONArray blocks = new JSONArray();
        if (page == 1) {
            JSONArray all = gameArray(games(store));
            JSONObject server = new JSONObject().put("traceId", "stub-discovery");
            blocks.put(new JSONObject().put("id", 1).put("displayType", 1).put("dataType", 0)
                    .put("list", all).put("serverInfo", server));
            JSONArray coming = new JSONArray();
            for (JSONObject g : games(store)) {
                if (g.has("subscribe")) {
                    coming.put(GameJson.game(g));
                }
            }
            if (coming.length() > 0) {
                // the games open for subscription, as a subscribe banner (display 3, data 1)
                blocks.put(new JSONObject().put("id", 6).put("displayType", 3).put("dataType", 1)
                        .put("title", "Coming soon").put("list", coming).put("serverInfo", server));
            }
            blocks.put(new JSONObject().put("id", 2).put("displayType", 5).put("dataType", 0)
                    .put("title", "Hot games").put("list", all).put("serverInfo", server)
                    .put("more", new JSONObject().put("actUrl", "knights://explore_game_list?type=1&block=2&title=Hot%20games")));
            blocks.put(new JSONObject().put("id", 3).put("type", 12).put("pic", "http://app.example/img/game101.png")
                    .put("actUrl", "knights://category_all_games"));
            blocks.put(new JSONObject().put("id", 4).put("displayType", 4).put("dataType", 0)
                    .put("title", "Picked for you").put("list", all).put("serverInfo", server));
            blocks.put(new JSONObject().put("id", 5).put("displayType", 2).put("dataType", 0)
                    .put("title", "Good games").put("list", all).put("serverInfo", server)
                    .put("more", new JSONObject().put("actUrl", "knights://explore_game_list?type=2&title=Coming%20soon")));
        }
        return new JSONObject().put("blocks", blocks).put("isLastPage", true);
    }

    /**
     * /app/contentapi/gameilst?type=7|8|9&arg=&page=: ranks by downloads (7), score (8) or play
     * time (9); one page.
     */
    public static Object rank(HttpCall call, Store store) throws Exception {
        int type = call.intParam("type", 7);
        List<JSONObject> rows = games(store);
        if (type == 7) {
            rows.sort(Comparator.comparingLong((JSONObject g) -> g.optLong("downloadCount")).reversed());
        } else if (type == 8) {
            sort(rows, "score");
        } else {
            sort(rows, "count");
        }
        JSONArray list = new JSONArray();
        if (call.intParam("page", 1) == 1) {
            int rank = 0;
            for (JSONObject r : rows) {
                rank++;
                String score = type == 7 ? String.valueOf(r.optLong("downloadCount")) : type == 8 ? r.optString("score")
                        : String.valueOf(r.optInt("userCount"));
                list.put(GameJson.game(r).put("avgDuration", r.optInt("userCount") * 60L)
                        .put("rank", new JSONObject().put("current", rank).put("lastRank", rank).put("change", 0)
                                .put("newFlag", 0).put("scoreInList", score)));
            }
        }
        return new JSONObject().put("data", new JSONObject().put("gameList", list));
    }

    /**
     * /contentapi/gameilst?type=&sortType=&tagId=&block=&page=&pageSize=: the explore game lists;
     * paid (5) keeps priced games, tagId keeps one tag. The subscribe list (2) carries its tags.
     */
    public static Object gameList(HttpCall call, Store store) throws Exception {
        int type = call.intParam("type", 1);
        long tagId = call.longParam("tagId", 0);
        int page = call.intParam("page", 1);
        int size = call.intParam("pageSize", 10);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : games(store)) {
            if (type == 5 && g.optInt("priceFen") <= 0) {
                continue;
            }
            if (tagId != 0 && !hasTag(g, tagId)) {
                continue;
            }
            rows.add(g);
        }
        sort(rows, call.param("sortType"));
        JSONObject data = new JSONObject().put("gameList", gameArray(page(rows, page, size)));
        if (type == 2 && page == 1) {
            JSONArray filter = new JSONArray();
            for (Map.Entry<Long, String> t : tags(store).entrySet()) {
                int total = 0;
                for (JSONObject g : games(store)) {
                    total += hasTag(g, t.getKey()) ? 1 : 0;
                }
                filter.put(new JSONObject().put("name", t.getValue()).put("tagId", t.getKey()).put("total", total));
            }
            data.put("tags", new JSONArray().put(new JSONObject().put("name", "Type").put("filter", filter)));
        }
        return new JSONObject().put("data", data).put("isLastPage", page * size >= rows.size());
    }

    /** /store/recommend/category/all: icons, hot tags and one category per tag. */
    public static Object categoryAll(HttpCall call, Store store) throws Exception {
        JSONArray icons = new JSONArray();
        for (JSONObject g : page(games(store), 1, 3)) {
            icons.put(g.optString("icon"));
        }
        JSONArray hot = new JSONArray();
        JSONArray all = new JSONArray();
        if (call.intParam("page", 1) == 1) {
            for (Map.Entry<Long, String> t : tags(store).entrySet()) {
                String url = "knights://category_all_games?id=" + t.getKey();
                JSONObject sub = new JSONObject().put("name", t.getValue()).put("tagId", t.getKey()).put("actUrl", url);
                hot.put(sub);
                all.put(new JSONObject().put("name", t.getValue()).put("tagId", t.getKey()).put("actUrl", url)
                        .put("pic", "http://app.example/img/game101.png").put("subTags", new JSONArray().put(sub)));
            }
        }
        return new JSONObject().put("icons", icons)
                .put("hot", new JSONObject().put("title", "Hot tags").put("icon", "http://app.example/img/game102.png").put("tags", hot))
                .put("allTags", all);
    }

    /**
     * /store/recommend/category/search?gameSort=&firstCategory=&secondCategory=&page=&language=&network=&options=: games of a
     * tag (either id), sorted as the sort popup asks (1 time, 3 score, 5 players), with the tag menu.
     */
    public static Object categorySearch(HttpCall call, Store store) throws Exception {
        long tagId = call.longParam("secondCategory", call.longParam("firstCategory", 0));
        int page = call.intParam("page", 1);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : games(store)) {
            if ((tagId == 0 || hasTag(g, tagId)) && matches(g, call)) {
                rows.add(g);
            }
        }
        String gameSort = call.param("gameSort");
        sort(rows, "3".equals(gameSort) ? "score" : "5".equals(gameSort) ? "count" : gameSort);
        JSONArray allTags = new JSONArray();
        for (Map.Entry<Long, String> t : tags(store).entrySet()) {
            allTags.put(new JSONObject().put("name", t.getValue()).put("filter", new JSONArray()
                    .put(new JSONObject().put("name", t.getValue()).put("tagId", t.getKey()))));
        }
        return new JSONObject().put("gameList", gameArray(page(rows, page, 10))).put("isLastPage", page * 10 >= rows.size())
                .put("allTags", allTags);
    }

    /** The filter popup's language, network and options (comma-joined, each one the game must have). */
    static boolean matches(JSONObject game, HttpCall call) {
        if (call.param("language") != null && !call.param("language").equals(game.optString("language"))) {
            return false;
        }
        if (call.param("network") != null && !call.param("network").equals(String.valueOf(game.optInt("network", -1)))) {
            return false;
        }
        if (call.param("options") != null) {
            String have = String.valueOf(game.optJSONArray("options"));
            for (String option : call.param("options").split(",")) {
                if (!have.contains("\"" + option + "\"")) {
                    return false;
                }
            }
        }
        return true;
    }

    /** /contentapi/knights/page/daygames?day=yyyy-MM-dd&tagId=&page=&pageSize=: games published up to that
     * day, of one tag if tagId is given. */
    public static Object dayGames(HttpCall call, Store store) throws Exception {
        long end = Long.MAX_VALUE;
        String day = call.param("day");
        if (day != null) {
            try {
                end = new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() + 24L * 3600 * 1000;
            } catch (java.text.ParseException e) {
                end = Long.MAX_VALUE;
            }
        }
        long tagId = call.longParam("tagId", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : games(store)) {
            if (g.optLong("publishTime") < end && (tagId == 0 || hasTag(g, tagId))) {
                rows.add(g);
            }
        }
        int page = call.intParam("page", 1);
        int size = call.intParam("pageSize", 10);
        return new JSONObject().put("list", gameArray(page(rows, page, size))).put("isLastPage", page * size >= rows.size());
    }

    /** /contentapi/page/json/data/4991: the day games' filters. */
    public static Object gameFilters(HttpCall call, Store store) throws Exception {
        JSONArray options = new JSONArray();
        for (Map.Entry<Long, String> t : tags(store).entrySet()) {
            options.put(new JSONObject().put("name", t.getValue()).put("value", String.valueOf(t.getKey())));
        }
        return new JSONObject().put("filters", new JSONArray()
                .put(new JSONObject().put("name", "Type").put("field", "tagId").put("options", options)));
    }

    /** /contentapi/knights/page/circle: the circle's blocks, one per circle_blocks row. */
    public static Object circle(HttpCall call, Store store) throws Exception {
        return new JSONObject().put("blocks", new JSONArray(store.all("circle_blocks")));
    }

    /** /contentapi/knights/config: the app's config values, one per row of the config table. */
    public static Object config(HttpCall call, Store store) throws Exception {
        JSONObject out = new JSONObject();
        for (JSONObject row : store.all("config")) {
            out.put(row.getString("key"), row.opt("value"));
        }
        return out;
    }

    /** /knights/selfupdate: the app's latest release, the last row of the releases table; 404 without one. */
    public static Object selfUpdate(HttpCall call, Store store) throws Exception {
        java.util.List<JSONObject> releases = store.all("releases");
        return releases.isEmpty() ? null : releases.get(releases.size() - 1);
    }

    /** POST /duration {uuid, durations: [{packageName, duration, lastTimeUsed}]}: kept as durations rows. */
    public static Object duration(HttpCall call, Store store) throws Exception {
        JSONObject body = new JSONObject(new String(call.body, java.nio.charset.StandardCharsets.UTF_8));
        JSONArray list = body.optJSONArray("durations");
        for (int i = 0; list != null && i < list.length(); i++) {
            store.insert("durations", list.getJSONObject(i).put("uuid", body.optLong("uuid")));
        }
        return new JSONObject().put("errCode", 200);
    }
}
