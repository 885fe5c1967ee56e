/*
 * Shows an activity block as a header with icon, title and an optional more link, above a
 * horizontally scrolling list of activities fed through ActivityAdapter. onFinishInflate wires the
 * recycler view, adapter and click handlers, so bind works only after inflation. bind replaces the
 * adapter data and refreshes the header. A tap on a list item is forwarded to that item view's
 * onItemLongClick when the view implements OnItemLongClickListener. Taps on the more text or icon
 * open the block's more URL.
 */
package com.evteria.knights.ui.basecamp.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.basecamp.model.ActivityListBlock;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.OnItemLongClickListener;

/**
 * 基地活动item
 */
public class BaseCampActivityListItem extends LinearLayout {

    /**
     * Created in onFinishInflate and refilled on every bind with a non-empty block.
     */
    private ActivityAdapter adapter;//adapter

    /**
     * Last bound block; onMoreClick reads its more URL at tap time.
     */
    private ActivityListBlock activityList;//数据

    private RecyclerImageView icon;//图标
    private TextView nameView;//标题
    private TextView moreButton;//更多按钮
    private RecyclerImageView moreIcon;//更多按钮小图标
    private RecyclerView recyclerView;


    public BaseCampActivityListItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //更新界面
    public void bind(ActivityListBlock activityList, int pos) {
        this.activityList = activityList;

        // A null or empty block changes only the stored field; the list and header keep their
        // previous content.
        if (activityList != null && !activityList.isEmpty()) {
            // Clearing first makes each bind replace the list, e.g. rebinding 3 activities after 5
            // shows 3, not 8.
            adapter.clear();
            // The activities are handed to the adapter as an array, keeping their list order.
            adapter.appendData(activityList.getActivities().toArray());//添加适配器数据

            //图标和标题
            String kindUrl = ImageUrlBuilder.buildThumbnailUrlBySize(getResources().getDimensionPixelSize(R.dimen.main_padding_45), activityList.getIcon());
            // The header icon loads at the main_padding_45 size with 0 passed as the placeholder
            // resource.
            ImageLoader.getInstance().load(ImageUrl.create(kindUrl), icon, 0);

            // The more text controls both the text button and its icon: empty text hides both,
            // otherwise both show, and the icon loads at the main_padding_36 size.
            if (TextUtils.isEmpty(activityList.getMoreText())) {
                moreButton.setVisibility(View.GONE);
                moreIcon.setVisibility(View.GONE);
            } else {
                moreButton.setVisibility(View.VISIBLE);
                moreIcon.setVisibility(View.VISIBLE);

                String moreIconUrl = ImageUrlBuilder.buildThumbnailUrlBySize(getResources().getDimensionPixelSize(R.dimen.main_padding_36), activityList.getMoreIcon());
                ImageLoader.getInstance().load(ImageUrl.create(moreIconUrl), moreIcon, 0);

                moreButton.setText(activityList.getMoreText());
            }

            // The title is set whether or not the more link is shown.
            nameView.setText(activityList.getTitle());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //初始化recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new ActivityAdapter(getContext());
        // Plain taps are passed on to the tapped view's onItemLongClick, so the item view itself
        // decides what to open; views without that interface ignore the tap.
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (v instanceof OnItemLongClickListener) {
                    ((OnItemLongClickListener) v).onItemLongClick(v, pos);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Activities scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        //init view
        icon = (RecyclerImageView) findViewById(R.id.activity_icon);
        nameView = (TextView) findViewById(R.id.activity_name);
        moreButton = (TextView) findViewById(R.id.more_btn);
        // The text and the icon both call onMoreClick, so either one opens the same link.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });
        moreIcon = (RecyclerImageView) findViewById(R.id.more_icon);
        moreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });
    }

    /**
     * Opens the block's more URL as a view intent; nothing happens with no bound block or an empty
     * URL.
     */
    private void onMoreClick() {
        if (activityList != null && !TextUtils.isEmpty(activityList.getMoreUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(activityList.getMoreUrl()));
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
