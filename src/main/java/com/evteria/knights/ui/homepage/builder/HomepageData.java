/*
 * Holds one page of homepage feed blocks plus an optional tip banner, and turns a homepage JSON
 * object into a flat list of feed items. parseBlocks walks the "blocks" array and, for each block,
 * either emits a title item followed by the game items that parseBanners builds from that block's
 * "list" and "iconList", or emits a single activity item. The page counts as empty when it has no
 * blocks, whatever the tip holds.
 */
package com.evteria.knights.ui.homepage.builder;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.homepage.feed.ActivityItem;
import com.evteria.knights.ui.homepage.feed.BannerInfo;
import com.evteria.knights.ui.homepage.feed.GameItem;
import com.evteria.knights.ui.homepage.feed.HomeItem;
import com.evteria.knights.ui.homepage.feed.ItemType;
import com.evteria.knights.ui.homepage.feed.TitleItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomepageData extends PageResult {

    /**
     * Flat, ordered list of feed rows; null when parsing found no blocks.
     */
    private ArrayList<HomeItem> blocks;

    private BannerInfo tip;

    public void setBlocks(ArrayList<HomeItem> blocks) {
        this.blocks = blocks;
    }

    public ArrayList<HomeItem> getBlocks() {
        return blocks;
    }

    public void setTip(BannerInfo tip) {
        this.tip = tip;
    }

    public BannerInfo getTip() {
        return tip;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(blocks);
    }

    /**
     * Returns null for a null object or a missing or empty "blocks" array. Otherwise it returns a
     * list, which may still be empty if no block has a handled type. activateUrl is only attached
     * to the title items of type 1 blocks.
     */
    public static ArrayList<HomeItem> parseBlocks(JSONObject object, String activateUrl) {
        if (object == null) {
            return null;
        }

        JSONArray array = object.optJSONArray("blocks");
        if (array == null || array.length() == 0) {
            return null;
        }

        ArrayList<HomeItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // The block id is passed on as a string, so every banner built from one block carries
            // the same id.
            final int id = obj.optInt("id");
            // A type 2 title is built from the block JSON, but its timestamp comes from the
            // top-level "tip" object, not from the block.
            if (obj.optInt("type") == 2) {
                TitleItem item = new TitleItem(obj);
                final JSONObject tip = object.optJSONObject("tip");
                item.setTimestamp(tip);
                items.add(item);
                ArrayList<HomeItem> banners = parseBanners(obj, "" + id);
                if (!AppUtils.isListEmpty(banners)) {
                    items.addAll(banners);
                }
            } else if (obj.optInt("type") == 1) {
                TitleItem item = new TitleItem();
                item.setType(ItemType.OTHER_TITLE);
                item.setActivityUrl(activateUrl);
                items.add(item);
                ArrayList<HomeItem> banners = parseBanners(obj, "" + id);
                if (!AppUtils.isListEmpty(banners)) {
                    items.addAll(banners);
                }
            } else if (obj.optInt("type") == 18) {
                ActivityItem activityItem = new ActivityItem(obj);
                if (!activityItem.isPicEmpty()) {
                    items.add(activityItem);
                }
            }
        }

        return items;
    }

    /**
     * Every entry of "list" becomes a BANNER item, but only the first two entries of "iconList"
     * become SMALL_BANNER items, the first marked selected and the second not. Items missing game
     * info are left out. Any exception is printed and null is returned, which parseBlocks treats
     * like an empty list.
     */
    private static ArrayList<HomeItem> parseBanners(JSONObject object, String id) {
        try {
            if (object == null) {
                return null;
            }
            ArrayList<HomeItem> bannerItems = new ArrayList<>();
            JSONArray bannerArray = object.optJSONArray("list");
            if (bannerArray != null && bannerArray.length() > 0) {
                for (int i = 0; i < bannerArray.length(); i++) {
                    GameItem item = new GameItem(ItemType.BANNER, bannerArray.getJSONObject(i), id);
                    if (!item.isGameInfoMissing()) {
                        bannerItems.add(item);
                    }
                }
            }

            JSONArray iconArray = object.optJSONArray("iconList");
            if (iconArray != null && iconArray.length() > 0) {
                GameItem item = new GameItem(ItemType.SMALL_BANNER, iconArray.getJSONObject(0), id);
                item.setSelected(true);
                if (!item.isGameInfoMissing()) {
                    bannerItems.add(item);
                }
                if (iconArray.length() > 1) {
                    GameItem secondItem = new GameItem(ItemType.SMALL_BANNER, iconArray.getJSONObject(1), id);
                    secondItem.setSelected(false);
                    if (!secondItem.isGameInfoMissing()) {
                        bannerItems.add(secondItem);
                    }
                }
            }

            return bannerItems;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }
}
