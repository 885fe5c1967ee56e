/*
 * Turns an activity's award levels into up to five prize slots for levels 1 to 5. Each slot is a
 * SlotText holding up to three prize names, keyed by award item type 1 to 3. SlotText.fromList
 * returns null for a null list or when all three names are empty, so such a level leaves its slot
 * null. fromData returns null when the activity, its activity info or its levels are missing or
 * empty, or when no slot was filled, so callers only need a null check.
 */
package com.evteria.knights.ui.tavern.info;

import android.text.TextUtils;

import com.evteria.knights.ui.tavern.data.ActivityInfo2;
import com.evteria.knights.ui.tavern.data.AwardItem;
import com.evteria.knights.ui.tavern.data.AwardLevel;
import com.evteria.knights.ui.tavern.data.TavernActivity;

import java.util.List;

public class SlotGroup extends BaseInfo {
    private SlotText championSlot;
    private SlotText silverSlot;
    private SlotText bronzeSlot;
    private SlotText fourthSlot;
    private SlotText fifthSlot;

    public SlotText getChampionSlot() {
        return championSlot;
    }

    public SlotText getSilverSlot() {
        return silverSlot;
    }

    public SlotText getBronzeSlot() {
        return bronzeSlot;
    }

    public SlotText getFourthSlot() {
        return fourthSlot;
    }

    public SlotText getFifthSlot() {
        return fifthSlot;
    }

    public static SlotGroup fromData(TavernActivity data) {
        if (data == null) {
            return null;
        }

        ActivityInfo2 activityInfo = data.getActivityInfo();
        if (activityInfo == null) {
            return null;
        }
        List<AwardLevel> levels = activityInfo.getAwardLevels();
        if (levels == null || levels.isEmpty()) {
            return null;
        }

        SlotGroup ret = new SlotGroup();
        for (AwardLevel item : levels) {
            // A repeated level replaces the earlier slot. Levels outside 1 to 5 are ignored.
            switch (item.getLevel()) {
                case 1:
                    ret.championSlot = SlotText.fromList(item.getAwards());
                    break;
                case 2:
                    ret.silverSlot = SlotText.fromList(item.getAwards());
                    break;
                case 3:
                    ret.bronzeSlot = SlotText.fromList(item.getAwards());
                    break;
                case 4:
                    ret.fourthSlot = SlotText.fromList(item.getAwards());
                    break;
                case 5:
                    ret.fifthSlot = SlotText.fromList(item.getAwards());
                    break;
                default:
                    break;
            }
        }

        // A list whose only level is 6, or whose levels all hold empty names, leaves every slot
        // null, so null is returned.
        if (ret.championSlot == null &&
                ret.silverSlot == null &&
                ret.bronzeSlot == null &&
                ret.fourthSlot == null &&
                ret.fifthSlot == null) {
            return null;
        }
        return ret;
    }

    /**
     * The prize names are read through getPrize1 to getPrize3, which match award item types 1 to
     * 3.
     */
    public static class SlotText {
        private String primary;
        private String secondary;
        private String tertiary;

        public String getPrize1() {
            return primary;
        }

        public String getPrize2() {
            return secondary;
        }

        public String getPrize3() {
            return tertiary;
        }

        public static SlotText fromList(List<AwardItem> list) {
            if (list == null) {
                return null;
            }

            SlotText ret = new SlotText();

            for (AwardItem item : list) {
                // A later item of the same type replaces the earlier name. Other types are
                // skipped.
                switch (item.getType()) {
                    case 1:
                        ret.primary = item.getName();
                        break;
                    case 2:
                        ret.secondary = item.getName();
                        break;
                    case 3:
                        ret.tertiary = item.getName();
                        break;
                }
            }
            // TextUtils.isEmpty treats null and "" alike, so an empty list, or items carrying only
            // blank names, gives null.
            if (TextUtils.isEmpty(ret.primary)
                    && TextUtils.isEmpty(ret.secondary)
                    && TextUtils.isEmpty(ret.tertiary)) {
                return null;
            }

            return ret;
        }
    }
}
