/*
 * Builds the views for the category sub-item grid: text cells, thin vertical separators and the
 * more/retract expand cell. Colour, text size, separator height and icon padding are cached in
 * static fields by initResources. That method should therefore run with a valid context before any
 * create method; until then those fields keep their default of 0. Every returned view carries
 * LinearLayout params, and the cells use weight 1, so they are meant to sit in a horizontal
 * LinearLayout row.
 */
package com.evteria.knights.ui.category.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.category.model.CategoryModel;

/**
 * 分类页面控件工厂
 */

public class CategoryViewFactory {
    private static int textColor;
    private static int textSize;
    private static int dividerHeight;
    private static int smallPadding;

    /**
     * A null context returns without touching the cached values, so any earlier values stay in
     * effect.
     */
    public static void initResources(Context context) {
        if (context == null) {
            return;
        }

        textColor = context.getResources().getColor(R.color.color_white_trans_90);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.text_font_size_39);
        smallPadding = context.getResources().getDimensionPixelSize(R.dimen.main_padding_15);

        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.main_padding_24);
    }

    /**
     * Returns null for a null model. The model is stored as the view tag, which is how
     * CategorySubItem.onClick finds the sub-category; the position argument is not read. A width
     * of 0 with weight 1 makes the cells share the row width equally.
     */
    public static TextView createTextView(Context context, CategoryModel.SubCategoryModel model, int position) {
        if (model == null) {
            return null;
        }

        TextView textView = new TextView(context);
        textView.setText(model.getName());
        textView.setTag(model);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lpPopularChild = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        textView.setLayoutParams(lpPopularChild);
        return textView;
    }

    /**
     * The separator is 2 px wide and dividerHeight tall, and is centred vertically in the row.
     */
    public static View createDivider(Context context) {
        if (context == null) {
            return null;
        }

        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.color_white_trans_15));
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(2, dividerHeight);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        divider.setLayoutParams(linearLayoutParams);
        return divider;
    }

    /**
     * Type 1 shows the more label and icon, and type 2 shows the retract label and icon. Any other
     * type yields a text view with no text and an image view with no image. The container takes
     * one weighted share of the row, like a text cell, and places the label to the left of the
     * icon.
     */
    public static View createExpandButton(Context context, CategoryModel.SubCategoryModel model){
        if (context == null || model == null) {
            return null;
        }

        LinearLayout.LayoutParams lpParent = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setGravity(Gravity.CENTER);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setLayoutParams(lpParent);

        ImageView imageView = new ImageView(context);
        TextView expandTextView = new TextView(context);
        expandTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        expandTextView.setTextColor(context.getResources().getColor(R.color.color_white_trans_90));
        if (model.getType() == 1) {
            expandTextView.setText(R.string.more);
            imageView.setImageResource(R.drawable.sub_category_more_bg);
        } else if (model.getType() == 2) {
            expandTextView.setText(R.string.retract);
            imageView.setImageResource(R.drawable.sub_category_retract_bg);
        }

        // The left padding spaces the icon away from the label.
        imageView.setPadding(smallPadding, 0, 0, 0);
        topLayout.addView(expandTextView);
        topLayout.addView(imageView);

        return topLayout;
    }
}
