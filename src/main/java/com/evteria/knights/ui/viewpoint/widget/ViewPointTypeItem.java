/*
 * Shows the game that a viewpoint reply refers to: its name, a type label and an icon. A click
 * opens the game info screen with the item's id. onFinishInflate must run before bindData, which
 * uses the views and the rounded-corner transformation created there.
 */
package com.evteria.knights.ui.viewpoint.widget;

import android.content.Context;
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
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.viewpoint.model.ViewpointReplyInfo;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class ViewPointTypeItem extends FrameLayout implements OnItemClickListener {

    private RecyclerImageView iconView;
    private TextView nameView;
    private TextView typeView;
    private RoundedCornersTransformation imageOptions;
    private ViewpointReplyInfo data;

    public ViewPointTypeItem(@NonNull Context context) {
        super(context);
    }

    public ViewPointTypeItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(ViewpointReplyInfo data, int position) {
        this.data = data;
        if (data != null) {
            nameView.setText(data.getName());
            // Reply count 9 gives the discussion label and 13 the strategy label, both filled into
            // the same format string. Any other value leaves the label's previous text.
            if (data.getReplyCount() == 9) {
                typeView.setText(TextFormatter.formatResString(R.string.viewpoint_discussion_type,
                        new Object[]{TextFormatter.getAppString(R.string.discussion_txt)}));
            } else if (data.getReplyCount() == 13) {
                typeView.setText(TextFormatter.formatResString(R.string.viewpoint_discussion_type,
                        new Object[]{TextFormatter.getAppString(R.string.strategy_txt)}));

            }
            // With no remark, a thumbnail URL is built from the alias and given rounded corners.
            // Otherwise the remark is loaded directly as the image URL, without the
            // transformation.
            if (TextUtils.isEmpty(data.getRemark())) {
                ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(7, data.getAlias()));
                ImageLoader.getInstance().loadWithTransform(imageUrl, iconView, imageOptions, R.drawable.game_icon_empty_dark);
            } else {
                ImageUrl imageUrl = ImageUrl.create(data.getRemark());
                ImageLoader.getInstance().load(imageUrl, iconView, R.drawable.game_icon_empty_dark);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (RecyclerImageView) findViewById(R.id.game_icon);
        nameView = (TextView) findViewById(R.id.game_name);
        typeView = (TextView) findViewById(R.id.type);
        // The corner radius comes from main_padding_12.
        imageOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_12),
                15);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (data != null) {
            // Each click builds a new bundle with "report_activity_layer" false and passes 0L as
            // the second id.
            Bundle bundle = new Bundle();
            bundle.putBoolean("report_activity_layer", false);
            GameInfoActivity.start(getContext(), data.getId(), 0L, bundle);
        }
    }
}
