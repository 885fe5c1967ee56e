/*
 * Turns a page's JSON "blocks" array into one flat list of typed rows for a list view.
 * parseModules walks the blocks in order and hands each to parseBlock, which switches on the
 * block's numeric type to build title, content and spacer rows. It draws on parseGamePairs for
 * two-column game rows and on parseExclusiveBlock and parseExclusiveGames for the exclusive-game
 * layout. Every row from a block is labelled with that block's id, and rows whose isEmpty is true
 * are mostly dropped along the way.
 */
package com.evteria.knights.ui.module.data;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleParser {

    /**
     * Returns null when jo is null or "blocks" is missing or empty; otherwise a list, possibly
     * empty, since null entries are skipped and a block may yield no rows.
     */
    public static ArrayList<BaseItem> parseModules(JSONObject jo) {
        if (jo != null) {
            JSONArray blocks = jo.optJSONArray("blocks");
            if (blocks == null || blocks.length() == 0) {
                return null;
            } else {
                ArrayList<BaseItem> modules = new ArrayList<>();
                for (int i = 0; i < blocks.length(); i++) {
                    JSONObject block = blocks.optJSONObject(i);
                    if (block != null) {
                        // parseBlock returns null only for a null block, which the check above
                        // rules out, so addAll never receives null.
                        ArrayList<BaseItem> items = parseBlock(i, block);
                        modules.addAll(items);
                    }
                }
                return modules;
            }
        }

        return null;
    }

    private static ArrayList<BaseItem> parseBlock(int positon, JSONObject jo) {
        if (jo == null) {
            return null;
        } else {
            ArrayList<BaseItem> items = new ArrayList<>();
            // optInt gives 0 for a missing key, so a block without a type falls to the default
            // case and adds nothing, and a missing id becomes label "0".
            int type = jo.optInt("type");
            int id = jo.optInt("id");
            switch (type) {
                //分类标签
                case 11:
                    ArrayList<BaseItem> tagItems = CategoryTagItem2.buildItems(jo);
                    if (!AppUtils.isListEmpty(tagItems)) {
                        items.addAll(tagItems);
                    }
                    break;
                //banner
                case 12:
                    BaseItem bannerItem = new BannerItem(jo);
                    if (!bannerItem.isEmpty()) {
                        items.add(bannerItem);
                        // The spacer comes only with a banner that has both URLs, so a dropped
                        // banner leaves no gap behind.
                        items.add(new PlaceholderItem(KnightsApp.getAppContext().getResources().getColor(R.color.color_f2f2f2)
                                , KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_padding_20)));
                    }
                    break;
                //游戏双列
                case 15:
                    BaseItem titleItem = new TitleItem(jo, 15);
                    titleItem.setType(ItemType.TYPE_VIEW_CATEGORY_TITILE_SHOW_ALL_GONE);
                    if (!titleItem.isEmpty()) {
                        items.add(titleItem);
                    }
                    // A limit of 4 gives at most two pair rows; the show-all row reuses the same
                    // block JSON with a different type, so it carries the block's title and
                    // actUrl.
                    ArrayList<BaseItem> gameItems = parseGamePairs(jo.optJSONArray("list"),
                            ItemType.TYPE_VIEW_CATEGORY_DOUBLE_GAME, 4);
                    if (!AppUtils.isListEmpty(gameItems)) {
                        items.addAll(gameItems);
                        BaseItem showAll = new TitleItem(jo, 15);
                        showAll.setType(ItemType.TYPE_VIEW_CATEGORY_SHOW_ALL);
                        items.add(showAll);
                    }
                    // Unlike the other cases, this spacer is added even when both the title and
                    // the game rows were dropped.
                    items.add(new PlaceholderItem(KnightsApp.getAppContext().getResources().getColor(R.color.color_f2f2f2)
                            , KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_padding_20)));
                    break;
                //榜单item逻辑
                case 16:
                    // Style 15 reads the subtitle and link from the block's top-level actTitle and
                    // actUrl fields.
                    BaseItem rankTitle = new TitleItem(jo, 15);
                    if (!rankTitle.isEmpty()) {
                        rankTitle.setType(ItemType.TYPE_VIEW_CATEGORY_TITILE_SHOW_ALL_GONE);
                        items.add(rankTitle);
                    }
                    JSONArray ja = jo.optJSONArray("list");
                    BaseItem rankList = new RankListItem(ja);
                    if (!rankList.isEmpty()) {
                        items.add(rankList);
                        BaseItem item = new TitleItem(jo, 15);
                        // The title is then replaced with the rank string resource, so this
                        // show-all row's text does not depend on the JSON title.
                        item.setType(ItemType.TYPE_VIEW_CATEGORY_SHOW_ALL);
                        ((TitleItem) item).setTitle(KnightsApp.getAppContext().getResources().getString(R.string.rank));
                        items.add(item);
                        // This trailing spacer depends on the rank list being non-empty, not on
                        // the title.
                        items.add(new PlaceholderItem(KnightsApp.getAppContext().getResources().getColor(R.color.color_f2f2f2)
                                , KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_padding_20)));
                    }
                    break;
                //独家游戏
                case 21:
                    ArrayList<BaseItem> exclusiveItems = parseExclusiveBlock(jo);
                    if (!AppUtils.isListEmpty(exclusiveItems)) {
                        items.addAll(exclusiveItems);
                    }
                    break;
                //双列
                case 22:
                    BaseItem scrollTitle = new TitleItem(jo, 15);
                    scrollTitle.setType(ItemType.TYPE_VIEW_EXCLISIVE_SCROLL_TITLE);
                    if (!scrollTitle.isEmpty()) {
                        items.add(scrollTitle);
                    } else {
                        // A zero-colour, zero-padding placeholder takes the title's slot;
                        // PlaceholderItem is never empty, so this block always contributes at
                        // least one row.
                        items.add(new PlaceholderItem(0, 0));
                    }
                    // -1 means no limit: every game in "list" is paired.
                    ArrayList<BaseItem> pairItems = parseGamePairs(jo.optJSONArray("list"),
                            ItemType.TYPE_VIEW_EXCLUSIVE_DOUBLE_GAME, -1);
                    if (!AppUtils.isListEmpty(pairItems)) {
                        items.addAll(pairItems);
                    }
                    break;
                default:
                    break;
            }
            // Runs after all rows are built, so DoubleGameItem's override can pass the label to
            // the games it already holds; for id 37 each row gets "37".
            for (BaseItem item : items) {
                item.setLabel("" + id);
            }
            return items;
        }
    }

    private static ArrayList<BaseItem> parseGamePairs(JSONArray ja, ItemType type, int counts) {
        if (ja == null || ja.length() == 0) {
            return null;
        } else {
            // Caps counts at the array length. Example: 3 games with counts 4 give counts 3 and
            // size 2; row 0 pairs games 0 and 1, row 1 takes game 2 as its left game, finds no
            // index 3 and stops.
            if (counts == -1) {
                counts = ja.length();
            } else {
                if (counts >= ja.length()) {
                    counts = ja.length();
                }
            }
            int size = counts % 2 == 0 ? counts / 2 : counts / 2 + 1;

            ArrayList<BaseItem> items = new ArrayList<>(size);

            for (int i = 0; i < size; i++) {
                if (i * 2 >= ja.length()) {
                    break;
                }
                DoubleGameItem item = new DoubleGameItem(null);
                item.setType(type);
                // hasNext is false only on the row at index size - 1.
                item.setFirst(i == 0);
                item.setHasNext(i == size - 1 ? false : true);
                JSONObject leftGame = ja.optJSONObject(i * 2);
                // Entries are not checked here: a null entry gives a GameItem that reports itself
                // empty, and the pair row is still added.
                item.setLeft(new GameItem(leftGame));
                if (i * 2 + 1 >= ja.length()) {
                    items.add(item);
                    break;
                }
                JSONObject rightGame = ja.optJSONObject(i * 2 + 1);
                item.setRight(new GameItem(rightGame));
                items.add(item);
            }

            return items;
        }
    }

    /**
     * The tip and title rows are kept only when "list" has games; a missing or empty "list"
     * returns null and drops them.
     */
    private static ArrayList<BaseItem> parseExclusiveBlock(JSONObject jo) {
        if (jo != null) {
            ArrayList<BaseItem> items = new ArrayList<>();
            BaseItem information = new TipItem(jo);
            if (!information.isEmpty()) {
                items.add(information);
            }
            // Style 21 takes the subtitle and link from the nested "more" object's msg and actUrl.
            BaseItem title = new TitleItem(jo, 21);
            title.setType(ItemType.TYPE_VIEW_EXCLUSIVE_BANNER_TITLE);
            if (!title.isEmpty()) {
                items.add(title);
            }
            JSONArray games = jo.optJSONArray("list");
            if (games == null || games.length() == 0) {
                return null;
            } else {
                for (int i = 0; i < games.length(); i++) {
                    ArrayList<BaseItem> gameItems =
                            parseExclusiveGames(games.optJSONObject(i));
                    if (!AppUtils.isListEmpty(gameItems)) {
                        items.addAll(gameItems);
                    }
                    // A zero-size spacer goes between consecutive games but not after the last, so
                    // 3 games give 2 spacers.
                    if (i != games.length() - 1) {
                        items.add(new PlaceholderItem(0, 0));
                    }
                }
            }
            return items;
        }

        return null;
    }

    /**
     * The same JSON is parsed three times into separate GameItem objects, one per row type
     * (banner, developer info, comment), since each row carries its own type. If the game data
     * fails to parse, all three are empty and the list comes back empty.
     */
    private static ArrayList<BaseItem> parseExclusiveGames(JSONObject jo) {
        if (jo == null) {
            return null;
        } else {
            ArrayList<BaseItem> items = new ArrayList<BaseItem>();
            BaseItem bannerItem = new GameItem(jo);
            bannerItem.setType(ItemType.TYPE_VIEW_EXCLUSIVE_BANNER);
            if (!bannerItem.isEmpty()) {
                items.add(bannerItem);
            }
            BaseItem developerItem = new GameItem(jo);
            developerItem.setType(ItemType.TYPE_VIEW_EXCLUSIVE_DEVELOPER_INFO);
            if (!developerItem.isEmpty()) {
                items.add(developerItem);
            }
            BaseItem commentItem = new GameItem(jo);
            commentItem.setType(ItemType.TYPE_VIEW_EXCLUSIVE_GAME_COMMENT);
            if (!commentItem.isEmpty()) {
                items.add(commentItem);
            }
            return items;
        }
    }
}
