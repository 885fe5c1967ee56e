/*
 * Shows a "see more" style link under a module and opens the module's action URL through
 * Openable.open. bindSeeMore picks the label text and vertical padding from the title. open later
 * reads the stored TitleItem and position label. No click listener is set here, so launching
 * depends on a caller invoking open.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.module.data.TitleItem;
import com.evteria.knights.util.LaunchUtils;

/**
 * "查看更多"
 */
public class CategorySeeMoreItem extends FrameLayout implements Openable {

    private TextView seeMoreText;

    /**
     * These are read in onFinishInflate. The rank case uses rankPadding both above and below,
     * while other titles use separate top and bottom values.
     */
    private int seeMoreTopPadding;
    private int seeMoreBottomPadding;
    private int rankPadding;
    private TitleItem moduleData;
    private String reportPosition;

    public CategorySeeMoreItem(@NonNull Context context) {
        super(context);
    }

    public CategorySeeMoreItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindSeeMore(TitleItem seeMoreItem, int position) {
        moduleData = seeMoreItem;
        reportPosition = "L" + position;
        if (seeMoreItem != null) {
            String text;
            // A title equal to the rank string selects the rank_all format and symmetric padding.
            // Any other title is inserted into the category_see_more format. A null item leaves
            // the text and padding from the previous bind.
            if (TextUtils.equals(seeMoreItem.getTitle(), getResources().getString(R.string.rank))) {
                text = getResources().getString(R.string.rank_all, seeMoreItem.getTitle());
                setPadding(0, rankPadding, 0, rankPadding);
            } else {
                text = getResources().getString(R.string.category_see_more, seeMoreItem.getTitle());
                setPadding(0, seeMoreTopPadding, 0, seeMoreBottomPadding);
            }
            seeMoreText.setText(text);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        seeMoreText = (TextView) findViewById(R.id.see_more);

        rankPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_60);
        seeMoreBottomPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_80);
        seeMoreTopPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_20);
    }

    @Override
    public void open() {
        // Nothing starts unless an action URL was bound. The report data is nested under the
        // pass-through key, and the origin detail is only the module label.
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
    }
}
