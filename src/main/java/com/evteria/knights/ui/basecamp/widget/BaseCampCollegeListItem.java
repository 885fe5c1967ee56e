/*
 * Shows a college block as an icon and title above a grid of colleges laid out three per row. bind
 * rebuilds the grid each time it has colleges: it creates one BaseCampCollegeThreeItem per row and
 * adds it to the container. Row margins are read in onFinishInflate, so bind must run after
 * inflation.
 */
package com.evteria.knights.ui.basecamp.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.basecamp.model.CollegeListBlock;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.ArrayList;

/**
 * 基地院校列表item
 */
public class BaseCampCollegeListItem extends LinearLayout {

    private CollegeListBlock college;//数据

    private RecyclerImageView icon;//图标
    private TextView titleView;//标题
    private LinearLayout container;//存放collegeitem


    /**
     * Left and right margin of each row.
     */
    private int transform;//左右边距
    /**
     * Top margin of the first row only.
     */
    private int topMargin;//第一个topMargin
    /**
     * Top margin of every row after the first.
     */
    private int rowSpacing;//行间距


    public BaseCampCollegeListItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //更新界面
    public void bind(CollegeListBlock college, int pos) {
        this.college = college;
        if (college != null) {
            //title
            titleView.setText(college.getTitle());

            //图标
            String iconUrl = ImageUrlBuilder.buildThumbnailUrlBySize(getResources().getDimensionPixelSize(R.dimen.main_padding_47), college.getIcon());
            ImageLoader.getInstance().load(ImageUrl.create(iconUrl), icon, 0);

            //添加college item
            ArrayList<CollegeListBlock.College> collegeArray = college.getColleges();
            // With no colleges the container is not cleared, so rows from an earlier bind stay
            // shown.
            if (!AppUtils.isListEmpty(collegeArray)) {
                container.removeAllViews();
                int rowNum = 0;
                // Row count is the size divided by 3, rounded up: 6 colleges give 2 rows, 7 give
                // 3.
                if (collegeArray.size() % 3 == 0) {
                    rowNum = collegeArray.size() / 3;
                } else {
                    rowNum = collegeArray.size() / 3 + 1;
                }
                for (int i = 0; i < rowNum; i++) {
                    // Row i shows indices 3i, 3i+1 and 3i+2, with null past the end. With 7
                    // colleges, row 2 gets index 6 and two nulls, which hides its middle and right
                    // slots.
                    BaseCampCollegeThreeItem item = new BaseCampCollegeThreeItem(getContext());
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = transform;
                    lp.rightMargin = transform;
                    // The first row uses topMargin, and every later row uses rowSpacing as the gap
                    // above it.
                    if (i == 0) {
                        lp.topMargin = topMargin;
                    } else {
                        lp.topMargin = rowSpacing;
                    }
                    //每行三个
                    item.bind(i * 3 > collegeArray.size() - 1 ? null : collegeArray.get(i * 3),
                            i * 3 + 1 > collegeArray.size() - 1 ? null : collegeArray.get(i * 3 + 1),
                            i * 3 + 2 > collegeArray.size() - 1 ? null : collegeArray.get(i * 3 + 2));
                    // Rows are appended in order, so the container ends with rowNum rows.
                    container.addView(item, lp);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //init view
        icon = (RecyclerImageView) findViewById(R.id.college_icon);
        titleView = (TextView) findViewById(R.id.college_title);
        container = (LinearLayout) findViewById(R.id.conatiner);

        // Margins are in pixels from the main_padding_40, 50 and 80 dimensions.
        transform = getResources().getDimensionPixelSize(R.dimen.main_padding_40);
        topMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_50);
        rowSpacing = getResources().getDimensionPixelSize(R.dimen.main_padding_80);
    }
}
