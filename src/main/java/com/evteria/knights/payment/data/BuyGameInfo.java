/*
 * Holds one purchased-game order record and moves it between two forms. fromProto copies a
 * PayProto.BuyGameInfo message into a new instance and keeps it only if isValid accepts it.
 * writeToParcel and the Parcel constructor, reached through CREATOR, carry the same eleven fields
 * across Android component or process boundaries. The class has no setters, so after construction
 * the fields are only read through the getters.
 */
package com.evteria.knights.payment.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.proto.PayProto;

public class BuyGameInfo implements Parcelable {
    /**
     * ID of the game has been buy
     */
    private long gameId;

    /**
     * Game name
     */
    private String gameName;

    /**
     * Game icon
     */
    private String icon;

    /**
     * The order ID
     */
    private String orderId;

    /**
     * Timestamp of the order
     */
    private long orderTs;

    /**
     * Actual price of the order
     */
    private int actualPrice;

    /**
     * Regular price of the game
     */
    private int price;

    /**
     * 订单状态
     */
    private int status;

    /**
     * 是否可以退款
     */
    private boolean canRefund = false;

    /**
     * 退款截止时间（小时）
     */
    private int refundHour;

    /**
     * 退款截止时间（时间戳）
     */
    private long refundEndTs;

    public BuyGameInfo() {
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them (price before actualPrice, and
     * orderTs after both). A change on one side must be mirrored on the other, or every later
     * field is read from the wrong position. Unlike fromProto, no validity check runs here, so an
     * unparcelled record may have gameId 0 or no orderId.
     */
    public BuyGameInfo(Parcel in) {
        gameId = in.readLong();
        gameName = in.readString();
        icon = in.readString();
        orderId = in.readString();
        price = in.readInt();
        actualPrice = in.readInt();
        orderTs = in.readLong();
        status = in.readInt();
        // The boolean travels as a byte: 1 means true, and any other value means false.
        canRefund = in.readByte() == 1;
        refundHour = in.readInt();
        refundEndTs = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(gameId);
        dest.writeString(gameName);
        dest.writeString(icon);
        dest.writeString(orderId);
        dest.writeInt(price);
        dest.writeInt(actualPrice);
        dest.writeLong(orderTs);
        dest.writeInt(status);
        dest.writeByte((byte) (canRefund ? 1 : 0));
        dest.writeInt(refundHour);
        dest.writeLong(refundEndTs);
    }

    public static final Parcelable.Creator<BuyGameInfo> CREATOR = new Parcelable.Creator<BuyGameInfo>() {
        public BuyGameInfo createFromParcel(Parcel in) {
            return new BuyGameInfo(in);
        }

        public BuyGameInfo[] newArray(int size) {
            return new BuyGameInfo[size];
        }
    };

    /**
     * Returns null both when data is null and when the copied record fails isValid, so callers get
     * either a usable record or null. Example: a message with gameId 42 and an empty orderId
     * yields null.
     */
    public static BuyGameInfo fromProto(PayProto.BuyGameInfo data) {
        if (data != null) {
            BuyGameInfo buyGameInfo = new BuyGameInfo();

            buyGameInfo.gameId = data.getGameId();
            buyGameInfo.gameName = data.getGameName();
            buyGameInfo.icon = data.getIcon();
            buyGameInfo.orderId = data.getOrderId();
            buyGameInfo.price = data.getPrice();
            buyGameInfo.actualPrice = data.getActualPrice();
            buyGameInfo.orderTs = data.getOrderTs();
            buyGameInfo.status = data.getStatus();
            buyGameInfo.canRefund = data.getCanRefund();
            buyGameInfo.refundHour = data.getRefundHour();
            buyGameInfo.refundEndTs = data.getRefundEndTs();

            if (isValid(buyGameInfo)) {
                return buyGameInfo;
            }
        }

        return null;
    }

    /**
     * A record is valid only if it is non-null, its gameId is above zero and its orderId is
     * neither null nor empty. Price, status and the refund fields are not checked.
     */
    public static boolean isValid(BuyGameInfo buyGameInfo) {
        return (buyGameInfo != null) && (buyGameInfo.getGameId() > 0) && (!TextUtils.isEmpty(buyGameInfo.getOrderId()));
    }

    public long getGameId() {
        return gameId;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getOrderTs() {
        return orderTs;
    }

    public String getIcon() {
        return icon;
    }

    public String getGameName() {
        return gameName;
    }

    public int getActualPrice() {
        return actualPrice;
    }

    public int getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public boolean getCanRefund() {
        return canRefund;
    }

    public int getRefundHour() {
        return refundHour;
    }

    public long getRefundEndTs() {
        return refundEndTs;
    }
}
