/*
 * Builds a horizontal row widget with an icon, a title and a red-dot notice marker, inflated from
 * a layout and configured through three setters.
 */
package com.evteria.knights.ui.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class BaseCampFunctionItem extends LinearLayout {
    private LayoutInflater inflater;
    private ImageView iconView;
    private TextView titleView;
    private View redPointView;

    public BaseCampFunctionItem(Context context) {
        super(context);
        // Both constructors run initView so the child views exist before any setter is called;
        // otherwise the setters would hit null views.
        initView();
    }

    public BaseCampFunctionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setBackgroundResource(R.drawable.bg_transparent_black10_item);
        inflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the layout's children to this row, which is why
        // the ids are looked up on the returned view.
        View inflateView = inflater.inflate(R.layout.wid_side_bar_base_camp_function_item, this);
        iconView = (ImageView) inflateView.findViewById(R.id.icon);
        titleView = (TextView) inflateView.findViewById(R.id.title);
        redPointView = inflateView.findViewById(R.id.new_notice_tips);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTitle(int res) {
        titleView.setText(res);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setRedPointVisibility(int visibility) {
        redPointView.setVisibility(visibility);
    }
}
