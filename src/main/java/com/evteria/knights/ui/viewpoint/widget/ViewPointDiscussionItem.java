/*
 * Row view for a linked discussion. It shows an optional thumbnail with a video badge, plus a
 * title and content whose layout depends on the data's getTotal value. A click opens a comment
 * list, passing that same value as the first list argument. The pass-through bundle is created
 * once at inflation and reused for every click.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.viewpoint.model.ViewpointProfile;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class ViewPointDiscussionItem extends FrameLayout implements OnItemClickListener {

    private TextView titleText;

    private TextView contentText;

    private RelativeLayout imageArea;

    private RecyclerImageView image;

    private ImageView videoIcon;

    private ViewpointProfile discussionData;
    private Bundle passThroughBundle;

    public ViewPointDiscussionItem(@NonNull Context context) {
        super(context);
    }

    public ViewPointDiscussionItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(ViewpointProfile data, int position) {
        // Binding null changes nothing: the previous data, views and click target all stay in
        // place.
        if (data != null) {
            this.discussionData = data;
            // With no url, the whole image area is hidden, badge included.
            if (TextUtils.isEmpty(data.getUrl())) {
                imageArea.setVisibility(View.GONE);
            } else {
                imageArea.setVisibility(View.VISIBLE);

                if (data.isEnabled()) {
                    videoIcon.setVisibility(VISIBLE);
                } else {
                    videoIcon.setVisibility(GONE);
                }
                // The fixed suffix is appended as-is to every url before loading, and the dark
                // empty picture is the placeholder.
                ImageUrl iconUrl = ImageUrl.create(data.getUrl() + "@base@tag=imgScale&q=80&F=webp&w=240");
                ImageLoader.getInstance().load(iconUrl, image, R.drawable.pic_empty_dark);
            }

            // Only the values 9 and 13 set the text. 9 shows a one-line title above the subtitle,
            // and 13 shows a two-line title with empty content. Any other value leaves both views
            // as the last bind left them.
            if (data.getTotal() == 9) {
                titleText.setMaxLines(1);
                titleText.setText(data.getName());
                contentText.setText(data.getSubtitle());
            } else if (data.getTotal() == 13) {
                titleText.setMaxLines(2);
                titleText.setText(data.getName());
                contentText.setText("");
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.discussion_title);
        contentText = (TextView) findViewById(R.id.discussion_content);
        imageArea = (RelativeLayout) findViewById(R.id.image_area);
        image = (RecyclerImageView) findViewById(R.id.discussion_img);
        videoIcon = (ImageView) findViewById(R.id.video_image);

        passThroughBundle = new Bundle();
        passThroughBundle.putBoolean("report_activity_layer", false);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (discussionData != null) {
            // getTotal, getTitle and getCount are passed through unchanged, and 0L fills the final
            // argument.
            CommentDetailListActivity.startCommentListWithOwner(getContext(),
                    discussionData.getTotal(), discussionData.getTitle(),
                    null, passThroughBundle, discussionData.getCount(), 0L);
        }
    }

}
