/*
 * Renders a titled block with an icon and up to two rows of tag buttons built at bind time from a
 * CategoryHotModel. Each tag view keeps its SubCategoryModel as the view tag and this item as its
 * click listener, so onClick can open the tag's actUrl. Views, sizes and colors are read in
 * onFinishInflate, which must run before bind.
 */
package com.evteria.knights.ui.category.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.category.model.CategoryHotModel;
import com.evteria.knights.ui.category.model.CategoryModel;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.List;

public class CategoryHotCategoryItem extends LinearLayout implements View.OnClickListener {
    private TextView title;
    private RecyclerImageView icon;
    private LinearLayout firstContainer;
    private LinearLayout secondContainer;
    private int iconSize;
    private int position;
    private CategoryHotModel hotCategory;
    private int tagMarginRight;
    private int tagHeight;
    private int tagWidth;
    private int tagTextColor;
    private int tagTextSize;

    public CategoryHotCategoryItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(CategoryHotModel categoryHotModel, int position) {
        this.hotCategory = categoryHotModel;
        this.position = position;
        if (hotCategory == null) {
            return;
        }
        this.title.setText(hotCategory.getTitle());
        ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(iconSize, hotCategory.getIcon()));
        ImageLoader.getInstance().load(imageUrl, icon, 0);

        // Removing old tag views first keeps a rebind from appending to the tags of an earlier
        // model.
        firstContainer.removeAllViews();
        secondContainer.removeAllViews();
        if (AppUtils.isListEmpty(hotCategory.getTags())) {
            return;
        }
        // Example: 7 tags put indices 0 to 3 in the first row and 4 to 6 in the second; 4 tags
        // fill the first row alone and hide the second. The second row has no upper limit in code.
        if (hotCategory.getTags().size() > 4) {
            secondContainer.setVisibility(VISIBLE);
            addTags(hotCategory.getTags().subList(0, 4), firstContainer);
            addTags(hotCategory.getTags().subList(4, hotCategory.getTags().size()), secondContainer);
        } else {
            addTags(hotCategory.getTags(), firstContainer);
            secondContainer.setVisibility(GONE);
        }
    }

    /**
     * Skips a null or empty list and a null container.
     */
    private void addTags(List<CategoryModel.SubCategoryModel> tags, LinearLayout containerView) {
        if (AppUtils.isListEmpty(tags) || containerView == null) {
            return;
        }

        for (CategoryModel.SubCategoryModel tag : tags) {
            containerView.addView(createTagView(tag));
        }
    }

    /**
     * Returns null for a null tag. Otherwise the view gets fixed width and height, a right margin,
     * text size and color from the values cached in onFinishInflate, and holds the tag model so
     * the shared click handler can find it.
     */
    private TextView createTagView(CategoryModel.SubCategoryModel tag) {
        TextView textView = null;
        if (tag == null) {
            return textView;
        }
        textView = new TextView(getContext());
        textView.setTag(tag);
        textView.setOnClickListener(this);
        textView.setBackgroundResource(R.drawable.bg_corner_100_232730);
        textView.setText(tag.getName());
        textView.setTextColor(tagTextColor);
        textView.setGravity(Gravity.CENTER);
        // Size is in raw pixels because tagTextSize came from getDimensionPixelSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
        LayoutParams params = new LayoutParams(tagWidth, tagHeight);
        params.rightMargin = tagMarginRight;
        textView.setLayoutParams(params);
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(R.id.title);
        icon = (RecyclerImageView) findViewById(R.id.icon);
        firstContainer = (LinearLayout) findViewById(R.id.first_container);
        secondContainer = (LinearLayout) findViewById(R.id.second_container);
        iconSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_109);
        tagMarginRight = getResources().getDimensionPixelSize(R.dimen.main_padding_40);
        tagHeight = getResources().getDimensionPixelSize(R.dimen.main_padding_80);
        tagWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_220);
        tagTextColor = getResources().getColor(R.color.color_white_trans_90);
        tagTextSize = getResources().getDimensionPixelSize(R.dimen.text_font_size_36);

    }

    /**
     * Views without a tag are ignored; otherwise the tag is cast to SubCategoryModel, which holds
     * because only createTagView sets tags and this listener in this class. An empty actUrl does
     * nothing; a set one is opened as a VIEW intent with the pass-through bundle.
     */
    @Override
    public void onClick(View view) {
        if (view.getTag() == null) {
            return;
        }

        CategoryModel.SubCategoryModel tagModel = (CategoryModel.SubCategoryModel) view.getTag();
        if (TextUtils.isEmpty(tagModel.getActUrl())) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(tagModel.getActUrl()));
        Bundle bundle = new Bundle();
        bundle.putBoolean("report_activity_layer", false);
        intent.putExtra("bundle_key_pass_through", bundle);
        LaunchUtils.startActivity(getContext(), intent);
    }
}
