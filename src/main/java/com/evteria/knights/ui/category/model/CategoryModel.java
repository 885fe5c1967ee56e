/*
 * Builds a category and its subcategory entries from JSON, and carries both across Android
 * parcels. The JSON constructor fills the entries, flags the category compact when it has three or
 * fewer, and for more than six inserts a type 1 placeholder at index 5 that the main item view
 * draws as an expand button. That view's expand handler later removes the placeholder, pads the
 * list and splits the overflow into page categories built with the no-argument constructor,
 * setType(2) and setSubCategories.
 */
package com.evteria.knights.ui.category.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryModel extends CategoryBaseModel implements Parcelable {
    private String name;
    private int tagId;// 分类id
    private String pic;// 分类logo
    private ArrayList<SubCategoryModel> subCategories;

    private boolean expanded;// 是否展开
    /**
     * True when the JSON held three or fewer subcategories; set only by the JSON constructor and
     * the parcel constructor.
     */
    private boolean compact;
    private String actUrl;

    public CategoryModel() {

    }

    /**
     * A null object leaves every field at its default, including type 0 and expanded false.
     */
    public CategoryModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.pic = jsonObject.optString("pic");
        this.tagId = jsonObject.optInt("tagId");
        this.actUrl = jsonObject.optString("actUrl");
        this.name = jsonObject.optString("name");
        JSONArray subArray = jsonObject.optJSONArray("subTags");
        // Without subcategories the constructor returns before expanded = true and setType(1), so
        // such a category keeps type 0 and is not expanded.
        if (subArray == null || subArray.length() == 0) {
            return;
        }
        subCategories = new ArrayList<>(subArray.length());
        for (int i = 0; i < subArray.length(); i++) {
            SubCategoryModel subCategoryModel = new SubCategoryModel(subArray.optJSONObject(i));
            subCategories.add(subCategoryModel);
        }
        if (subCategories.size() > 3) {
            compact = false;
        } else {
            compact = true;
        }
        // Example: 8 entries become 9, with the placeholder at index 5 and the sixth and later
        // entries shifted one place, so the button takes the last of the six visible slots.
        // Exactly 6 entries get no placeholder.
        if (subCategories.size() > 6) {//  加载更多
            SubCategoryModel subCategoryModel = new SubCategoryModel();
            subCategoryModel.type = 1;
            subCategories.add(5, subCategoryModel);
        }

        this.expanded = true;
        this.setType(1);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected CategoryModel(Parcel in) {
        name = in.readString();
        tagId = in.readInt();
        pic = in.readString();
        actUrl = in.readString();
        subCategories = in.createTypedArrayList(SubCategoryModel.CREATOR);
        expanded = in.readByte() != 0;
        compact = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(tagId);
        dest.writeString(pic);
        dest.writeString(actUrl);
        dest.writeTypedList(subCategories);
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeByte((byte) (compact ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
        @Override
        public CategoryModel createFromParcel(Parcel in) {
            return new CategoryModel(in);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * A null or empty list leaves the current entries unchanged; otherwise the elements are copied
     * into a new list, so passing a subList view of another category's list does not tie the two
     * lists together.
     */
    public void setSubCategories(List<SubCategoryModel> subCategories) {
        if (AppUtils.isListEmpty(subCategories)) {
            return;
        }
        this.subCategories = new ArrayList<>(subCategories.size());
        this.subCategories.addAll(subCategories);
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getActUrl() {
        return actUrl;
    }

    public ArrayList<SubCategoryModel> getSubCategories() {
        return subCategories;
    }


    /**
     * The main item's expand handler calls this with type 2 to append a footer entry.
     */
    public static SubCategoryModel createSubCategory(int type) {
        SubCategoryModel subCategoryModel = new SubCategoryModel();
        subCategoryModel.type = type;
        return subCategoryModel;
    }

    public static class SubCategoryModel implements Parcelable {
        private String name;
        private int tagId;// 标签id
        private String actUrl;
        private int type; // 0 表示正常的   1 表示展开按钮 2 footer
        private int id;

        public SubCategoryModel() {

        }

        /**
         * Pulls a numeric id from the actUrl query parameter named id, for example an actUrl
         * ending in ?id=42 gives id 42; a missing, empty or non-digit value leaves id at 0. A
         * digit string too large for an int makes Integer.valueOf throw NumberFormatException,
         * which is not caught here.
         */
        public SubCategoryModel(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            this.name = jsonObject.optString("name");
            this.tagId = jsonObject.optInt("tagId");
            this.actUrl = jsonObject.optString("actUrl");
            if (!TextUtils.isEmpty(actUrl)) {
                String id = Uri.parse(actUrl).getQueryParameter("id");
                if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                    this.id = Integer.valueOf(id);
                }
            }
            this.type = 0;
        }

        public String getName() {
            return name;
        }

        public int getTagId() {
            return tagId;
        }

        public String getActUrl() {
            return actUrl;
        }

        public int getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.tagId);
            dest.writeString(this.actUrl);
            dest.writeInt(this.type);
            dest.writeInt(this.id);
        }

        protected SubCategoryModel(Parcel in) {
            this.name = in.readString();
            this.tagId = in.readInt();
            this.actUrl = in.readString();
            this.type = in.readInt();
            this.id = in.readInt();
        }

        public static final Creator<SubCategoryModel> CREATOR = new Creator<SubCategoryModel>() {
            @Override
            public SubCategoryModel createFromParcel(Parcel source) {
                return new SubCategoryModel(source);
            }

            @Override
            public SubCategoryModel[] newArray(int size) {
                return new SubCategoryModel[size];
            }
        };
    }

}
