/*
 * Shows up to four category tags in a row and opens a tag's action URL when it is tapped.
 * onFinishInflate collects the four tag views in tagIds order and reads the paddings. bindTags
 * fills the views from the sub-category list, stores each sub-category as its view's tag and hides
 * the unused views. onClick reads that tag back to build the launch. The last row of a group gets
 * the expanded bottom padding and shows the bottom area; other rows get the collapsed padding and
 * hide it.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.category.model.CategoryModel;
import com.evteria.knights.ui.module.data.CategoryTagItem2;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.BaseLinearLayout;

/**
 * "标签展示-item"
 */
public class CategoryTagItem extends BaseLinearLayout implements View.OnClickListener {

    /**
     * Index order matters: tagViews[i] is looked up from tagIds[i], and bindTags puts sub-category
     * i into tagViews[i].
     */
    private int[] tagIds = new int[]{R.id.tag_left, R.id.tag_middle_left, R.id.tag_middle_right, R.id.tag_right};
    private TextView[] tagViews = new TextView[4];
    private View tagArea;
    private View bottomArea;

    private int topPadding;
    private int collapsedBottomPadding;
    private int expandedBottomPadding;
    private int rightPadding;
    private int leftPadding;

    private CategoryTagItem2 moduleData;
    private String reportPosition;

    public CategoryTagItem(Context context) {
        super(context);
    }

    public CategoryTagItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isReportEnabled() {
        return false;
    }

    public void bindTags(CategoryTagItem2 tagItem, int position) {
        moduleData = tagItem;
        reportPosition = "L" + position;
        if (tagItem != null && !tagItem.isEmpty()) {
            // The padding and bottom-area visibility are set on every bind, so a reused view never
            // keeps the last-row look by mistake.
            if (tagItem.isLast()) {
                tagArea.setPadding(leftPadding, topPadding, rightPadding, expandedBottomPadding);
                bottomArea.setVisibility(View.VISIBLE);
            } else {
                tagArea.setPadding(leftPadding, topPadding, rightPadding, collapsedBottomPadding);
                bottomArea.setVisibility(View.GONE);
            }

            // Example: three sub-categories fill views 0 to 2, and the loop below hides view 3.
            // With zero sub-categories, all four views are hidden.
            int size = tagItem.getSubCategories().size();
            int i = 0;
            for (; i < size; i++) {
                CategoryModel.SubCategoryModel categoryItem = tagItem.getSubCategories().get(i);
                // The sub-category is kept on the view itself so that one shared listener can tell
                // which tag was tapped.
                tagViews[i].setTag(categoryItem);
                tagViews[i].setText(categoryItem.getName());
                tagViews[i].setVisibility(View.VISIBLE);
                tagViews[i].setOnClickListener(this);
            }
            if (i < 4) {
                for (; i < 4; i++) {
                    tagViews[i].setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < 4; i++) {
            tagViews[i] = (TextView) findViewById(tagIds[i]);
        }

        expandedBottomPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_56);
        // The collapsed bottom padding equals the top padding, and the left padding equals the
        // right.
        collapsedBottomPadding = topPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_20);
        rightPadding = leftPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_40);
        tagArea = findViewById(R.id.tag_area);
        bottomArea = findViewById(R.id.bottom_area);
    }

    @Override
    public void onClick(View v) {
        if (moduleData != null) {
            // Only tag views whose tag is a SubCategoryModel with a non-empty action URL launch
            // anything. The origin carries the module label and group key but no trace id.
            if (v instanceof TextView) {
                Object object = v.getTag();
                if (object instanceof CategoryModel.SubCategoryModel && !TextUtils.isEmpty(((CategoryModel.SubCategoryModel) object).getActUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(((CategoryModel.SubCategoryModel) object).getActUrl()));
                    Bundle bundle = new Bundle();
                    ChildOriginModel childOrigin = new ChildOriginModel();
                    childOrigin.origin = "module";
                    childOrigin.originDetail = moduleData.getLabel();
                    childOrigin.page = moduleData.getGroupKey();
                    bundle.putString("report_position", reportPosition);
                    bundle.putParcelable("report_child_origin", childOrigin);
                    bundle.putBoolean("report_activity_layer", false);
                    intent.putExtra("bundle_key_pass_through", bundle);

                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        }
    }
}
