/*
 * Turns the "blocks" array of a discovery-page JSON response into one flat list of ExploreItem
 * rows for display. parseBlocks walks the blocks in order, maps each block's dataType and
 * displayType to a layout index, and picks a builder for that index. parseBannerList reads a
 * block's "list" into banner items. addBannerBlocks and addGameListBlock append an optional title,
 * the content, and spacer rows. A block's trailing spacing can depend on the block after it, so
 * parsing looks one block ahead. ExploreBlockList then holds the finished list as a page result.
 */
package com.evteria.knights.ui.explore.blocks;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.explore.model.BannerItem;
import com.evteria.knights.ui.explore.model.EmptyItem;
import com.evteria.knights.ui.explore.model.ExploreItem;
import com.evteria.knights.ui.explore.model.ExploreLayoutMap;
import com.evteria.knights.ui.explore.model.GameBannerItem;
import com.evteria.knights.ui.explore.model.GameListItem;
import com.evteria.knights.ui.explore.model.ItemType;
import com.evteria.knights.ui.explore.model.TitleItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExploreBlockList extends PageResult {
    /**
     * The parsed rows, or null when the response had no usable "blocks" array.
     */
    private ArrayList<ExploreItem> blocks;

    public void setBlocks(ArrayList<ExploreItem> blocks) {
        this.blocks = blocks;
    }

    public ArrayList<ExploreItem> getBlocks() {
        return blocks;
    }

    /**
     * Emptiness is judged only by the parsed rows, so a page whose blocks all produced nothing
     * counts as empty.
     */
    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(blocks);
    }

    /**
     * Returns null for null data and for a missing or zero-length "blocks" array. Otherwise it
     * returns a list, which can still be empty when no block produces a row. Rows are appended in
     * block order, and a block's title always comes before its content.
     */
    public static ArrayList<ExploreItem> parseBlocks(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONArray bs = data.optJSONArray("blocks");
        if (bs == null || bs.length() == 0) {
            return null;
        }
        ArrayList<ExploreItem> ret = new ArrayList<ExploreItem>();
        for (int i = 0; i < bs.length(); i++) {
            JSONObject j = bs.optJSONObject(i);

            // A block is routed by the pair (dataType, displayType); a missing key reads as 0
            // through optInt.
            int layoutIndex = ExploreLayoutMap.mapIndex(j.optInt("dataType"), j.optInt("displayType"));
            // The id is kept as text: id 42 gives "42", and a missing id gives "0". The same
            // itemId is set on the title and the list rows built from this block.
            String itemId = j.optInt("id") + "";
            String traceId = "";
            // traceId stays "" when the block has no "serverInfo" object.
            if (j.has("serverInfo")) {
                traceId = j.optJSONObject("serverInfo").optString("traceId");
            }
            TitleItem titleItem = new TitleItem(j);
            titleItem.setItemId(itemId);
            // Every item built from a block carries the trace id the same way.
            titleItem.setTraceId(traceId);
            // This looks at the next block. When that block maps to index 7, or has type 12, the
            // current game-list block is built without its trailing spacers. For example, with
            // blocks [A maps to 1, B has type 12], A adds only its title and list row, and B then
            // adds its own 20-unit spacer after the banner. The last block has no next block, so
            // nextLayoutIndex stays 0 and the spacers are kept.
            int nextLayoutIndex = 0;
            if (i < bs.length() - 1) {
                nextLayoutIndex = ExploreLayoutMap.mapIndex(bs.optJSONObject(i + 1).optInt("dataType"), bs.optJSONObject(i + 1).optInt("displayType"));
                if (bs.optJSONObject(i + 1).optInt("type") == 12) {
                    nextLayoutIndex = 7;
                }
            }
            // blocks of type 12 are always shown as a banner block
            if (j.optInt("type") == 12) {
                layoutIndex = 7;
            }
            ArrayList<GameBannerItem> bannerItems;
            // An index outside 0–21 matches no case, so that block adds nothing to the list.
            switch (layoutIndex) {
                case 0:
                    bannerItems = parseBannerList(j, ItemType.BIG_BANNER, traceId);
                    addBannerBlocks(ret, bannerItems, titleItem, true);
                    break;
                case 1:
                    // Cases 1–6 differ only in the item type passed on. Spacing is kept unless the
                    // next block is shown at index 7.
                    addGameListBlock(ret, titleItem, j, ItemType.PAGE_GAME_LIST_NORMAL, itemId, traceId, nextLayoutIndex != 7);
                    break;
                case 2:
                    addGameListBlock(ret, titleItem, j, ItemType.PAGE_GAME_LIST_PAY, itemId, traceId, nextLayoutIndex != 7);
                    break;
                case 3:
                    addGameListBlock(ret, titleItem, j, ItemType.PAGE_GAME_LIST_UPDATE, itemId, traceId, nextLayoutIndex != 7);
                    break;
                case 4:
                    addGameListBlock(ret, titleItem, j, ItemType.PAGE_GAME_LIST_SUBSCRIBE, itemId, traceId, nextLayoutIndex != 7);
                    break;
                case 5:
                    addGameListBlock(ret, titleItem, j, ItemType.PAGE_GAME_LIST_HOLY_CUP, itemId, traceId, nextLayoutIndex != 7);
                    break;
                case 6:
                    addGameListBlock(ret, titleItem, j, ItemType.PAGE_GAME_LIST_TEST, itemId, traceId, nextLayoutIndex != 7);
                    break;
                case 7:
                    // Index 7 writes its rows directly rather than through addBannerBlocks. The
                    // spacer row is therefore added even when both the title and the banner are
                    // empty.
                    if (titleItem != null && !titleItem.isEmpty()) {
                        ret.add(titleItem);
                    }
                    ExploreItem e = new BannerItem(j);
                    e.setTraceId(traceId);
                    if (!e.isEmpty()) {
                        ret.add(e);
                    }
                    ret.add(new EmptyItem(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_20),
                            KnightsApp.getAppContext().getResources().getColor(R.color.color_black_trans_20)));
                    break;
                case 8:
                    // Cases 8–13 share one pattern. The first parsed banner is retyped
                    // GAME_BANNER, and a second item built from it, with the block-specific type,
                    // is inserted at index 1. For example, [a, b, c] becomes [a(GAME_BANNER),
                    // a2(GAME_BANNER_SUBSCRIBE), b, c]. A null or empty list skips this step, and
                    // addBannerBlocks then adds nothing.
                    ArrayList<GameBannerItem> subscribeBB = parseBannerList(j, ItemType.SUBSCRIBE_SMALL_BANNER, traceId);
                    if (!AppUtils.isListEmpty(subscribeBB)) {
                        subscribeBB.get(0).setItemType(ItemType.GAME_BANNER);
                        GameBannerItem gbi = new GameBannerItem(subscribeBB.get(0));
                        gbi.setItemType(ItemType.GAME_BANNER_SUBSCRIBE);
                        subscribeBB.add(1, gbi);
                    }
                    addBannerBlocks(ret, subscribeBB, titleItem, true);
                    break;
                case 9:
                    ArrayList<GameBannerItem> updateBB = parseBannerList(j, ItemType.UPDATE_SMALL_BANNER, traceId);
                    if (!AppUtils.isListEmpty(updateBB)) {
                        updateBB.get(0).setItemType(ItemType.GAME_BANNER);
                        GameBannerItem gbi = new GameBannerItem(updateBB.get(0));
                        gbi.setItemType(ItemType.GAME_BANNER_UPDATE);
                        updateBB.add(1, gbi);
                    }
                    addBannerBlocks(ret, updateBB, titleItem, true);
                    break;
                case 10:
                    ArrayList<GameBannerItem> payB = parseBannerList(j, ItemType.PAY_SMALL_BANNER, traceId);
                    if (!AppUtils.isListEmpty(payB)) {
                        payB.get(0).setItemType(ItemType.GAME_BANNER);
                        GameBannerItem gbi = new GameBannerItem(payB.get(0));
                        gbi.setItemType(ItemType.GAME_BANNER_FEE);
                        payB.add(1, gbi);
                    }
                    addBannerBlocks(ret, payB, titleItem, true);
                    break;
                case 11:
                    ArrayList<GameBannerItem> holyB = parseBannerList(j, ItemType.HOLY_CUP_SMALL_BANNER, traceId);
                    if (!AppUtils.isListEmpty(holyB)) {
                        holyB.get(0).setItemType(ItemType.GAME_BANNER);
                        GameBannerItem gbi = new GameBannerItem(holyB.get(0));
                        gbi.setItemType(ItemType.GAME_BANNER_HOLY_CUP);
                        holyB.add(1, gbi);
                    }
                    addBannerBlocks(ret, holyB, titleItem, true);
                    break;
                case 12:
                    ArrayList<GameBannerItem> normalB = parseBannerList(j, ItemType.NORMAL_SMALL_BANNER, traceId);
                    if (!AppUtils.isListEmpty(normalB)) {
                        normalB.get(0).setItemType(ItemType.GAME_BANNER);
                        GameBannerItem gbi = new GameBannerItem(normalB.get(0));
                        gbi.setItemType(ItemType.GAME_BANNER_NORMAL_INFO);
                        normalB.add(1, gbi);
                    }
                    addBannerBlocks(ret, normalB, titleItem, true);
                    break;
                case 13:
                    ArrayList<GameBannerItem> testB = parseBannerList(j, ItemType.TEST_SMALL_BANNER, traceId);
                    if (!AppUtils.isListEmpty(testB)) {
                        testB.get(0).setItemType(ItemType.GAME_BANNER);
                        GameBannerItem gbi = new GameBannerItem(testB.get(0));
                        gbi.setItemType(ItemType.GAME_BANNER_TEST);
                        testB.add(1, gbi);
                    }
                    addBannerBlocks(ret, testB, titleItem, true);
                    break;
                case 14:
                    // The horizontal lists always pass true, so they keep their trailing spacer
                    // whatever block follows.
                    addGameListBlock(ret, titleItem, j, ItemType.HORIZONTAL_TEST, itemId, traceId, true);
                    break;
                case 15:
                    addGameListBlock(ret, titleItem, j, ItemType.HORIZONTAL_NORMAL, itemId, traceId, true);
                    break;
                case 16:
                    // Cases 16–21 add the parsed banners unchanged, typed per block, with no extra
                    // paired item.
                    bannerItems = parseBannerList(j, ItemType.SUBSCRIBE_SMALL_BANNER, traceId);
                    addBannerBlocks(ret, bannerItems, titleItem, true);
                    break;
                case 17:
                    bannerItems = parseBannerList(j, ItemType.UPDATE_SMALL_BANNER, traceId);
                    addBannerBlocks(ret, bannerItems, titleItem, true);
                    break;
                case 18:
                    bannerItems = parseBannerList(j, ItemType.HOLY_CUP_SMALL_BANNER, traceId);
                    addBannerBlocks(ret, bannerItems, titleItem, true);
                    break;
                case 19:
                    bannerItems = parseBannerList(j, ItemType.PAY_SMALL_BANNER, traceId);
                    addBannerBlocks(ret, bannerItems, titleItem, true);
                    break;
                case 20:
                    bannerItems = parseBannerList(j, ItemType.NORMAL_SMALL_BANNER, traceId);
                    addBannerBlocks(ret, bannerItems, titleItem, true);
                    break;
                case 21:
                    bannerItems = parseBannerList(j, ItemType.TEST_SMALL_BANNER, traceId);
                    addBannerBlocks(ret, bannerItems, titleItem, true);
                    break;
            }
        }
        return ret;
    }

    /**
     * Returns null when the block has no "list" array. Entries that report isEmpty are dropped, so
     * the result can be an empty list. Each kept entry gets the block id as its itemId, plus the
     * given type and traceId.
     */
    private static ArrayList<GameBannerItem> parseBannerList(JSONObject data, ItemType itemType, String traceId) {
        if (data == null || data.optJSONArray("list") == null) {
            return null;
        }
        JSONArray bs = data.optJSONArray("list");
        String itemId = data.optInt("id") + "";
        ArrayList<GameBannerItem> ret = new ArrayList<GameBannerItem>(bs.length());
        for (int i = 0; i < bs.length(); i++) {
            GameBannerItem e = new GameBannerItem(bs.optJSONObject(i));
            e.setItemType(itemType);
            e.setTraceId(traceId);
            if (!e.isEmpty()) {
                e.setItemId(itemId);
                ret.add(e);
            }
        }
        if (!AppUtils.isListEmpty(ret)) {
            // Only the first kept banner is marked visible.
            ret.get(0).setVisible(true);
        }
        return ret;
    }

    /**
     * Does nothing when there are no banners, so an empty block also drops its title and spacer.
     * Every call here passes needMargin as true.
     */
    private static void addBannerBlocks(ArrayList<ExploreItem> blocks, ArrayList<GameBannerItem> bannerItems, TitleItem titleItem, boolean needMargin) {
        if (blocks == null || AppUtils.isListEmpty(bannerItems)) {
            return;
        }
        if (titleItem != null && !titleItem.isEmpty()) {
            blocks.add(titleItem);
        }
        blocks.addAll(bannerItems);
        if (needMargin) {
            blocks.add(new EmptyItem(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_20),
                    KnightsApp.getAppContext().getResources().getColor(R.color.color_black_trans_20)));
        }
    }

    /**
     * The game-list row is built from the whole block JSON. When that row is empty, nothing is
     * added, not even the title.
     */
    private static void addGameListBlock(ArrayList<ExploreItem> blocks, TitleItem titleItem, JSONObject data, ItemType itemType, String itemId, String traceId, boolean addThreeSpace) {
        if (blocks == null) {
            return;
        }
        GameListItem gameListItem = new GameListItem(data, itemType);
        gameListItem.setItemId(itemId);
        gameListItem.setVisible(true);
        gameListItem.setTraceId(traceId);
        if (!gameListItem.isEmpty()) {
            if (!titleItem.isEmpty()) {
                blocks.add(titleItem);
            }
            blocks.add(gameListItem);
            // This range test depends on the declaration order of ItemType. Any type declared
            // between PAGE_GAME_LIST_NORMAL and PAGE_GAME_LIST_SUBSCRIBE gets the extra 60-unit
            // blank row, and reordering the enum changes which lists get it.
            if (itemType.ordinal() <= ItemType.PAGE_GAME_LIST_SUBSCRIBE.ordinal()
                    && itemType.ordinal() >= ItemType.PAGE_GAME_LIST_NORMAL.ordinal() && addThreeSpace) {
                blocks.add(new EmptyItem(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_60), 0));
            }
            // With addThreeSpace true, a list in that range ends with two spacer rows: the 60-unit
            // blank row, then the 20-unit tinted row.
            if (addThreeSpace) {
                blocks.add(new EmptyItem(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_20),
                        KnightsApp.getAppContext().getResources().getColor(R.color.color_black_trans_20)));
            }
        }
    }
}
