/*
 * Shows one ad as a banner. bindData stores the AdItem and loads its picture into the banner. A
 * click opens the item's action URL through an Intent. bannerView is only found in
 * onFinishInflate, so bindData has to run after inflation.
 */
package com.evteria.knights.ui.knightscircle.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.knightscircle.feed.AdItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.BaseFrameLayout;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class CircleAdItem extends BaseFrameLayout implements OnItemClickListener {
    private RecyclerImageView bannerView;

    public CircleAdItem(Context context) {
        super(context);
    }

    public CircleAdItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private AdItem adData;

    public void bindData(AdItem item) {
        // A null item is stored as well, so later clicks do nothing, but the banner keeps whatever
        // image it last showed.
        adData = item;
        if (adData != null) {
            // The pic URL is turned into a sized thumbnail URL, and pic_empty_dark is passed to
            // the loader as its fallback drawable.
            ImageUrl url = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(9, item.getPicUrl()));
            ImageLoader.getInstance().load(url, bannerView, R.drawable.pic_empty_dark);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bannerView stays null until inflation finishes.
        bannerView = (RecyclerImageView) findViewById(R.id.banner);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicks are ignored when no data is bound or the action URL is empty. The URL becomes the
        // Intent's data, so the target is picked by URI resolution, not by class.
        if (adData != null && !TextUtils.isEmpty(adData.getActUrl())) {
            final Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // This flag travels inside the pass-through bundle to whatever screen the URL opens.
            bundle.putBoolean("report_activity_layer", false);
            intent.putExtra("bundle_key_pass_through", bundle);
            intent.setData(Uri.parse(adData.getActUrl()));
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
