/*
 * Stacks a cup image above an optional count badge, with the layout chosen by the style number
 * given to the constructor. Styles 1 to 3 give the image a fixed size and add the badge below it.
 * Style 4 adds only a wrap-content image. Style 5 adds a gray background with a clip drawable on
 * top, so setLevel can reveal part of the cup. Any other style adds no child views at all.
 */
package com.evteria.knights.ui.achievement.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;

/**
 * Desc: 大奖杯展示
 */
public class CupShowView extends LinearLayout {
    private ImageView cupImage;
    private TextView countText;
    private int style ; //根据不同的样式显示不同大小的图片
    private ClipDrawable progressDrawable;
    /**
     * Reused for every child added, so after construction it holds the params of whichever view
     * was added last.
     */
    private LayoutParams lp ;

    public CupShowView(Context context,int style) {
        super(context);
        this.style = style;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        cupImage = new ImageView(getContext());
        switch (style){
            case 1 :
                lp = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.view_dimen_98),
                        getResources().getDimensionPixelSize(R.dimen.main_padding_130));
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                addView(cupImage,lp);
                initCountView();
                break;
            case 2 :
                lp = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.main_padding_123),
                        getResources().getDimensionPixelSize(R.dimen.view_dimen_152));
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                addView(cupImage,lp);
                initCountView();

                break;
            case 3 :
                lp = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.view_dimen_230),
                        getResources().getDimensionPixelSize(R.dimen.main_padding_189));
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                addView(cupImage,lp);
                initCountView();
                break;
            case 4 :
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                addView(cupImage,lp);
                break;
            case 5 :
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                cupImage.setBackgroundResource(R.drawable.holycup_icon_conqueror_gray);
                cupImage.setImageResource(R.drawable.cup_progress_clip);
                // Keeps the clip drawable so setLevel can change how much of it is drawn.
                // ClipDrawable levels run from 0 (nothing shown) to 10000 (fully shown), so a
                // level of 5000 reveals half. In every other style this stays null and setLevel
                // does nothing.
                progressDrawable = (ClipDrawable)cupImage.getDrawable();
                addView(cupImage,lp);
                break;

        }

    }

    private void initCountView() {
        countText = new TextView(getContext());
        countText.setGravity(Gravity.CENTER);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.view_dimen_20));
        countText.setTextColor(getResources().getColor(R.color.color_1d1f24));
        countText.setBackgroundResource(R.drawable.holycup_show_count_bg);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(countText,lp);
    }

    public void setCupAndCount(int imgRes, int count) {
        // A call with a non-positive resource id or a negative count is ignored entirely, so
        // neither the image nor the count changes.
        if(imgRes > 0 && count >=0) {
            cupImage.setImageResource(imgRes);
            countText.setText("" + count);
        }
    }

    /*
     * 显示 普通图片
     * */
    public void setCupImg(int res){
        // Non-positive ids are ignored, leaving the current image in place.
        if(res>0){
            cupImage.setImageResource(res);
        }
    }

    public void setLevel(int level){
        if(progressDrawable != null) {
            progressDrawable.setLevel(level);
        }
    }
}
