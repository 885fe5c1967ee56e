/*
 * Holds a parsed base camp page as an ordered list of blocks plus an optional list of names. It
 * also converts the blocks array of a page's JSON into typed block objects. parseBlocks picks a
 * block class from each entry's integer type field and keeps only non-empty blocks in array order.
 * BaseCampPageLoader calls parseBlocks and then fills names from the first name-list block.
 * isEmpty looks at blocks only.
 */
package com.evteria.knights.ui.basecamp.page;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.basecamp.model.ActivityListBlock;
import com.evteria.knights.ui.basecamp.model.BaseCampBlock;
import com.evteria.knights.ui.basecamp.model.CollegeListBlock;
import com.evteria.knights.ui.basecamp.model.GameBlock;
import com.evteria.knights.ui.basecamp.model.HelpBlock;
import com.evteria.knights.ui.basecamp.model.NameListBlock;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseCampPageResult extends PageResult {

    protected ArrayList<BaseCampBlock> blocks;
    protected ArrayList<String> names;


    public ArrayList<String> getNames() {
        return names;
    }

    public ArrayList<BaseCampBlock> getBlocks() {
        return blocks;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(blocks);
    }


    /**
     * Returns null for a null object or a missing or empty blocks array; otherwise it returns a
     * list that can still be empty when every entry has an unknown type or reports itself empty.
     */
    public static ArrayList<BaseCampBlock> parseBlocks(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONArray blockArray = jsonObject.optJSONArray("blocks");
        if (blockArray != null && blockArray.length() != 0) {
            ArrayList<BaseCampBlock> result = new ArrayList<BaseCampBlock>(blockArray.length());
            for (int i = 0; i < blockArray.length(); i++) {
                JSONObject blockObject = blockArray.optJSONObject(i);
                BaseCampBlock resultObject = null;
                // Type 31 maps to NameListBlock, 32 to ActivityListBlock, 33 to CollegeListBlock,
                // 34 to GameBlock and 35 to HelpBlock. Any other value, including the 0 that
                // optInt gives for a missing type, leaves resultObject null.
                switch (blockObject.optInt("type")) {
                    case 31:
                        resultObject = new NameListBlock(blockObject);
                        break;
                    //活动
                    case 32:
                        resultObject = new ActivityListBlock(blockObject);
                        break;
                    //院校
                    case 33:
                        resultObject = new CollegeListBlock(blockObject);
                        break;
                    case 34:
                        resultObject = new GameBlock(blockObject);
                        break;
                    //常见问答
                    case 35:
                        resultObject = new HelpBlock(blockObject);
                        break;
                }
                // Unknown types and blocks whose own isEmpty is true are dropped. For example,
                // types [31, 99, 35] with both known blocks non-empty yield two blocks, in that
                // order.
                if (resultObject != null && !resultObject.isEmpty()) {
                    result.add(resultObject);
                }
            }

            return result;
        } else {
            return null;
        }
    }
}
