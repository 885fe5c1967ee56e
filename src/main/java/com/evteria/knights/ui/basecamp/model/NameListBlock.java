/*
 * Parses the block's list array into Item objects once, in the constructor, keeping only the
 * entries that are JSON objects; the block is empty when none are kept.
 */
package com.evteria.knights.ui.basecamp.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Block type 31: a list of names.
 */
public class NameListBlock extends BaseCampBlock {
    private ArrayList<Item> items = new ArrayList<>();

    public NameListBlock(JSONObject jsonObject) {
        super(jsonObject);
        JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray("list");
        if (array != null) {
            // Entries that are not objects return null from optJSONObject and are skipped, so
            // [{"name":"a"}, 5] yields one item.
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.optJSONObject(i);
                if (itemObject != null) {
                    items.add(new Item(itemObject));
                }
            }
        }
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    public static class Item {
        private String name;

        public Item(JSONObject jsonObject) {
            // optString gives a non-null value even when the name key is missing.
            name = jsonObject.optString("name");
        }

        public String getName() {
            return name;
        }
    }
}
