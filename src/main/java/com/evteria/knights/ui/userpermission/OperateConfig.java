/*
 * Maps each data type to the operations allowed on it. The map is built either from a protobuf
 * DataTypeContent list or from the same structure stored as a JSON string. getOperateItems
 * converts one type's operations into BottomItemSelectWindow items. The uuid and game id are kept
 * alongside, and only the game id has a getter.
 */
package com.evteria.knights.ui.userpermission;

import com.evteria.knights.proto.ViewpointManageProto;
import com.evteria.knights.ui.allcomment.widget.BottomItemSelectWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperateConfig {

    private Map<Integer, List<OperateItem>> operateMap;

    private long uuid;

    private long gameId;

    public OperateConfig(long uuid, long gameId, List<ViewpointManageProto.DataTypeContent> operateList) {
        this.uuid = uuid;
        this.gameId = gameId;
        operateMap = new HashMap<>();
        for (ViewpointManageProto.DataTypeContent item : operateList) {
            List<OperateItem> operateContentList = new ArrayList<>();
            for (ViewpointManageProto.OperateContent operateContent : item.getOperateContentList()) {
                operateContentList.add(new OperateItem(operateContent.getOperateType(),  operateContent.getOperateName()));
            }
            // A repeated data type replaces the earlier list, because HashMap.put keeps the last
            // value.
            operateMap.put(item.getDataType(), operateContentList);
        }
    }

    public OperateConfig(long uuid, long gameId, String contentList) {
        this.uuid = uuid;
        this.gameId = gameId;
        operateMap = new HashMap<>();
        try {
            JSONArray array = new JSONArray(contentList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Missing keys fall back to 0 from optInt and to the empty string from optString.
                int dataType = object.optInt("dataType");
                List<OperateItem> operateItems = new ArrayList<>();
                // operateList is read as text and parsed again. This works whether the value is a
                // nested array or a string holding one, but an absent key gives an empty string
                // that fails to parse.
                String operateList = object.optString("operateList");
                JSONArray operateArray = new JSONArray(operateList);
                for (int j = 0; j < operateArray.length(); j++) {
                    JSONObject operateItem = operateArray.getJSONObject(j);
                    int operateType = operateItem.optInt("operateType");
                    String operateName = operateItem.optString("operateName");
                    operateItems.add(new OperateItem(operateType, operateName));
                }
                operateMap.put(dataType, operateItems);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getGameId() {
        return gameId;
    }

    /**
     * An empty map answers false for every type.
     */
    public boolean hasDataType(int dataType) {
        return operateMap != null && operateMap.size() > 0 ? operateMap.containsKey(dataType) : false;
    }

    /**
     * Each operation becomes an item with its name as the label and its operate type as the value.
     * With an empty map the result is an empty list.
     */
    public List<BottomItemSelectWindow.Item> getOperateItems(int dataType) {
        List<BottomItemSelectWindow.Item> items = new ArrayList<>();
        if (operateMap != null && operateMap.size() > 0) {
            for (OperateItem operateItem : operateMap.get(dataType)) {
                items.add(new BottomItemSelectWindow.Item(operateItem.operateName, operateItem.operateType));
            }
        }
        return items;
    }

    public static class OperateItem {
        public int operateType;
        public String operateName;

        public OperateItem(int operateType, String operateName) {
            this.operateType = operateType;
            this.operateName = operateName;
        }
    }

}
