/*
 * Represents one prize slot in a treasure box, offering one or more GoodsInfo choices from which
 * one is picked. fromProto builds it and drops slots that ask for more than one pick.
 * chooseDefaultGoods fills a missing choice from the goods flagged as default, and getGoodsViews
 * turns the goods into selectable view items marked with the current choice. The chosen goods and
 * the cached views exist only in memory and are not written to a Parcel.
 */
package com.evteria.knights.ui.friendinvite.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.GoodsInfoProto;
import com.evteria.knights.proto.TreasureItemInfoProto;
import com.evteria.knights.ui.friendinvite.view.select_window.FriendInviteSelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖品记录
 */
public class TreasureItemInfo implements Parcelable {
    private int itemId;
    private String title;
    private List<GoodsInfo> goods;
    private int choiceCount;

    /**
     * Stays null until setSelectedGoods or chooseDefaultGoods makes a choice; a prize with one
     * goods is never given a default.
     */
    private GoodsInfo selectedGoods;
    private List<FriendInviteSelectItem> goodsViews;

    public GoodsInfo getSelectedGoods() {
        return selectedGoods;
    }

    public void setSelectedGoods(GoodsInfo selectedGoods) {
        this.selectedGoods = selectedGoods;
    }

    /**
     * Takes the first goods flagged as default, in list order; if none is flagged, the selection
     * stays null. Call it before getGoodsViews, because the views are cached with whatever
     * selection exists when they are first built.
     */
    public void chooseDefaultGoods() {
        if (goods != null && goods.size() > 1 && selectedGoods == null) {
            for (GoodsInfo goodsInfo : goods) {
                if (goodsInfo.isDefaultChoice()) {
                    selectedGoods = goodsInfo;
                    return;
                }
            }
        }
    }

    /**
     * Built once and then cached, so a later setSelectedGoods does not change the selected flag of
     * cached views. Goods are matched by goods id. goods must be non-null, and the no-arg constructor
     * leaves it null.
     */
    public List<FriendInviteSelectItem> getGoodsViews() {
        if (goodsViews == null) {
            goodsViews = new ArrayList<>();
            for (GoodsInfo goodsInfo : goods) {
                goodsViews.add(new FriendInviteSelectItem(itemId, goodsInfo, (selectedGoods != null && selectedGoods.getGoodsId() == goodsInfo.getGoodsId())));
            }
        }
        return goodsViews;
    }

    public int getItemId() {
        return itemId;
    }

    public List<GoodsInfo> getGoods() {
        return goods;
    }

    /**
     * A slot with several goods must have a choice count of exactly 1, or it is logged and null is
     * returned. For example, 3 goods with a choice count of 2 gives null, 3 goods with a count of
     * 1 is kept, and a single goods passes whatever the count.
     */
    public static TreasureItemInfo fromProto(TreasureItemInfoProto.TreasureItemInfo treasureItemInfo) {
        TreasureItemInfo mTreasureItemInfo = null;
        if (treasureItemInfo != null) {
            mTreasureItemInfo = new TreasureItemInfo();
            mTreasureItemInfo.itemId = treasureItemInfo.getItemId();
            mTreasureItemInfo.title = treasureItemInfo.getTitle();
            mTreasureItemInfo.goods = new ArrayList<>();
            if (treasureItemInfo.getGoodsInfoList() != null) {
                for (GoodsInfoProto.GoodsInfo goodsInfo : treasureItemInfo.getGoodsInfoList()) {
                    GoodsInfo mGoodsInfo = GoodsInfo.fromProto(goodsInfo);
                    if (mGoodsInfo != null) {
                        mTreasureItemInfo.goods.add(mGoodsInfo);
                    }
                }
            }
            mTreasureItemInfo.choiceCount = treasureItemInfo.getChoiceCnt();
            if (mTreasureItemInfo.goods.size() > 1 && mTreasureItemInfo.choiceCount != 1) {
                LogSettings.logFormat("TreasureItemInfo multi choose one! itemId:" + mTreasureItemInfo.getItemId());
                mTreasureItemInfo = null;
            }
        }
        return mTreasureItemInfo;
    }

    /**
     * A null or empty goods list gives false.
     */
    public boolean hasAvailableGoods() {
        if (goods != null) {
            for (GoodsInfo goodsInfo : goods) {
                if (goodsInfo.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the id, title, goods and choice count are written, in the order the Parcel constructor
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemId);
        dest.writeString(this.title);
        dest.writeList(this.goods);
        dest.writeInt(this.choiceCount);
    }

    public TreasureItemInfo() {

    }

    protected TreasureItemInfo(Parcel in) {
        this.itemId = in.readInt();
        this.title = in.readString();
        this.goods = new ArrayList<>();
        in.readList(this.goods, GoodsInfo.class.getClassLoader());
        this.choiceCount = in.readInt();
    }

    public static final Parcelable.Creator<TreasureItemInfo> CREATOR = new Parcelable.Creator<TreasureItemInfo>() {
        @Override
        public TreasureItemInfo createFromParcel(Parcel source) {
            return new TreasureItemInfo(source);
        }

        @Override
        public TreasureItemInfo[] newArray(int size) {
            return new TreasureItemInfo[size];
        }
    };
}
