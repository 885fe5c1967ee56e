/*
 * Shows one activity as a rounded banner with its title as a summary line and a status badge, and
 * opens the activity's action link when triggered. Only the attribute-set constructor exists, and
 * views are found in onFinishInflate, so the item comes from an inflated layout. bind must follow
 * inflation. bind stores the activity for onItemLongClick and refreshes the views.
 */
package com.evteria.knights.ui.basecamp.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.basecamp.model.ActivityListBlock;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemLongClickListener;

/**
 * 基地活动item
 */
public class BaseCampActivityItem extends LinearLayout implements OnItemLongClickListener {

    /**
     * Written by bind, possibly with null, and read at click time by onItemLongClick.
     */
    private ActivityListBlock.ActivityInfo activity;//活动数据

    private RecyclerImageView banner;//banner图片
    private TextView statusView;//活动状态
    private TextView summaryView;//活动摘要
    /**
     * Created once in onFinishInflate and shared by every banner load of this view.
     */
    private RoundedCornersTransformation cornerTransform;//圆角


    public BaseCampActivityItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //更新界面
    public void bind(ActivityListBlock.ActivityInfo activity, int position) {
        this.activity = activity;
        // With a null activity the views keep their previous content, but clicks stop opening a
        // link.
        if (activity != null) {
            // The banner is requested at the view_dimen_520 size, with pic_empty_dark passed as
            // the placeholder resource.
            String bannerUrl = ImageUrlBuilder.buildThumbnailUrlBySize(getResources().getDimensionPixelSize(R.dimen.view_dimen_520), activity.getBanner());
            ImageLoader.getInstance().loadWithTransform(ImageUrl.create(bannerUrl), banner, cornerTransform, R.drawable.pic_empty_dark);

            //摘要
            summaryView.setText(activity.getTitle());

            //状态
            if (System.currentTimeMillis() / 1000 < activity.getBeginTime()) {
                //未开始
                statusView.setText(getResources().getString(R.string.activity_status_pre));
                // Not started: now, in whole epoch seconds, is below beginTime.
                statusView.setBackgroundResource(R.drawable.activity_status_pre_bg);
                statusView.setTextColor(getResources().getColor(R.color.color_ffda44));
            } else if (System.currentTimeMillis() / 1000 > activity.getEndTime()) {
                //已结束
                statusView.setText(getResources().getString(R.string.activity_status_end));
                // Ended: now is past endTime and not before beginTime; exactly endTime still shows
                // as in progress.
                statusView.setBackgroundResource(R.drawable.activity_status_end_bg);
                statusView.setTextColor(getResources().getColor(R.color.color_black_trans_90));
            } else {
                //进行中
                statusView.setText(getResources().getString(R.string.activity_status_ing));
                // In progress covers beginTime through endTime inclusive, e.g. begin 100, end 200
                // and now 150. Each check reads the clock again.
                statusView.setBackgroundResource(R.drawable.activity_status_ing_bg);
                statusView.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        banner = (RecyclerImageView) findViewById(R.id.banner);
        statusView = (TextView) findViewById(R.id.activity_status);
        summaryView = (TextView) findViewById(R.id.activity_summary);

        // Radius from view_dimen_8; the second argument is handed to RoundedCornersTransformation
        // as is.
        cornerTransform = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.view_dimen_8), 15);
    }

    @Override
    public void onItemLongClick(View v, int pos) {
        //item点击事件
        if (activity != null && !TextUtils.isEmpty(activity.getActionUrl())) {
            // Opens the action URL as a view intent through LaunchUtils, only when an activity is
            // bound and its URL is not empty.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(activity.getActionUrl()));
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
