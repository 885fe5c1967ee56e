package com.evteria.knights.ui.viewpoint.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.viewpoint.model.ViewpointPicInfo;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RoundImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

import java.util.ArrayList;

public class ViewPointPicItem extends BaseLinearLayout implements OnItemClickListener {
    private RoundImageView leftImage;
    private RoundImageView middleImage;
    private RoundImageView rightImage;
    /**
     * Pixel sizes for each layout, read from dimension resources in onFinishInflate: thirds for
     * three or more pictures, halves for two, full for one.
     */
    private int thirdWidth;
    private int thirdHeight;
    private int halfWidth;
    private int halfHeight;
    private int fullWidth;
    private int fullHeight;
    private View rightArea;
    private TextView picCountView;
    private View maskView;
    private ViewpointPicInfo pictureInfo;
    private Bundle passThroughBundle;
    /**
     * Each slot has its own crop object, so setting a size for one slot never changes another.
     */
    private CropTransformation leftOptions;
    private CropTransformation middleOptions;
    private CropTransformation rightOptions;

    public ViewPointPicItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(ViewpointPicInfo pictureInfo, int position) {
        this.pictureInfo = pictureInfo;
        // A null item or an empty picture list returns before any view changes, so the previous
        // pictures stay visible.
        if (this.pictureInfo == null || AppUtils.isListEmpty(this.pictureInfo.getPictures())) {
            return;
        } else {
            ArrayList<String> images = this.pictureInfo.getPictures();
            int imageLength = images.size();
            //如果只有一张图片
            if (imageLength == 1) {
                // With one picture, the middle view and the right area are hidden and the left
                // view takes the full width and height.
                rightArea.setVisibility(GONE);
                middleImage.setVisibility(GONE);
                leftOptions.setHeight(fullHeight);
                leftOptions.setWidth(fullWidth);
                setViewSize(leftImage, fullWidth, fullHeight);
                ImageUrl imageUrl = ImageUrl.create(VideoImageUrls.buildImageUrl(images.get(0), fullWidth));
                ImageLoader.getInstance().loadWithTransform(imageUrl, leftImage, this.leftOptions, R.drawable.pic_corner_empty_dark);
            } else if (imageLength == 2) {
                // The middle view is made visible again here because a previous single-picture
                // bind may have hidden it.
                middleImage.setVisibility(VISIBLE);
                rightArea.setVisibility(GONE);
                leftOptions.setHeight(halfHeight);
                leftOptions.setWidth(halfWidth);
                setViewSize(leftImage, halfWidth, halfHeight);
                ImageUrl imageUrl = ImageUrl.create(VideoImageUrls.buildImageUrl(images.get(0), halfWidth));
                ImageLoader.getInstance().loadWithTransform(imageUrl, leftImage, leftOptions, R.drawable.pic_corner_empty_dark);
                middleOptions.setHeight(halfHeight);
                middleOptions.setWidth(halfWidth);
                setViewSize(middleImage, halfWidth, halfHeight);
                imageUrl = ImageUrl.create(VideoImageUrls.buildImageUrl(images.get(1), halfWidth));
                ImageLoader.getInstance().loadWithTransform(imageUrl, middleImage, middleOptions, R.drawable.pic_corner_empty_dark);
            } else {
                middleImage.setVisibility(VISIBLE);
                rightArea.setVisibility(VISIBLE);
                leftOptions.setHeight(thirdHeight);
                leftOptions.setWidth(thirdWidth);
                setViewSize(leftImage, thirdWidth, thirdHeight);
                ImageUrl imageUrl = ImageUrl.create(VideoImageUrls.buildImageUrl(images.get(0), thirdWidth));
                ImageLoader.getInstance().loadWithTransform(imageUrl, leftImage, leftOptions, R.drawable.pic_corner_empty_dark);
                middleOptions.setHeight(thirdHeight);
                middleOptions.setWidth(thirdWidth);
                setViewSize(middleImage, thirdWidth, thirdHeight);
                imageUrl = ImageUrl.create(VideoImageUrls.buildImageUrl(images.get(1), thirdWidth));
                ImageLoader.getInstance().loadWithTransform(imageUrl, middleImage, middleOptions, R.drawable.pic_corner_empty_dark);
                rightOptions.setHeight(thirdHeight);
                rightOptions.setWidth(thirdWidth);
                // The right area container is resized, not rightImage itself.
                setViewSize(rightArea, thirdWidth, thirdHeight);
                imageUrl = ImageUrl.create(VideoImageUrls.buildImageUrl(images.get(2), thirdWidth));
                ImageLoader.getInstance().loadWithTransform(imageUrl, rightImage, rightOptions, R.drawable.pic_corner_empty_dark);
                // Only the first three pictures are shown, and the rest are counted. For example,
                // 5 pictures show "+2" with the mask over the third slot.
                if (images.size() > 3) {
                    picCountView.setVisibility(VISIBLE);
                    picCountView.setText("" + "+" + (images.size() - 3));
                    maskView.setVisibility(VISIBLE);
                } else {
                    // The label and the mask are hidden again for exactly three pictures, so a
                    // recycled row does not keep a stale "+N".
                    picCountView.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * A null view is ignored. When the view already has layout params, its width and height are
     * changed in place and the params are applied again so layout picks them up.
     */
    private void setViewSize(View imageView, int width, int height) {
        if (imageView != null) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(fullWidth, fullHeight);
            } else {
                layoutParams.width = width;
                layoutParams.height = height;
            }
            imageView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftImage = (RoundImageView) findViewById(R.id.left_img);
        leftImage.setRoundCorners(15, getResources().getDimensionPixelSize(R.dimen.view_dimen_8));
        middleImage = (RoundImageView) findViewById(R.id.middle_img);
        middleImage.setRoundCorners(15, getResources().getDimensionPixelSize(R.dimen.view_dimen_8));
        rightImage = (RoundImageView) findViewById(R.id.right_img);
        rightImage.setRoundCorners(15, getResources().getDimensionPixelSize(R.dimen.view_dimen_8));
        maskView = findViewById(R.id.mask);
        rightArea = findViewById(R.id.right_area);
        picCountView = (TextView) findViewById(R.id.pic_count);

        // The heights and widths come from separate dimension resources, so each layout has its
        // own aspect.
        thirdHeight = getResources().getDimensionPixelSize(R.dimen.view_dimen_270);
        thirdWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_324);
        halfHeight = getResources().getDimensionPixelSize(R.dimen.view_dimen_390);
        fullHeight = getResources().getDimensionPixelSize(R.dimen.view_dimen_480);
        halfWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_492);
        fullWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_1000);

        passThroughBundle = new Bundle();
        passThroughBundle.putBoolean("report_activity_layer", false);

        leftOptions = new CropTransformation();
        middleOptions = new CropTransformation();
        rightOptions = new CropTransformation();
    }

    @Override
    public void onItemClick(View view, int position) {
        // No item was bound, so a click does nothing.
        if (pictureInfo == null) {
            return;
        }
        if (pictureInfo.getSourceType() == 8) {
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            // The activity name is encoded with Uri.encode so characters such as & or spaces
            // cannot split the query. For example, "A&B" becomes "A%26B".
            Uri uri = Uri.parse(String.format("knights://comment_list?dataType=%s&commentId=%s&title=%s", "8", pictureInfo.getViewpointId(), Uri.encode(pictureInfo.getActivityName())));
            newIntent.setData(uri);
            newIntent.putExtra("bundle_key_pass_through", passThroughBundle);
            LaunchUtils.startActivity(getContext(), newIntent);
        } else {
            // For other source types, the viewpoint id, the bundle and the game id go straight to
            // the comment list starter.
            CommentDetailListActivity.startCommentList(getContext(), pictureInfo.getSourceType(),
                    pictureInfo.getViewpointId(), null, passThroughBundle, pictureInfo.getGameId());
        }

    }
}
