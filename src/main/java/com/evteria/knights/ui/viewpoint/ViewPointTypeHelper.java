/*
 * Maps viewpoint type codes to badge drawables, label strings and tint colours, with a separate
 * official set chosen by gameReplyType. The label and colour maps are static and filled once from
 * the application context on first use by any getter that reads them. getTypeIcon reads no map and
 * works without that setup.
 */
package com.evteria.knights.ui.viewpoint;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;

import java.util.concurrent.ConcurrentHashMap;

public class ViewPointTypeHelper {

    /**
     * Set at the start of initLabels, so later getter calls skip rebuilding the maps.
     */
    private static boolean initialized;
    private static ConcurrentHashMap<Integer, String> labelMap;
    private static ConcurrentHashMap<Integer, String> officialLabelMap;
    private static ConcurrentHashMap<Integer, Integer> colorMap;

    private static void initLabels() {
        initialized = true;
        colorMap = new ConcurrentHashMap<>();
        Context context = KnightsApp.getAppContext();
        // 评论
        colorMap.put(1, context.getResources().getColor(R.color.color_b8e986));
        // 视频
        colorMap.put(3, context.getResources().getColor(R.color.color_fc5052));
        // 个人故事
        colorMap.put(8, context.getResources().getColor(R.color.color_8761ff));
        // 讨论
        colorMap.put(9, context.getResources().getColor(R.color.color_42cc59));
        // 评测
        colorMap.put(12, context.getResources().getColor(R.color.color_12adbb));
        // 攻略
        colorMap.put(13, context.getResources().getColor(R.color.color_ff7e00));
        labelMap = new ConcurrentHashMap<>();
        labelMap.put(1, context.getString(R.string.comment));
        labelMap.put(3, context.getString(R.string.video));
        labelMap.put(8, context.getString(R.string.personal_story));
        labelMap.put(9, context.getString(R.string.discussion_txt));
        labelMap.put(13, context.getString(R.string.strategy_txt));
        labelMap.put(12, context.getString(R.string.evaluation_txt));
        // Only types 9, 13 and 3 have official labels, the same types that have official icons in
        // getTypeIcon.
        officialLabelMap = new ConcurrentHashMap<>();
        officialLabelMap.put(9, context.getString(R.string.offical_developer_comment));
        officialLabelMap.put(13, context.getString(R.string.offical_strategy));
        officialLabelMap.put(3, context.getString(R.string.offical_video));
    }

    public static int getTypeIcon(int type, int gameReplyType) {
        // gameReplyType 2 picks the official icon set and any other value picks the normal set; a
        // type absent from the chosen set returns 0, e.g. type 1 with gameReplyType 2.
        if (gameReplyType == 2) {
            switch (type) {
                case 9:
                    return R.drawable.type_view_point_offical_discussion;
                case 13:
                    return R.drawable.type_view_point_offical_strategy;
                case 3:
                    return R.drawable.type_view_point_offical_video;
            }
        } else {
            switch (type) {
                case 1:
                    return R.drawable.type_view_point_comment;
                case 13:
                    return R.drawable.type_view_point_strategy;
                case 9:
                    return R.drawable.type_view_point_discussion;
                case 3:
                    return R.drawable.type_view_point_video;
                case 12:
                    return R.drawable.type_view_point_evaluating;
                case 8:
                    return R.drawable.type_view_point_activity;
            }
        }

        return 0;
    }

    public static String getTypeLabel(int type, int gameReplyType) {
        if (!initialized) {
            initLabels();
        }
        // Only 1 and 2 are recognised: 1 reads the normal labels, 2 the official ones, and any
        // other value gives null, as does a type with no entry.
        return gameReplyType == 1 ? labelMap.get(type) : (gameReplyType == 2 ? officialLabelMap.get(type) : null);
    }


    public static boolean hasOfficialLabel(int type, int gameReplyType) {
        if (!initialized) {
            initLabels();
        }
        // Any gameReplyType other than 1 consults the official labels, so type 9 returns true for
        // gameReplyType 0 as well as 2; with 1 the result is always false.
        return gameReplyType != 1 ? !TextUtils.isEmpty(officialLabelMap.get(type)) : false;
    }

    public static int getTypeColor(int type) {
        if (!initialized) {
            initLabels();
        }
        // Colour ignores gameReplyType; a type without an entry, e.g. 2, yields 0.
        Integer color = colorMap.get(type);
        return color == null ? 0 : color;
    }

}
