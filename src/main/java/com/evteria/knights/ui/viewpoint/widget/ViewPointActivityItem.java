/*
 * Row view for one linked activity. bind shows the activity's name and loads its image. A click
 * opens the activity's address as a view intent through LaunchUtils. The bound data is kept so the
 * click handler can read it later.
 */
package com.evteria.knights.ui.viewpoint.widget;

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
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.viewpoint.model.ViewpointLinkInfo;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class ViewPointActivityItem extends FrameLayout implements OnItemClickListener {

    private TextView nameText;
    private ViewpointLinkInfo activityData;
    private RecyclerImageView icon;
    private String positionTag;

    public ViewPointActivityItem(@NonNull Context context) {
        super(context);
    }

    public ViewPointActivityItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(ViewpointLinkInfo data, int position) {
        this.activityData = data;
        // The tag is "L" followed by the position. For example, position 4 gives "L4".
        this.positionTag = "L" + Integer.toString(position);
        // With null data, the views keep whatever an earlier bind showed, but clicks then do
        // nothing.
        if (activityData != null) {
            this.nameText.setText(activityData.getName());
            ImageUrl imageUrl = ImageUrl.create(activityData.getLinkUrl());
            // The image comes from getLinkUrl, with resource 0 as the placeholder.
            ImageLoader.getInstance().load(imageUrl, icon, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameText = (TextView) findViewById(R.id.activity_name);
        icon = (RecyclerImageView) findViewById(R.id.activity_icon);
    }

    @Override
    public void onItemClick(View view, int position) {
        // An empty icon url disables the click, because that url is what gets parsed into the
        // intent data.
        if (activityData != null && !TextUtils.isEmpty(activityData.getIconUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            // The pass-through extras carry report_activity_layer set to false to the launched
            // screen.
            bundle.putBoolean("report_activity_layer", false);
            intent.putExtra("bundle_key_pass_through", bundle);
            intent.setData(Uri.parse(activityData.getIconUrl()));
            LaunchUtils.startActivity(getContext(), intent);
        }
    }

}
