/*
 * One entry of a filter bar: a centred horizontal row holding a text label followed by an arrow
 * image. The arrow animations are loaded in the constructor, but the child views are created only
 * by setupViews, either directly or through setDefaultStyle. That call must therefore come before
 * setText, expandArrow or collapseArrow. expandArrow and collapseArrow play the
 * rotating_clockwise_180 and rotating_anticlockwise_180 animations on the arrow.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;

/**
 * 筛选栏中单个component的封装
 */
public class FilterItem extends LinearLayout {
    private TextView textView;
    private ImageView arrowImage;
    private Animation rotateClockwise;
    private Animation rotateAnticlockwise;

    /**
     * Only the attribute constructor is declared, so the view is built with an AttributeSet, as
     * when inflated from XML.
     */
    public FilterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    private void initAnimations() {
        rotateClockwise = AnimationUtils.loadAnimation(getContext(), R.anim.rotating_clockwise_180);
        rotateAnticlockwise = AnimationUtils.loadAnimation(getContext(), R.anim.rotating_anticlockwise_180);
    }

    public void setDefaultStyle() {
        setupViews(
                getResources().getDimensionPixelSize(R.dimen.text_font_size_42),
                getResources().getColorStateList(R.color.normal_white90_selected_ffda44_color),
                R.drawable.spinner_down_arrow);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(String pString) {
        textView.setText(pString);
    }

    /**
     * Each call adds a new label and arrow and points the fields at them, so a second call leaves
     * four children.
     */
    public void setupViews(int pFontSize, ColorStateList pColorForeground, int pDrawableResource) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        textView = new TextView(getContext());
        // The size is given in pixels because it comes from getDimensionPixelSize; the default sp
        // unit would scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pFontSize);
        textView.setTextColor(pColorForeground);
        addView(textView);

        arrowImage = new ImageView(getContext());
        arrowImage.setImageResource(pDrawableResource);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin separates the arrow from the label by main_padding_20 pixels.
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_20);
        arrowImage.setLayoutParams(layoutParams);
        addView(arrowImage);
    }

    public void expandArrow() {
        // Any current animation is cleared before the new rotation starts, so toggling quickly
        // starts the new rotation at once.
        arrowImage.clearAnimation();
        arrowImage.startAnimation(rotateClockwise);
    }

    public void collapseArrow() {
        arrowImage.clearAnimation();
        arrowImage.startAnimation(rotateAnticlockwise);
    }
}
