/*
 * Shows one college as an icon over its name and opens the college's action link when the whole
 * item is tapped. It inflates wid_base_camp_college_item into itself in the constructor, so bind
 * can run right after creation. The click listener reads whatever college bind stored last.
 */
package com.evteria.knights.ui.basecamp.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.basecamp.model.CollegeListBlock;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 基地院校item
 */
public class BaseCampCollegeItem extends LinearLayout {

    /**
     * Read at tap time by the click listener set in initView.
     */
    private CollegeListBlock.College college;//数据

    private RecyclerImageView icon;//college图标
    private TextView nameView;//college item标题


    public BaseCampCollegeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    //初始化view
    private void initView() {
        // Stacks the icon above the name, centred across the width.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        View view = inflate(getContext(), R.layout.wid_base_camp_college_item, this);
        icon = (RecyclerImageView) view.findViewById(R.id.college);
        nameView = (TextView) view.findViewById(R.id.college_name);

        // Does nothing while no college is bound or its action URL is empty.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (college != null && !TextUtils.isEmpty(college.getActionUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(college.getActionUrl()));
                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        });
    }

    //更新界面
    public void bind(CollegeListBlock.College item) {
        this.college = item;
        // A null item leaves the icon and name from the previous bind.
        if (college != null) {
            //icon
            String iconUrl = ImageUrlBuilder.buildThumbnailUrlBySize(getResources().getDimensionPixelSize(R.dimen.view_dimen_260), college.getIcon());
            // Icon requested at the view_dimen_260 size with pic_empty_dark as the placeholder
            // resource.
            ImageLoader.getInstance().load(ImageUrl.create(iconUrl), icon, R.drawable.pic_empty_dark);

            //title
            nameView.setText(college.getName());
        }
    }
}
