/*
 * Shows one activity as a rounded banner, a title and a status badge, and opens the activity's
 * action link when triggered. Views are looked up in onFinishInflate, so this item must be
 * inflated from a layout holding them before bind is called. bind stores the activity and
 * refreshes the views. onItemLongClick uses the stored activity to send a view intent through
 * LaunchUtils.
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
public class ActivityItem extends LinearLayout implements OnItemLongClickListener {

    /**
     * Set by bind, possibly to null, and read by onItemLongClick when deciding whether to open a
     * link.
     */
    private ActivityListBlock.ActivityInfo activity;//activity数据

    private RecyclerImageView banner;//banner图片
    private TextView nameView;//活动名字
    private TextView statusView;//活动状态
    /**
     * Built once in onFinishInflate and reused for every banner load.
     */
    private RoundedCornersTransformation cornerTransform;//image圆角处理


    public ActivityItem(Context context) {
        super(context);
    }

    public ActivityItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //更新界面
    public void bind(ActivityListBlock.ActivityInfo activity, int position) {
        this.activity = activity;
        // A null activity updates no views, so they keep what the previous bind showed, while the
        // stored field becomes null and clicks do nothing.
        if (activity != null) {
            //banner
            String bannerUrl = ImageUrlBuilder.buildThumbnailUrlBySize(getResources().getDimensionPixelSize(R.dimen.view_dimen_1000), activity.getBanner());
            // The banner thumbnail URL is built for the view_dimen_1000 size, and pic_empty_dark
            // is passed to the loader as the placeholder resource.
            ImageLoader.getInstance().loadWithTransform(ImageUrl.create(bannerUrl), banner, cornerTransform, R.drawable.pic_empty_dark);
            //标题
            nameView.setText(activity.getTitle());
            //状态
            if (System.currentTimeMillis() / 1000 < activity.getBeginTime()) {
                //未开始
                statusView.setText(getResources().getString(R.string.activity_status_pre));
                // Not started: the current time in whole epoch seconds is below beginTime, so
                // beginTime and endTime are compared as seconds.
                statusView.setBackgroundResource(R.drawable.activity_status_pre_bg);
                statusView.setTextColor(getResources().getColor(R.color.color_ffda44));
            } else if (System.currentTimeMillis() / 1000 > activity.getEndTime()) {
                //已结束
                statusView.setText(getResources().getString(R.string.activity_status_end));
                // Ended: reached only when now is not before beginTime and is past endTime; a time
                // equal to endTime still counts as in progress.
                statusView.setBackgroundResource(R.drawable.activity_status_end_bg);
                statusView.setTextColor(getResources().getColor(R.color.color_black_trans_90));
            } else {
                //进行中
                statusView.setText(getResources().getString(R.string.activity_status_ing));
                // In progress covers beginTime through endTime inclusive, e.g. begin 900, end 1000
                // and now 1000 land here. The clock is read separately for each check.
                statusView.setBackgroundResource(R.drawable.activity_status_ing_bg);
                statusView.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        banner = (RecyclerImageView) findViewById(R.id.banner);
        nameView = (TextView) findViewById(R.id.activity_name);
        statusView = (TextView) findViewById(R.id.activity_status);

        // Corner radius comes from view_dimen_8; the second argument is passed to
        // RoundedCornersTransformation unchanged.
        cornerTransform = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.view_dimen_8), 15);
    }

    @Override
    public void onItemLongClick(View v, int pos) {
        //item点击事件
        if (activity != null && !TextUtils.isEmpty(activity.getActionUrl())) {
            // Does nothing when no activity is bound or its action URL is empty; otherwise the URL
            // is opened as a view intent through LaunchUtils.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(activity.getActionUrl()));
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
