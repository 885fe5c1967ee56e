/*
 * A banner tile inflated from XML that shows a BannerItem image and opens its action URL as an
 * ACTION_VIEW intent. Views, image size and the rounded-corner transform are set up in
 * onFinishInflate, so bind has to come after inflation. Two paths launch the URL: a tap on the
 * image sends a fixed pass-through bundle, while onItemClick builds a new one that also carries
 * the list position and the item id.
 */
package com.evteria.knights.ui.explore.widget;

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
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.explore.model.BannerItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class DiscoveryBannerItem extends FrameLayout implements OnItemClickListener {

    private RecyclerImageView bannerImage;
    private RoundedCornersTransformation imageOptions;
    /**
     * May be null; both click paths then do nothing, and bind skips the image load.
     */
    private BannerItem bannerData;
    private Bundle passThroughBundle;

    /**
     * Pixel width from view_dimen_1000, used as the thumbnail size. It stays zero until
     * onFinishInflate runs.
     */
    private int imageWidth;

    /**
     * Fields stay unset here; onFinishInflate fills them once the XML children exist.
     */
    public DiscoveryBannerItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(BannerItem bannerData, int position) {
        this.bannerData = bannerData;
        if (this.bannerData != null) {
            ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.
                    buildThumbnailUrlBySize(imageWidth, this.bannerData.getImageUrl()));
            ImageLoader.getInstance().loadWithTransform(imageUrl, bannerImage, imageOptions, R.drawable.pic_corner_empty_dark);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerImage = (RecyclerImageView) findViewById(R.id.banner);
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action URL has to be non-empty before it is parsed. The extra sent here
                // holds only the report_activity_layer flag.
                if (bannerData != null && !TextUtils.isEmpty(bannerData.getActUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(bannerData.getActUrl()));
                    intent.putExtra("bundle_key_pass_through", passThroughBundle);
                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        });
        imageWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_1000);
        imageOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.view_dimen_16)
                , 15);
        // Made once per view and attached to every launch from the image click.
        passThroughBundle = new Bundle();
        passThroughBundle.putBoolean("report_activity_layer", false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // For example, position 4 yields report_position "L4" and a module child holding the item
        // id. Unlike the image click, this path builds a new bundle on each call.
        if (bannerData == null || TextUtils.isEmpty(bannerData.getActUrl())) {
            return;
        }
        Bundle bundle = new Bundle();
        ChildOriginModel childOriginModel = new ChildOriginModel();
        childOriginModel.type = "module";
        childOriginModel.moduleId = bannerData.getItemId();
        childOriginModel.contain = "L" + position;

        bundle.putString("report_position", "L" + position);
        bundle.putParcelable("report_child_origin", childOriginModel);
        bundle.putBoolean("report_activity_layer", false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(bannerData.getActUrl()));
        intent.putExtra("bundle_key_pass_through", bundle);
        LaunchUtils.startActivity(getContext(), intent);
    }
}
