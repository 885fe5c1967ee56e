/*
 * Translates a position index within a layout type into another index using fixed tables. The
 * tables are built on the first call to mapIndex and reused after that.
 */
package com.evteria.knights.ui.explore.model;

import java.util.HashMap;

public class ExploreLayoutMap {
    /**
     * The outer key is the layout type and the inner map goes from origin index to mapped index;
     * it is null until the first mapIndex call.
     */
    private static HashMap<Integer, HashMap<Integer, Integer>> layoutMap;

    private static void initLayoutMap() {
        layoutMap = new HashMap<>();
        HashMap<Integer, Integer> map2 = new HashMap<>();
        map2.put(0, 1);
        map2.put(4, 5);
        map2.put(2, 3);
        map2.put(1, 4);
        map2.put(5, 2);
        map2.put(3, 6);
        layoutMap.put(2, map2);

        HashMap<Integer, Integer> map3 = new HashMap<>();
        map3.put(0, 12);
        map3.put(4, 11);
        map3.put(2, 9);
        map3.put(1, 8);
        map3.put(3, 13);
        map3.put(5, 10);
        layoutMap.put(3, map3);

        HashMap<Integer, Integer> map4 = new HashMap<>();
        map4.put(0, 20);
        map4.put(5, 19);
        map4.put(4, 18);
        map4.put(3, 21);
        map4.put(2, 17);
        map4.put(1, 16);
        layoutMap.put(4, map4);

        HashMap<Integer, Integer> map5 = new HashMap<>();
        // Layout 5 defines only indexes 0 and 3, so any other index there maps to -1.
        map5.put(0, 15);
        map5.put(3, 14);
        layoutMap.put(5, map5);
    }

    // Returns the mapped index for a layout type, 0 for type 1, or -1 if there is none
    public static int mapIndex(int originIndex, int layoutType) {
        int index = -1;
        if (null == layoutMap || layoutMap.size() == 0) {
            initLayoutMap();
        }

        // Layout type 1 ignores originIndex entirely and never consults the tables.
        if (layoutType == 1) {
            index = 0;
        } else {
            HashMap<Integer, Integer> indexMap = layoutMap.get(layoutType);
            if (indexMap != null && indexMap.size() != 0 && indexMap.containsKey(originIndex)) {
                // E.g. mapIndex(4, 3) returns 11 from map3, while mapIndex(6, 2) finds no key and
                // returns -1.
                int i = indexMap.get(originIndex);
                index = i;
            }
        }
        return index;
    }

}
