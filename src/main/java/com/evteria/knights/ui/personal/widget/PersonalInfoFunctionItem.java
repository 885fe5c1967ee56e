/*
 * An option row in the personal center with an icon, a title, a description, a red-dot badge and
 * an optional divider. Callers set the icon, title and description from resources. They get the
 * badge views to fill and show them themselves.
 */
package com.evteria.knights.ui.personal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;

/**
 * 个人中心，选项Item
 */

public class PersonalInfoFunctionItem extends LinearLayout {
    private LayoutInflater inflater;
    private boolean showDivider;
    private ImageView icon;
    private TextView title;
    private TextView redPointText;
    private View redPoint;
    private TextView desc;
    private View divider;

    public PersonalInfoFunctionItem(Context context) {
        super(context);
        // The divider flag is never set on this path, so it keeps Java's default false and rows
        // made in code have no divider.
        initViews();
    }

    public PersonalInfoFunctionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FunctionItem);
        // Read before initViews, which hides the divider when this flag is false.
        showDivider = typedArray.getBoolean(0, true);
        typedArray.recycle();

        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_transparent_black10_item);
        setWeightSum(1);
        inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.wid_personal_center_function_item, this);
        icon = (ImageView) view.findViewById(R.id.icon);
        title = (TextView) view.findViewById(R.id.title);
        redPointText = (TextView) view.findViewById(R.id.red_point_txt);
        redPoint = view.findViewById(R.id.red_point);
        desc = (TextView) view.findViewById(R.id.desc);
        divider = view.findViewById(R.id.divider);
        if (!showDivider) {
            divider.setVisibility(GONE);
        }
    }

    public void setDesc(int resId) {
        desc.setText(resId);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    /**
     * Returns the child view itself; callers set its text and visibility directly.
     */
    public TextView getRedPointTxt(){
        return redPointText;
    }

    public View getRedPoint(){
        return redPoint;
    }
}
