/*
 * Collects the rows of a mixed content block from protobuf, converting each Horizontal and keeping
 * only rows that Horizontal.fromProto accepts. A null input, or one where no row survives, yields
 * null, so a MixedContent built this way always has at least one row. Only the row list goes into
 * the Parcel.
 */
package com.evteria.knights.ui.comment.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.proto.ViewpointInfoProto;

import java.util.ArrayList;
import java.util.List;

public class MixedContent implements Parcelable {
    private List<Horizontal> rows;

    public List<Horizontal> getRows() {
        return rows;
    }

    public static MixedContent fromProto(ViewpointInfoProto.MixedContent mixedContent) {
        if (mixedContent == null) {
            return null;
        }
        MixedContent info = new MixedContent();
        info.rows = new ArrayList<>();
        if (mixedContent.getHorizontalList() != null) {
            Horizontal row;
            // Example: three rows with template types 0, 2 and 3, where the type 3 row has no
            // usable items, leave one row. If all three were rejected, the method would return
            // null.
            for (ViewpointInfoProto.Horizontal itemProto : mixedContent.getHorizontalList()) {

                row = Horizontal.fromProto(itemProto);
                if (row != null) {
                    info.rows.add(row);
                }
            }
        }
        if (info.rows.isEmpty()) {
            return null;
        }
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.rows);
    }

    public MixedContent() {
    }

    /**
     * The list is created before reading, so rows is non-null after unparceling.
     */
    protected MixedContent(Parcel in) {
        this.rows = new ArrayList<>();
        in.readList(this.rows, Horizontal.class.getClassLoader());
    }

    public static final Parcelable.Creator<MixedContent> CREATOR = new Parcelable.Creator<MixedContent>() {
        public MixedContent create(Parcel source) {return new MixedContent(source);}

        public MixedContent[] createArray(int size) {return new MixedContent[size];}

        @Override
        public MixedContent createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public MixedContent[] newArray(int size) {
            return createArray(size);
        }
    };
}
