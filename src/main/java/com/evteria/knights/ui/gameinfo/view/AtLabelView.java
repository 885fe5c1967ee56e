/*
 * Builds a label chip: an outer horizontal LinearLayout holds an inner container with a drawable
 * background, and that container holds a centered TextView showing the given name. The constructor
 * creates both children and then hands them to setupViews, which applies margins and text styling
 * from dimension resources and adds them. The view also carries an integer flag that callers set
 * and read, and it reports a topic id that falls back to -1 when no topic is attached.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.view.sidebar.data.TopicInfo;

public class AtLabelView extends LinearLayout {

    private LinearLayout container;

    private TextView label;

    /**
     * Used for two different children: first for the container inside this view, then replaced by
     * a fresh instance for the label inside the container.
     */
    private LinearLayout.LayoutParams layoutParams;

    private TopicInfo topic;

    private int flag;

    public AtLabelView(Context context, String name) {
        super(context);
        container = new LinearLayout(getContext());

        label = new TextView(getContext());

        label.setText(name);

        setupViews();
    }

    /**
     * Must run after container and label exist, because it styles and adds both. The outer margins
     * space chips apart, while the larger inner margins pad the text within the background
     * drawable.
     */
    private void setupViews() {

        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.main_padding_15);
        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.main_padding_15);
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.main_padding_6);
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.main_padding_6);
        container.setBackgroundResource(R.drawable.bg_add_at_label_item);
        this.addView(container, layoutParams);

        label.setTextColor(getResources().getColor(R.color.color_white_trans_90));
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_font_size_33));
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.main_padding_45);
        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.main_padding_45);
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.main_padding_14);
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.main_padding_14);
        layoutParams.gravity = Gravity.CENTER;
        container.addView(label, layoutParams);
    }

    /**
     * The value goes to setBackgroundResource, so it must be a drawable or color resource id
     * rather than a raw color value.
     */
    public void setTextBackground(int color) {
        container.setBackgroundResource(color);
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Returns -1 as a sentinel whenever topic is null.
     */
    public int getTopicId() {
        if (topic != null)
            return topic.getTopicId();
        else
            return -1;
    }
}
