/*
 * Shows a dropdown of three sort options and reports the one the user picks. Codes 1, 2 and 3
 * stand for update time, likes and create time in setSortType, hideOption and onClick. setSortType
 * records the current code and colors its option as highlighted. onClick tells the listener only
 * when the chosen code differs from the recorded one, and then dismisses the window. The views are
 * built in the constructor, so setSortType and hideOption can be called right away.
 */
package com.evteria.knights.ui.allcomment.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.allcomment.listener.IndexMatcher;

public class SortTypeWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    private TextView likeText;
    private TextView createTimeText;
    private TextView updateTimeText;
    private IndexMatcher listener;
    /**
     * This is 0 until setSortType is called, so any click is reported until then.
     */
    private int sortType;

    public SortTypeWindow(Context mContext, IndexMatcher listener) {
        this.context = mContext;
        this.listener = listener;
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        initView();
    }

    public void setSortType(int type) {
        sortType = type;
        // Any other value is still stored, but the text colors are left unchanged.
        if (type == 1) {
            updateTimeText.setTextColor(context.getResources().getColor(R.color.color_ffda44));
            createTimeText.setTextColor(context.getResources().getColor(R.color.color_white_trans_90));
            likeText.setTextColor(context.getResources().getColor(R.color.color_white_trans_90));
        } else if (type == 2) {
            likeText.setTextColor(context.getResources().getColor(R.color.color_ffda44));
            createTimeText.setTextColor(context.getResources().getColor(R.color.color_white_trans_90));
            updateTimeText.setTextColor(context.getResources().getColor(R.color.color_white_trans_90));
        } else if (type == 3) {
            createTimeText.setTextColor(context.getResources().getColor(R.color.color_ffda44));
            updateTimeText.setTextColor(context.getResources().getColor(R.color.color_white_trans_90));
            likeText.setTextColor(context.getResources().getColor(R.color.color_white_trans_90));
        }
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.comment_all_sorttype_switch, null);
        updateTimeText = (TextView) contentView.findViewById(R.id.sort_by_update_time);
        updateTimeText.setOnClickListener(this);
        createTimeText = (TextView) contentView.findViewById(R.id.sort_by_create_time);
        createTimeText.setOnClickListener(this);
        likeText = (TextView) contentView.findViewById(R.id.sort_by_like);
        likeText.setOnClickListener(this);
        setContentView(contentView);
    }

    /**
     * 隐藏次排序选项
     *
     * @param option 1, 2, 3中的一个
     */
    public void hideOption(int option) {
        // Uses the same codes as setSortType; any other value does nothing.
        switch (option) {
            case 1:
                updateTimeText.setVisibility(View.GONE);
                break;
            case 2:
                likeText.setVisibility(View.GONE);
                break;
            case 3:
                createTimeText.setVisibility(View.GONE);
                break;
        }
    }

    public void show(View anchor) {
        setFocusable(true);
        // The dropdown is raised by half of this dimension; if it resolves to 42 px, the offset is
        // -21.
        int offsetY = -(int) (context.getResources().getDimension(R.dimen.text_font_size_42) / 2);
        showAsDropDown(anchor, 0, offsetY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_by_update_time:
                if (sortType != 1) {
                    // The sort code goes in as the id with -1 as the subId, and the returned
                    // boolean is ignored; the window closes either way.
                    listener.matches(1, -1);
                }
                dismiss();
                break;
            case R.id.sort_by_create_time:
                if (sortType != 3) {
                    listener.matches(3, -1);
                }
                dismiss();
                break;
            case R.id.sort_by_like:
                if (sortType != 2) {
                    listener.matches(2, -1);
                }
                dismiss();
                break;
        }

    }
}
