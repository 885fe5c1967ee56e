package com.evteria.knights.ui.comment.data;

public class ReplyInfo implements android.os.Parcelable {
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel d, int f) {}
}
