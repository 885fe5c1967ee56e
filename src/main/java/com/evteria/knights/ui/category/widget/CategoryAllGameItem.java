/*
 * Displays up to three game icons as rounded thumbnails and, when clicked as a list item, opens
 * the all-games category screen through a fixed deep link. The image views, corner transform and
 * icon size are looked up in onFinishInflate, so the view must be inflated from a layout holding
 * the three icon ids before bindIcons runs.
 */
package com.evteria.knights.ui.category.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.category.model.CategoryIconModel;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class CategoryAllGameItem extends LinearLayout implements OnItemClickListener {

    private RoundedCornersTransformation cornerTransform;
    /**
     * Three slots, matching the cap CategoryIconModel applies when parsing.
     */
    private RecyclerImageView icons[] = new RecyclerImageView[3];
    private int iconSize;

    public CategoryAllGameItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns without touching the images when the model or its list is null or empty. Each URL
     * becomes a thumbnail request sized to iconSize, loaded with the shared corner transform and
     * the empty dark drawable as its placeholder resource.
     */
    public void bindIcons(CategoryIconModel categoryIconModel, int position) {
        if (categoryIconModel == null || AppUtils.isListEmpty(categoryIconModel.getIcons())) {
            return;
        }

        for (int i = 0; i < 3 && i < categoryIconModel.getIcons().size(); i++) {
            final ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(iconSize, categoryIconModel.getIcons().get(i)));
            ImageLoader.getInstance().loadWithTransform(imageUrl, icons[i], cornerTransform, R.drawable.game_icon_empty_dark);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icons[0] = (RecyclerImageView) findViewById(R.id.first_icon);
        icons[1] = (RecyclerImageView) findViewById(R.id.second_icon);
        icons[2] = (RecyclerImageView) findViewById(R.id.third_icon);
        // Built once here and reused for every bindIcons call.
        cornerTransform = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_12), 15);
        iconSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_80);
    }

    /**
     * The position is ignored, so every click opens the same screen. The pass-through bundle
     * carries report_activity_layer set to false, the same flag the other category items send.
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("knights://category_all_games"));
        Bundle bundle = new Bundle();
        bundle.putBoolean("report_activity_layer", false);
        intent.putExtra("bundle_key_pass_through", bundle);
        LaunchUtils.startActivity(getContext(), intent);
    }
}
