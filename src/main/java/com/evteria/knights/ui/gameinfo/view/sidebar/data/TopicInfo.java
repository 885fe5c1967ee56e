package com.evteria.knights.ui.gameinfo.view.sidebar.data;

public class TopicInfo implements android.os.Parcelable {
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel d, int f) {}
}
