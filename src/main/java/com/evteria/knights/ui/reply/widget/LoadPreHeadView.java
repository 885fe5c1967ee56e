/*
 * A header view that inflates its own layout in both constructors. It takes full width and wraps
 * its content height, gets a top padding equal to the screen offset, and starts hidden, so callers
 * must make it visible.
 */
package com.evteria.knights.ui.reply.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evteria.knights.R;
import com.evteria.knights.util.ScreenInfo;

/**
 * 按下加载更多之前，整个view隐藏
 */
public class LoadPreHeadView extends FrameLayout {
    public LoadPreHeadView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LoadPreHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.wid_load_pre_head_view, this);
        // LinearLayout parameters are set here, which fits a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        // Only the top padding is set, from ScreenInfo's offset; the other sides are zero.
        this.setPadding(0,ScreenInfo.getInstance().getOffset(),0,0);

        this.setVisibility(GONE);
    }
}
