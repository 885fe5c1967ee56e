/*
 * Describes where a page view or event came from, as one node holding origin, detail, page, type,
 * page name, page id and trace strings, linked to a parent OriginModel and a ChildOriginModel.
 * toJson flattens the node and its links into nested JSON with short keys, which the report
 * classes embed. writeToParcel and the Parcel constructor carry the same links recursively, and
 * clone copies the node together with copies of its parent and child.
 */
package com.evteria.knights.report;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class OriginModel implements Parcelable, Cloneable {

    public String origin;

    public String originDetail;

    public String page;

    /**
     * Serialised under "c" and parcelled and cloned with its own ChildOriginModel methods.
     */
    public ChildOriginModel child;

    /**
     * toJson, writeToParcel and clone all follow this link recursively, so the parent chain has to
     * end in null.
     */
    public OriginModel parent;

    public String type;

    public String pageName;

    public String pageId;

    public String trace;

    public OriginModel() {

    }

    /**
     * Keys are "o" origin, "od" detail, "p" page, "t" type, "pn" page name, "pi" page id, "tr"
     * trace, "c" child and "n" parent, with parent
     * and child serialised recursively. Any exception gives null, which callers check for.
     */
    public JSONObject toJson() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            // The origin key is always attempted, even for an empty string. A null origin leaves
            // "o" out because JSONObject.put with null removes the mapping.
            jo.put("o", this.origin);
            if (!TextUtils.isEmpty(this.originDetail)) {
                jo.put("od", this.originDetail);
            }
            if (!TextUtils.isEmpty(this.page)) {
                jo.put("p", this.page);
            }
            if (!TextUtils.isEmpty(this.type)) {
                jo.put("t", this.type);
            }
            if (!TextUtils.isEmpty(this.pageName)) {
                jo.put("pn", this.pageName);
            }
            if (!TextUtils.isEmpty(this.pageId)) {
                jo.put("pi", this.pageId);
            }
            if (!TextUtils.isEmpty(this.trace)) {
                jo.put("tr", this.trace);
            }
            if (this.child != null) {
                jo.put("c", this.child.toJson());
            }
            if (this.parent != null) {
                jo.put("n", this.parent.toJson());
            }
        } catch (Exception e) {
            jo = null;
        }
        return jo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.origin);
        dest.writeString(this.originDetail);
        dest.writeString(this.page);
        // Nested models are written in place and read back in the same positions using their own
        // class loaders.
        dest.writeParcelable(this.child, flags);
        dest.writeParcelable(this.parent, flags);
        dest.writeString(this.type);
        dest.writeString(this.pageName);
        dest.writeString(this.pageId);
        dest.writeString(this.trace);
    }

    protected OriginModel(Parcel in) {
        this.origin = in.readString();
        this.originDetail = in.readString();
        this.page = in.readString();
        this.child = in.readParcelable(ChildOriginModel.class.getClassLoader());
        this.parent = in.readParcelable(OriginModel.class.getClassLoader());
        this.type = in.readString();
        this.pageName = in.readString();
        this.pageId = in.readString();
        this.trace = in.readString();
    }

    public static final Parcelable.Creator<OriginModel> CREATOR = new Parcelable.Creator<OriginModel>() {
        @Override
        public OriginModel createFromParcel(Parcel source) {return new OriginModel(source);}

        @Override
        public OriginModel[] newArray(int size) {return new OriginModel[size];}
    };

    @Override
    protected Object clone() throws CloneNotSupportedException {

        // super.clone already copies every field shallowly. Reassigning the strings changes
        // nothing, because strings are immutable and shared.
        OriginModel newModel = (OriginModel) super.clone();
        newModel.origin = origin;
        newModel.originDetail = originDetail;
        newModel.type = type;
        newModel.page = page;
        // Replacing parent and child with their own clones means the copy's chain can be changed
        // without touching the original's.
        if (this.parent != null) {
            newModel.parent = (OriginModel) parent.clone();
        }
        if (this.child != null) {
            newModel.child = (ChildOriginModel) child.clone();
        }
        return newModel;
    }
}
