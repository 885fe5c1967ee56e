/*
 * Lays out up to three college items side by side in one row and hides the slots that have no
 * data. Either constructor inflates wid_base_camp_college_three_item into this view. bind then
 * sets visibility and data for the left, middle and right slots one by one.
 */
package com.evteria.knights.ui.basecamp.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evteria.knights.R;
import com.evteria.knights.ui.basecamp.model.CollegeListBlock;

/**
 * 基地院校三个item
 */
public class BaseCampCollegeThreeItem extends LinearLayout {

    private BaseCampCollegeItem leftCollege;//college item左
    private BaseCampCollegeItem middleCollege;//college item中
    private BaseCampCollegeItem rightCollege;//college item右


    public BaseCampCollegeThreeItem(Context context) {
        super(context);
        initViews();
    }

    public BaseCampCollegeThreeItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    //初始化view
    private void initViews() {
        // Slots sit side by side in a single horizontal row.
        setOrientation(LinearLayout.HORIZONTAL);
        View view = inflate(getContext(), R.layout.wid_base_camp_college_three_item, this);
        leftCollege = (BaseCampCollegeItem) view.findViewById(R.id.left_college);
        middleCollege = (BaseCampCollegeItem) view.findViewById(R.id.middle_college);
        rightCollege = (BaseCampCollegeItem) view.findViewById(R.id.right_college);
    }

    //更新界面
    public void bind(CollegeListBlock.College leftItem, CollegeListBlock.College MiddleItem, CollegeListBlock.College rightItem) {
        // A null item sets its slot to GONE, which removes it from layout rather than leaving a
        // gap. A later non-null bind makes it visible again.
        if (leftItem == null) {
            leftCollege.setVisibility(View.GONE);
        } else {
            leftCollege.setVisibility(View.VISIBLE);
            leftCollege.bind(leftItem);
        }
        if (MiddleItem == null) {
            middleCollege.setVisibility(View.GONE);
        } else {
            middleCollege.setVisibility(View.VISIBLE);
            middleCollege.bind(MiddleItem);
        }
        if (rightItem == null) {
            rightCollege.setVisibility(View.GONE);
        } else {
            rightCollege.setVisibility(View.VISIBLE);
            rightCollege.bind(rightItem);
        }
    }
}
