package com.evteria.knights.entity;

public class Counter implements android.os.Parcelable {
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel d, int f) {}
}
