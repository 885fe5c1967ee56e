/*
 * Describes one reward treasure box and its prizes: an id, name, icon, description, limit count,
 * open status and a list of TreasureItemInfo prizes. fromProto builds it from a server message,
 * the Parcelable members carry it between components, and copyFrom overwrites one box with
 * another's values. The query methods read the prize list to tell whether any goods can be taken,
 * and whether a prize with several goods still lacks a choice.
 */
package com.evteria.knights.ui.friendinvite.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.proto.TreasureBoxInfoProto;
import com.evteria.knights.proto.TreasureItemInfoProto;
import com.evteria.knights.ui.friendinvite.event.FriendInviteEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝箱信息
 */
public class TreasureBoxInfo extends FriendInviteEvent implements Parcelable {

    private int treasureId;
    private List<TreasureItemInfo> items;
    private String name;
    private int limitCnt;
    private String icon;
    private String descript;
    private int status;

    public int getTreasureId() {
        return treasureId;
    }

    public List<TreasureItemInfo> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public int getLimitCnt() {
        return limitCnt;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescript() {
        return descript;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A box from the server always has a positive id.
     */
    public boolean isValid() {
        return treasureId > 0;
    }

    /**
     * Status 1 means opened; markOpened changes only this object's field.
     */
    public boolean isOpened() {
        return this.status == 1;
    }

    public void markOpened() {
        this.status = 1;
    }

    /**
     * Returns true as soon as any prize reports an available goods; a null or empty prize list
     * gives false.
     */
    public boolean hasAvailableItem() {
        if (items != null) {
            for (TreasureItemInfo itemInfo : items) {
                if (itemInfo.hasAvailableGoods()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A prize needs a choice only when it offers more than one goods and nothing is selected. For
     * example, a prize with 3 goods and no selection returns true, while a single-goods prize
     * never does.
     */
    public boolean hasUnselectedChoice() {
        if (items != null) {
            for (TreasureItemInfo itemInfo : items) {
                if (itemInfo.getGoods().size() > 1 && itemInfo.getSelectedGoods() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prizes that TreasureItemInfo.fromProto rejects come back null and are left out, so a box may
     * hold fewer prizes than the message. The box itself is built for any non-null message, even
     * one with a non-positive id.
     */
    public static TreasureBoxInfo fromProto(TreasureBoxInfoProto.TreasureBoxInfo treasureBoxInfo) {
        TreasureBoxInfo mTreasureBoxInfo = null;
        if (treasureBoxInfo != null) {
            mTreasureBoxInfo = new TreasureBoxInfo();
            mTreasureBoxInfo.treasureId = treasureBoxInfo.getTreasureId();
            mTreasureBoxInfo.items = new ArrayList<>();
            if (treasureBoxInfo.getItemInfoList() != null) {
                for (TreasureItemInfoProto.TreasureItemInfo itemInfo : treasureBoxInfo.getItemInfoList()) {
                    TreasureItemInfo mTreasureItemInfo = TreasureItemInfo.fromProto(itemInfo);
                    if (mTreasureItemInfo != null) {
                        mTreasureBoxInfo.items.add(mTreasureItemInfo);
                    }
                }
            }
            mTreasureBoxInfo.name = treasureBoxInfo.getName();
            mTreasureBoxInfo.limitCnt = treasureBoxInfo.getLimitCnt();
            mTreasureBoxInfo.icon = treasureBoxInfo.getIcon();
            mTreasureBoxInfo.descript = treasureBoxInfo.getDescript();
            mTreasureBoxInfo.status = treasureBoxInfo.getStatus();
        }
        return mTreasureBoxInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList stores each prize through its own Parcelable code, which does not write the
     * selected goods, so a box read back from a parcel has no selections. The order must match the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.treasureId);
        dest.writeList(this.items);
        dest.writeString(this.name);
        dest.writeInt(this.limitCnt);
        dest.writeString(this.icon);
        dest.writeString(this.descript);
        dest.writeInt(this.status);
    }

    public TreasureBoxInfo() {

    }

    protected TreasureBoxInfo(Parcel in) {
        this.treasureId = in.readInt();
        this.items = new ArrayList<>();
        // Passes TreasureItemInfo's class loader so readList can find that class when it rebuilds
        // each prize.
        in.readList(this.items, TreasureItemInfo.class.getClassLoader());
        this.name = in.readString();
        this.limitCnt = in.readInt();
        this.icon = in.readString();
        this.descript = in.readString();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<TreasureBoxInfo> CREATOR = new Parcelable.Creator<TreasureBoxInfo>() {
        @Override
        public TreasureBoxInfo createFromParcel(Parcel source) {
            return new TreasureBoxInfo(source);
        }

        @Override
        public TreasureBoxInfo[] newArray(int size) {
            return new TreasureBoxInfo[size];
        }
    };

    /**
     * The items list is shared by reference, not copied, so later changes to a prize or its
     * selection through either box show in both. A null argument leaves this box unchanged.
     */
    public void copyFrom(TreasureBoxInfo treasureBoxInfo) {
        if (treasureBoxInfo != null) {
            treasureId = treasureBoxInfo.getTreasureId();
            items = treasureBoxInfo.getItems();
            name = treasureBoxInfo.getName();
            limitCnt = treasureBoxInfo.getLimitCnt();
            icon = treasureBoxInfo.getIcon();
            descript = treasureBoxInfo.getDescript();
            status = treasureBoxInfo.getStatus();
        }
    }
}
