/*
 * Shows one activity banner image with rounded corners and opens the activity's URL when its list
 * item is clicked. The child image view and the corner transform are created in onFinishInflate,
 * so bind must only be called on an inflated view.
 */
package com.evteria.knights.ui.homepage.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.homepage.feed.ActivityItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class HomePageActivityBannerItem extends FrameLayout implements OnItemClickListener {
    private RecyclerImageView bannerImage;
    private ActivityItem data;
    private RoundedCornersTransformation roundCornerOptions;
    private Bundle passThroughBundle;
    private int imageType;

    public HomePageActivityBannerItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the item even when it is null, which makes later clicks do nothing. A null item
     * leaves the previously loaded image in place.
     */
    public void bind(ActivityItem item, int position) {
        data = item;
        if (item != null) {
            ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(imageType, item.getPicUrl()));
            ImageLoader.getInstance().loadWithTransform(imageUrl, bannerImage, roundCornerOptions, R.drawable.pic_empty_dark);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerImage = (RecyclerImageView) findViewById(R.id.banner);
        // Built once here and reused by every bind.
        roundCornerOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.view_dimen_16), 15);
        passThroughBundle = new Bundle();
        // Sent with each launch under the pass-through key, carrying report_activity_layer set to
        // false.
        passThroughBundle.putBoolean("report_activity_layer", false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicks with no bound data or an empty URL are ignored. Otherwise the URL is opened with
        // a generic view intent.
        if (data != null && !TextUtils.isEmpty(data.getActivityUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setData(Uri.parse(data.getActivityUrl()));
            intent.putExtra("bundle_key_pass_through", passThroughBundle);
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
