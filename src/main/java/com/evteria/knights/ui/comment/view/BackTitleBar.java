/*
 * A title bar view that inflates its own layout, binds its back, title, right and share children
 * through ButterKnife, and starts with empty texts and the right view hidden. At construction it
 * forces full-width, content-height layout params and, unless the appMeasureStatuesBar attribute
 * is false, pads its top by the status bar height. Callers customise the bar through the getters.
 */
package com.evteria.knights.ui.comment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;
import com.evteria.knights.util.ScreenUtils;

public class BackTitleBar extends RelativeLayout {
    @BindView(R.id.btn_back)
    TextView mBackTv;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_btn)
    TextView mRightTv;
    @BindView(R.id.share_btn)
    View mShareBtn;

    /**
     * Read once per instance during field initialisation, which runs before the constructor body,
     * so the padding uses the height known when the bar is created.
     */
    protected final int statusBarHeight = ScreenUtils.getStatusBarHeight();

    public BackTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.back_title_bar, this);
        ButterKnife.bind(this);
        mRightTv.setVisibility(GONE);
        mTitleTv.setText("");
        mBackTv.setText("");
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.BackTitleBar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // whether to pad for the status bar
        boolean enable = typed.getBoolean(R.styleable.BackTitleBar_appMeasureStatuesBar, true);
        if (enable) {
            setPadding(0, statusBarHeight, 0, 0);
        }
        typed.recycle();
        // swallow clicks so they don't reach views beneath the bar
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public TextView getBackView() {
        return mBackTv;
    }

    public TextView getTitleView() {
        return mTitleTv;
    }

    public View getShareBtn() {
        return mShareBtn;
    }

    /**
     * Reveals the right view as a side effect, so any caller fetching it also undoes the GONE set
     * in the constructor.
     */
    public TextView getRightView() {
        mRightTv.setVisibility(VISIBLE);
        return mRightTv;
    }
}
