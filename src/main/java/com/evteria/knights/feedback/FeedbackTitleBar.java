/*
 * Title bar view that inflates its own layout into itself, binds the back button and title text
 * with ButterKnife, and pads its top by the status-bar height so its content sits below the status
 * bar. Callers reach the two views through the getters.
 */
package com.evteria.knights.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;
import com.evteria.knights.util.ScreenUtils;

public class FeedbackTitleBar extends RelativeLayout {
    /**
     * Field initializers run after super() returns, so this value is ready when the constructor
     * applies it as top padding.
     */
    protected final int statusBarHeight = ScreenUtils.getStatusBarHeight();

    @BindView(R.id.title_back_btn)
    ImageView mBackBtn;

    @BindView(R.id.title_tv)
    TextView mTitleTv;

    public FeedbackTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.feedback_title_bar, this);
        ButterKnife.bind(this);
        // setPadding replaces all four sides, so any left, right or bottom padding set in XML
        // becomes 0.
        setPadding(0, statusBarHeight, 0, 0);
    }

    public ImageView getBackView() {
        return mBackBtn;
    }

    public TextView getTitleView() {
        return mTitleTv;
    }

}
