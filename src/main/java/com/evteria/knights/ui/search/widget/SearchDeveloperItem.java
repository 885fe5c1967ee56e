/*
 * List row that shows a developer's name and circular avatar and opens that developer's page.
 * Child views are looked up in onFinishInflate, so bind works only on an inflated instance. bind
 * stores the item that openDeveloperPage later reads.
 */
package com.evteria.knights.ui.search.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.search.model.DeveloperSearchItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;

public class SearchDeveloperItem extends FrameLayout {

    private RecyclerImageView iconView;
    private TextView nameView;
    private CircleCropTransformation imageOptions;

    private DeveloperSearchItem developer;

    public SearchDeveloperItem(@NonNull Context context) {
        super(context);
    }

    public SearchDeveloperItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null item is stored but leaves the views showing whatever was bound before.
     */
    public void bind(DeveloperSearchItem item, int pos) {
        this.developer = item;
        if (developer != null) {
            nameView.setText(developer.getName());
            // The avatar is requested as a thumbnail URL of the icon and loaded with a circle
            // crop, with icon_person_empty as the placeholder drawable.
            String iconUrl = ImageUrlBuilder.buildThumbnailUrlBySize(1, developer.getIcon());
            ImageLoader.getInstance().loadWithTransform(ImageUrl.create(iconUrl), iconView, imageOptions, R.drawable.icon_person_empty);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (RecyclerImageView) findViewById(R.id.dev_icon);
        nameView = (TextView) findViewById(R.id.dev_name);
        imageOptions = new CircleCropTransformation();
    }

    /**
     * Does nothing until a non-null item is bound. Otherwise it fires an ACTION_VIEW intent whose
     * URI carries the developer id as a query parameter, plus a pass-through bundle that sets
     * report_activity_layer to false.
     */
    public void openDeveloperPage(int pos) {
        if (developer != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("knights://developer_personal?extra_dev_id=" + developer.getDeveloperId()));
            Bundle bundle = new Bundle();
            bundle.putBoolean("report_activity_layer", false);
            intent.putExtra("bundle_key_pass_through", bundle);
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
