/*
 * Full-screen popup that offers three sort orders and reports the chosen one as an int code: 1 for
 * time, 3 for score and 5 for usage. The selected flags on the three text views track sortType,
 * which starts at 1 with the time option selected. Each option click dismisses the popup and
 * notifies the SortListener only when the code differs from the current one.
 */
package com.evteria.knights.ui.category.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.util.ScreenInfo;

/**
 * 分类排序选择框
 */

public class SortPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private SortListener sortListener;
    private int sortType;
    private TextView sortByTimeView;
    private TextView sortByScoreView;
    private TextView sortByUsageView;

    /**
     * Only the context field is set before initViews. It is used for inflation and for the
     * Activity cast in showAtAnchor.
     */
    public SortPopupWindow(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.wid_category_sort_type_view, null);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sortByTimeView = (TextView) rootView.findViewById(R.id.sort_by_time);
        sortByTimeView.setSelected(true);
        sortByTimeView.setOnClickListener(this);

        sortByScoreView = (TextView) rootView.findViewById(R.id.sort_by_score);
        sortByScoreView.setOnClickListener(this);
        sortByUsageView = (TextView) rootView.findViewById(R.id.sort_by_usage);
        sortByUsageView.setOnClickListener(this);

        setContentView(rootView);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setAnimationStyle(R.style.MenuViewInOut);
        // Matches the time option marked selected above, so the first tap on time does not trigger
        // a change.
        sortType = 1;
    }

    public void setSortListener(SortListener litener) {
        sortListener = litener;
    }

    /**
     * Placement is the same as in the filter popup: below the anchor via showAtLocation from API
     * 24, with the height trimmed to the space under the anchor on API 25, and showAsDropDown on
     * older versions.
     */
    public void showAtAnchor(View anchorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                setHeight(ScreenInfo.getInstance().getScreenHeight((Activity) context) - location[1] - anchorView.getHeight());
            }
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, location[1] + anchorView.getHeight() + 0);
        } else {
            showAsDropDown(anchorView,0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int newSortType = 0;
        switch (v.getId()) {
            case R.id.sort_by_time:
                sortByTimeView.setSelected(true);
                sortByUsageView.setSelected(false);
                sortByScoreView.setSelected(false);
                newSortType = 1;
                break;

            case R.id.sort_by_score:
                sortByTimeView.setSelected(false);
                sortByUsageView.setSelected(false);
                sortByScoreView.setSelected(true);
                newSortType = 3;
                break;

            case R.id.sort_by_usage:
                sortByTimeView.setSelected(false);
                sortByUsageView.setSelected(true);
                sortByScoreView.setSelected(false);
                newSortType = 5;
                break;
        }

        // The popup is dismissed before the listener is called. Re-selecting the current option
        // only closes it; for example, tapping score while sortType is 3 sends nothing.
        dismiss();
        if (sortType != newSortType) {
            sortType = newSortType;
            if (sortListener != null) {
                sortListener.onSortChanged(sortType);
            }
        }
    }

    public interface SortListener {
        void onSortChanged(int sortType);
    }
}
