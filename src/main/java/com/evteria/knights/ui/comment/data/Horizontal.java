/*
 * Builds one row of mixed content from protobuf: a template type, a position index and ContentRow
 * items converted from each VerticalInRow. A row whose template type is not positive, or that ends
 * up with no usable items, is rejected by returning null, and MixedContent drops such rows.
 * Position index, items and template type go into the Parcel in that order.
 */
package com.evteria.knights.ui.comment.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.proto.ViewpointInfoProto;

import java.util.ArrayList;
import java.util.List;

public class Horizontal implements Parcelable {
    private int positionIndex;
    private List<ContentRow> items;
    private int templateType;

    public List<ContentRow> getItems() {
        return items;
    }

    public int getTemplateType() {
        return templateType;
    }

    /**
     * The argument must be non-null; it is dereferenced at once without a check.
     */
    public static Horizontal fromProto(ViewpointInfoProto.Horizontal horizontal) {
        Horizontal info = new Horizontal();
        info.templateType = horizontal.getTemplateType();
        // A template type of 0 or less rejects the row before any other field is read.
        if (info.templateType <= 0) {
            return null;
        }
        info.positionIndex = horizontal.getPositionIndex();
        info.items = new ArrayList<>();
        if (horizontal.getVerticalInRowList() != null) {
            ContentRow item;
            for (ViewpointInfoProto.VerticalInRow itemProto : horizontal.getVerticalInRowList()) {
                item = ContentRow.fromProto(itemProto);
                // Items that ContentRow.fromProto turns into null are dropped. If every item is
                // dropped, the row itself becomes null.
                if (item != null) {
                    info.items.add(item);
                }
            }
        }
        if (info.items.isEmpty()) {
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
        // The order must match the Parcel constructor.
        dest.writeInt(this.positionIndex);
        dest.writeList(this.items);
        dest.writeInt(this.templateType);
    }

    public Horizontal() {
    }

    protected Horizontal(Parcel in) {
        this.positionIndex = in.readInt();
        // Unparceling always yields a non-null items list.
        this.items = new ArrayList<>();
        in.readList(this.items, ContentRow.class.getClassLoader());
        this.templateType = in.readInt();
    }

    public static final Parcelable.Creator<Horizontal> CREATOR = new Parcelable.Creator<Horizontal>() {
        public Horizontal create(Parcel source) {return new Horizontal(source);}

        public Horizontal[] createArray(int size) {return new Horizontal[size];}

        @Override
        public Horizontal createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public Horizontal[] newArray(int size) {
            return createArray(size);
        }
    };
}
