/*
 * Turns a game colligate-info response into the sidebar summary: topics, activity items, per-type
 * cup counts for cup types 1 to 4, an overall progress over types 1 to 3, and an optional
 * conquer-cup user. Only the static parse fills an instance, and the class has no setters.
 * HolyCupItemData and AdditionalInfoItem read it to build their rows.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.data;

import com.evteria.knights.model.User;
import com.evteria.knights.proto.GameUserHolyCupProto;
import com.evteria.knights.proto.SimpleTopicInfoProto;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.proto.WineHouseSimpleInfoProto;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.TopicItemData;

import java.util.ArrayList;
import java.util.List;

public class ColligateInfo {
    /**
     * Ratio of user cups to total cups over types 1 to 3; it is set to 1.0 when that total is 0.
     */
    private float cupProgress;
    /**
     * For each type 1 to 4, the CupCount field holds the response's total cup count and the
     * CupUserCount field its user cup count. A type missing from the response stays 0.
     */
    private int firstCupCount;
    private int firstCupUserCount;
    private int secondCupCount;
    private int secondCupUserCount;
    private int thirdCupCount;
    private int thirdCupUserCount;
    private int fourthCupCount;
    private int fourthCupUserCount;
    private long newestTimestamp;
    private List<TopicInfo> topics;
    private List<TopicItemData> actItems;
    /**
     * Null unless the response carries conquer cup info whose user has a uid above 0.
     */
    private User conquerUser;

    public List<TopicInfo> getTopics() {
        return topics;
    }

    public List<TopicItemData> getActItems() {
        return actItems;
    }

    public User getConquerUser() {
        return conquerUser;
    }

    public int getFourthCupUserCount() {
        return fourthCupUserCount;
    }

    public int getFourthCupCount() {
        return fourthCupCount;
    }

    public int getFirstCupUserCount() {
        return firstCupUserCount;
    }

    public int getFirstCupCount() {
        return firstCupCount;
    }

    public int getSecondCupUserCount() {
        return secondCupUserCount;
    }

    public int getSecondCupCount() {
        return secondCupCount;
    }

    public int getThirdCupUserCount() {
        return thirdCupUserCount;
    }

    public int getThirdCupCount() {
        return thirdCupCount;
    }

    public float getCupProgress() {
        return cupProgress;
    }

    public static ColligateInfo parse(ViewpointProto.GetGameColligateInfoRsp rsp) {
        // A missing response or any non-zero return code yields null, so callers must handle null.
        if (rsp == null || rsp.getRetCode() != 0) {
            return null;
        }
        ColligateInfo colligateInfo = new ColligateInfo();
        colligateInfo.newestTimestamp = rsp.getNewestFeedTimestamp();
        colligateInfo.topics = new ArrayList<>();
        colligateInfo.actItems = new ArrayList<>();
        // Topic and activity entries are converted in list order. Both lists are non-null even
        // when empty.
        if (rsp.getTopicList() != null) {
            for (SimpleTopicInfoProto.SimpleTopicInfo info : rsp.getTopicList()) {
                colligateInfo.topics.add(TopicInfo.fromProto(info));
            }
        }
        if (rsp.getSimpileInfosList() != null) {
            for (WineHouseSimpleInfoProto.WineHouseSimpleInfo info : rsp.getSimpileInfosList()) {
                colligateInfo.actItems.add(TopicItemData.fromInfo(info));
            }
        }
        // Entries are matched by cup type 1 to 4 and any other type is ignored. Entries without a
        // holy cup are skipped, and a repeated type overwrites the earlier counts.
        if (rsp.getGameUserGetHolyCupList() != null && !rsp.getGameUserGetHolyCupList().isEmpty()) {
            for (GameUserHolyCupProto.GameUserHolyCup cup : rsp.getGameUserGetHolyCupList()) {
                if (cup.getHolyCup() == null) {
                    continue;
                }
                switch (cup.getHolyCup().getCupType()) {
                    case 1:
                        colligateInfo.firstCupUserCount = cup.getUserHolyCupCount();
                        colligateInfo.firstCupCount = cup.getHolyCupCount();
                        break;
                    case 2:
                        colligateInfo.secondCupUserCount = cup.getUserHolyCupCount();
                        colligateInfo.secondCupCount = cup.getHolyCupCount();
                        break;
                    case 3:
                        colligateInfo.thirdCupUserCount = cup.getUserHolyCupCount();
                        colligateInfo.thirdCupCount = cup.getHolyCupCount();
                        break;
                    case 4:
                        colligateInfo.fourthCupUserCount = cup.getUserHolyCupCount();
                        colligateInfo.fourthCupCount = cup.getHolyCupCount();
                        break;
                    default:
                        break;
                }
            }
        }
        // 进度只统计前三种杯
        int totalCount = colligateInfo.firstCupCount + colligateInfo.secondCupCount + colligateInfo.thirdCupCount;
        // For example, totals 4, 3 and 3 with user counts 2, 1 and 0 give 3 / 10 = 0.3. The fourth
        // type never affects this value.
        if (totalCount > 0) {
            colligateInfo.cupProgress = (colligateInfo.firstCupUserCount + colligateInfo.secondCupUserCount
                    + colligateInfo.thirdCupUserCount) * 1.0f / totalCount;
        } else {
            // With no cups at all in the first three types, progress counts as complete.
            colligateInfo.cupProgress = 1.0f;
        }
        User user = new User(rsp.getConquerCupInfo().getUserInfo());
        // The user is kept only when conquer cup info is present and the uid is positive;
        // otherwise conquerUser stays null.
        if (rsp.hasConquerCupInfo()) {
            if (user.getUid() > 0) {
                colligateInfo.conquerUser = user;
            }
        }
        return colligateInfo;
    }
}
