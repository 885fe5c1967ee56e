/*
 * Provides a horizontal settings row with a title, a description and a right arrow, inflated from
 * wid_normal_preference into this layout. The setters hide the description when given a 0 resource
 * id or empty text, and setDescViewText sets text without touching visibility.
 */
package com.evteria.knights.ui.setting.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class NormalPreference extends LinearLayout {
    private LayoutInflater inflater;
    private TextView titleView;
    private TextView descView;
    private ImageView arrowView;

    public NormalPreference(Context context) {
        super(context);
        initViews();
    }

    public NormalPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this as the parent makes the layout's views children of this row; both
     * constructors call this.
     */
    private void initViews() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        inflater = LayoutInflater.from(getContext());
        View wid = inflater.inflate(R.layout.wid_normal_preference,this);
        titleView = (TextView)wid.findViewById(R.id.title);
        descView = (TextView)wid.findViewById(R.id.description);
        arrowView = (ImageView) wid.findViewById(R.id.arrow);
    }

    /**
     * A descRes of 0 hides the description; otherwise only the text is set and visibility is left
     * as it was.
     */
    public void setTitleAndDesc(int titleRes,int descRes){
        titleView.setText(titleRes);
        if(descRes == 0){
            descView.setVisibility(GONE);
        }else{
            descView.setText(descRes);
        }
    }

    /**
     * Null or empty desc hides the description, for example when a value is not yet known.
     */
    public void setTitleAndDesc(String title,String desc){
        titleView.setText(title);
        if(TextUtils.isEmpty(desc)){
            descView.setVisibility(GONE);
        }else{
            descView.setText(desc);
        }
    }

    public void setDesc(String desc){
        if(TextUtils.isEmpty(desc)){
            descView.setVisibility(GONE);
        }else{
            descView.setText(desc);
        }
    }

    /**
     * Takes a resolved color value, such as Color.RED, not a resource id.
     */
    public void setDescColor(int color){
        descView.setTextColor(color);
    }

    public void setTitleViewText(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setTitleViewText(String title) {
        titleView.setText(title);
    }

    /**
     * Sets text only and leaves visibility alone, so a description hidden earlier stays hidden.
     */
    public void setDescViewText(int descRes) {
        descView.setText(descRes);
    }

    public void setDescViewText(String descRes) {
        descView.setText(descRes);
    }

    /**
     * Lets callers restyle or hide the arrow directly.
     */
    public ImageView getRightArrow(){
        return arrowView;
    }
}
