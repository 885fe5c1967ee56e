/*
 * Collects the makers listed under a block's list array into MakerItem entries, skipping any entry
 * for which MakerInfo.parse returns null.
 */
package com.evteria.knights.ui.developer.data;

import com.evteria.knights.ui.developer.makers.model.MakerInfo;
import com.evteria.knights.ui.developer.makers.model.MakerItem;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakersListData extends BaseHolderData {
    /**
     * Package-private, so classes in this package can reach it without the getter; fromJson fills
     * it in JSON order.
     */
    List<MakerItem> makers = new ArrayList<>();

    private MakersListData() {

    }

    public List<MakerItem> getMakers() {
        return makers;
    }

    public static MakersListData fromJson(JSONObject object) {
        MakersListData data = new MakersListData();
        if (object.has("list")) {
            JSONArray list = object.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    MakerInfo info = MakerInfo.parse(list.optJSONObject(i));
                    if (info != null) {
                        data.makers.add(info);
                    }
                }
            }
        }
        // A block with no list, a list that is not an array, or only unparseable entries yields
        // null rather than an empty object.
        return data.makers.isEmpty() ? null : data;
    }
}
