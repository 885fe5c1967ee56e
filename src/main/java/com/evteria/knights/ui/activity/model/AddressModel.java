/*
 * Holds one delivery address entry and moves it between three forms: a
 * UserInfoProto.NewAddressInfo whose address string is JSON, the JSON text built by toJson, and an
 * Android Parcel for passing between components. The proto constructor reads addressId from the
 * proto and reads the contact and location fields from the JSON. toJson writes the same JSON keys
 * back but leaves out addressId and selected. Only the Parcel form carries every field, including
 * the list selection flag.
 */
package com.evteria.knights.ui.activity.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.log.LogFacade;
import com.evteria.knights.proto.UserInfoProto;

import org.json.JSONObject;

public class AddressModel implements Parcelable {

    //地址id
    private int addressId;
    //联系人的手机号
    private String phoneNum;
    //联系人的名字
    private String receivingPeople;
    //联系人的QQ号
    private String qqNum;
    //联系人的米聊号
    private String miId;
    //详细地址信息
    private String detailAddress;
    //省份
    private String province;
    //城市
    private String city;
    //城镇
    private String district;

    /**
     * UI-only flag that is never read from or written to JSON, so it survives a Parcel round trip
     * but not toJson.
     */
    private boolean selected;//是否选中

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setReceivingPeople(String receivingPeople) {
        this.receivingPeople = receivingPeople;
    }

    public void setQqNum(String qqNum) {
        this.qqNum = qqNum;
    }

    public void setMiId(String mi_id) {
        this.miId = mi_id;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public AddressModel() {

    }

    /**
     * Starts with all string fields null and addressId 0. A null proto leaves the object in that
     * state, and an empty address string leaves only addressId set.
     */
    public AddressModel(UserInfoProto.NewAddressInfo addressInfo) {

        if (addressInfo != null) {
            this.addressId = addressInfo.getAddressId();
            String address = addressInfo.getAddress();
            if (!TextUtils.isEmpty(address)) {
                try {
                    // Malformed text throws here before any field is assigned, so for input such
                    // as not-json the catch leaves every string field null while addressId keeps
                    // the proto value. optString gives an empty string for a missing key rather
                    // than null.
                    JSONObject jsonObject = new JSONObject(address);
                    receivingPeople = jsonObject.optString("receiving_people");
                    phoneNum = jsonObject.optString("phone_num");
                    qqNum = jsonObject.optString("qq_num");
                    detailAddress = jsonObject.optString("detail_address");
                    province = jsonObject.optString("province");
                    city = jsonObject.optString("city");
                    district = jsonObject.optString("district");
                    miId = jsonObject.optString("mi_id");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getAddressId() {
        return addressId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getReceivingPeople() {
        return receivingPeople;
    }

    public String getQqNum() {
        return qqNum;
    }

    public String getMiId() {
        return miId;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Android's JSONObject.put removes a key whose value is null, so unset fields are absent from
     * the output rather than written as null. Returns null only if building the string throws,
     * after logging the error.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        String str = null;
        try {
            obj.put("receiving_people", receivingPeople);
            obj.put("phone_num", phoneNum);
            obj.put("detail_address", detailAddress);
            obj.put("qq_num", qqNum);
            obj.put("mi_id", miId);
            obj.put("province", province);
            obj.put("city", city);
            obj.put("district", district);
            str = obj.toString();
        } catch (Throwable e) {
            LogFacade.error("", "", e);
        }
        return str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: the Parcel constructor must read the same fields in
        // exactly this order, and any field added here needs a matching read there.
        dest.writeInt(this.addressId);
        dest.writeString(this.phoneNum);
        dest.writeString(this.receivingPeople);
        dest.writeString(this.qqNum);
        dest.writeString(this.miId);
        dest.writeString(this.detailAddress);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        // selected travels as a single byte, 1 for true and 0 otherwise; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected AddressModel(Parcel in) {
        this.addressId = in.readInt();
        this.phoneNum = in.readString();
        this.receivingPeople = in.readString();
        this.qqNum = in.readString();
        this.miId = in.readString();
        this.detailAddress = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.selected = in.readByte() != 0;
    }

    /**
     * Required by Parcelable so Intents and Bundles can rebuild the model, for example from the
     * address_model extra; it delegates to the protected Parcel constructor.
     */
    public static final Creator<AddressModel> CREATOR = new Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel source) {
            return new AddressModel(source);
        }

        @Override
        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };
}
