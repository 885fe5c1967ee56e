/*
 * A section title row whose top margin depends on its place: bindTitle sets the text, gives
 * position 0 the main_padding_30 margin and gives every other position main_padding_65.
 */
package com.evteria.knights.ui.subscribe.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class SubscribeTextItem extends FrameLayout {

    private TextView title;

    public SubscribeTextItem(@NonNull Context context) {
        super(context);
    }

    public SubscribeTextItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindTitle(String title, int position) {
        this.title.setText(title);
        // The cast expects the title's layout params to be FrameLayout.LayoutParams, as for a
        // direct child of this FrameLayout. setLayoutParams then reapplies the edited margin.
        LayoutParams layoutParams = (LayoutParams) this.title.getLayoutParams();
        if (position == 0) {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_30);
        } else {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_65);
        }
        this.title.setLayoutParams(layoutParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.subscribe_title);
    }
}
