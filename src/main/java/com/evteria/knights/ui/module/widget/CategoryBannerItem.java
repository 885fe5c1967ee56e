/*
 * Shows one banner image in a module list and opens the item's action link when the image is
 * tapped. bindBanner stores the item and a position label, then loads a thumbnail of the item's
 * picture. The click listener set up in onFinishInflate reads those same fields at tap time, so
 * bindBanner must run after inflation and again each time the view is reused. The tap builds a
 * view intent from the action URL and nests the report data under a pass-through bundle key.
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
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.module.data.BannerItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * "头图-Item"
 */
public class CategoryBannerItem extends BaseLinearLayout {

    private RecyclerImageView bannerImage;
    private BannerItem bannerData;
    private String reportPosition;

    public CategoryBannerItem(@NonNull Context context) {
        super(context);
    }

    public CategoryBannerItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The position becomes the report label, e.g. position 3 gives "L3". A null or empty item
     * still replaces bannerData and the label but loads no image, so the picture from an earlier
     * bind stays on screen.
     */
    public void bindBanner(BannerItem bannerItem, int position) {
        bannerData = bannerItem;
        reportPosition = "L" + position;
        if (bannerItem != null && !bannerItem.isEmpty()) {
            ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(9, bannerItem.getPicUrl()));
            ImageLoader.getInstance().load(imageUrl, bannerImage, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The image view is found by the recycler_view id of the inflated layout. Because the
        // listener reads bannerData when tapped, it always uses the most recent bind.
        bannerImage = (RecyclerImageView) findViewById(R.id.recycler_view);
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is launched when no item is bound or its action URL is empty.
                if (bannerData != null && !TextUtils.isEmpty(bannerData.getActUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(bannerData.getActUrl()));

                    Bundle bundle = new Bundle();
                    ChildOriginModel childOrigin = new ChildOriginModel();
                    childOrigin.origin = "module";
                    childOrigin.originDetail = bannerData.getLabel();
                    bundle.putString("report_position", reportPosition);
                    bundle.putParcelable("report_child_origin", childOrigin);
                    bundle.putBoolean("report_activity_layer", false);
                    intent.putExtra("bundle_key_pass_through", bundle);

                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        });
    }

    /**
     * Returns false to the base layout's reporting hook, as the tag, text and title items also do.
     */
    @Override
    protected boolean isReportEnabled() {
        return false;
    }
}
