/*
 * Draws a module's section title and subtitle, with an "all" button that opens the module's action
 * URL. bindTitle chooses the vertical padding and whether the button shows based on the item type.
 * It also stores the item and position label for onClick. The paddings come from dimensions read
 * in onFinishInflate, which must run before any bind.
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
import com.evteria.knights.ui.module.data.ItemType;
import com.evteria.knights.ui.module.data.TitleItem;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.BaseLinearLayout;

/**
 * "标题-Item"
 */
public class CategoryTitleItem extends BaseLinearLayout implements View.OnClickListener {

    private TextView title;
    private TextView actTitle;
    private View allButton;
    private int topPadding;
    private int bottomPadding;
    private int exclusiveBannerPadding;
    private int scrollTitlePadding;
    private TitleItem moduleData;
    private String reportPosition;

    public CategoryTitleItem(Context context) {
        super(context);
    }

    public CategoryTitleItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindTitle(TitleItem tag, int position) {
        reportPosition = "L" + position;
        moduleData = tag;
        if (tag != null) {
            // The button is made visible first because a reused view may have hidden it on an
            // earlier bind. Each type that hides it does so below.
            allButton.setVisibility(View.VISIBLE);
            // Example: TYPE_VIEW_CATEGORY_TITILE_SHOW_ALL_GONE takes the same padding as
            // TYPE_VIEW_CATEGORY_TITLE but hides the button. A type that matches none of the four
            // branches keeps the button visible and keeps the padding from the previous bind.
            if (tag.getType() == ItemType.TYPE_VIEW_CATEGORY_TITLE || tag.getType() == ItemType.TYPE_VIEW_CATEGORY_TITILE_SHOW_ALL_GONE) {
                setPadding(0, topPadding, 0, bottomPadding);
                if (tag.getType() == ItemType.TYPE_VIEW_CATEGORY_TITILE_SHOW_ALL_GONE) {
                    allButton.setVisibility(View.GONE);
                }
            } else if (tag.getType() == ItemType.TYPE_VIEW_EXCLUSIVE_BANNER_TITLE) {
                setPadding(0, exclusiveBannerPadding, 0, exclusiveBannerPadding);
                allButton.setVisibility(View.GONE);
            } else if (tag.getType() == ItemType.TYPE_VIEW_EXCLISIVE_SCROLL_TITLE) {
                setPadding(0, scrollTitlePadding, 0, bottomPadding);
                allButton.setVisibility(View.GONE);
            }
            title.setText(moduleData.getTitle());
            actTitle.setText(tag.getSubTitle());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(R.id.title);
        allButton = findViewById(R.id.all_btn);
        actTitle = (TextView) findViewById(R.id.act_title);

        // Only the all button gets this listener, so the title texts themselves are not tappable
        // through this class.
        allButton.setOnClickListener(this);
        topPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_50);
        bottomPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_40);
        exclusiveBannerPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_32);
        scrollTitlePadding = getResources().getDimensionPixelSize(R.dimen.main_padding_60);
    }

    @Override
    public void onClick(View v) {
        // Only the all button is registered, so every other id falls to the empty default.
        switch (v.getId()) {
            case R.id.all_btn: {
                // The report data is nested under the pass-through key. The origin holds the
                // module label but no group key.
                if (moduleData != null && !TextUtils.isEmpty(moduleData.getActUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(moduleData.getActUrl()));
                    Bundle bundle = new Bundle();

                    ChildOriginModel childOrigin = new ChildOriginModel();
                    childOrigin.origin = "module";
                    childOrigin.originDetail = moduleData.getLabel();
                    bundle.putString("report_position", reportPosition);
                    bundle.putParcelable("report_child_origin", childOrigin);
                    bundle.putBoolean("report_activity_layer", false);

                    intent.putExtra("bundle_key_pass_through", bundle);

                    LaunchUtils.startActivity(getContext(), intent);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected boolean isReportEnabled() {
        return false;
    }
}
