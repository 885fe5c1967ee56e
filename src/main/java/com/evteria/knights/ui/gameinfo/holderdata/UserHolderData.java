/*
 * Holds one user entry for a recommend list, tagged with the user item type, with a selected flag
 * set through setSelected. Instances come from a relation user or a search result, and each
 * factory returns null for null input.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import com.evteria.knights.ui.gameinfo.data.GameRecommendItemType;
import com.evteria.knights.ui.personal.model.RelationUserInfoModel;
import com.evteria.knights.ui.search.model.UserSearchItem;

public class UserHolderData extends TypedHolderData {
    private long userId;
    private String userName;
    /**
     * Avatar held as a number, copied from the source's getAvatar.
     */
    private long avatar;
    private String nickname;
    /**
     * Starts false in both factories; only setSelected changes it.
     */
    private boolean selected = false;

    public UserHolderData() {

        this.type = GameRecommendItemType.TYPE_USER;
    }

    public static UserHolderData fromRelationUser(RelationUserInfoModel relationUser) {
        UserHolderData holderData;
        if (relationUser == null) {
            holderData = null;
        } else {
            // relationUser.getUser() must be non-null here, since each of the four reads below
            // calls it without a check.
            holderData = new UserHolderData();
            {
                holderData.userId = relationUser.getUser().getUuid();
                holderData.nickname = relationUser.getUser().getNickname();
                // userName and nickname both take the source nickname on this path.
                holderData.userName = relationUser.getUser().getNickname();
                holderData.avatar = relationUser.getUser().getAvatar();
            }
        }
        return holderData;
    }

    /**
     * Returns null for null input. Only userId, userName and avatar are set, so nickname stays
     * null.
     */
    public static UserHolderData fromSearchResult(UserSearchItem searchUser) {
        UserHolderData holderData = null;
        if (searchUser == null) {
            return holderData;
        } else {
            holderData = new UserHolderData();

            holderData.userId = searchUser.getUuid();
            holderData.userName = searchUser.getNickname();
            holderData.avatar = searchUser.getAvatar();

            return holderData;
        }
    }

    public long getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public long getAvatar() {
        return this.avatar;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
