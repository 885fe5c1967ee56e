/*
 * Title bar that sits below the status bar by using the status bar's height as top padding. It
 * starts with only the back and download buttons shown. setSelected switches between a
 * transparent, non-clickable bar with no title and a solid-colored, clickable bar with the title
 * shown. Callers reach the buttons through the getters to wire their actions.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.util.ScreenUtils;

public class GameInfoTitleBar extends RelativeLayout {
    @BindView(R.id.title_back_btn)
    ImageView mBackBtn;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.title_download_btn)
    ImageView mDownloadBtn;
    @BindView(R.id.title_feedback_btn)
    ImageView mFeedbackBtn;
    @BindView(R.id.title_like_btn)
    ImageView mLikeBtn;
    @BindView(R.id.title_share_btn)
    ImageView mShareBtn;

    protected final int titleHeight = KnightsApp.getAppContext().getResources().getDimensionPixelOffset(R.dimen.gameinfo_title_height);
    protected final int statusBarHeight = ScreenUtils.getStatusBarHeight();


    public GameInfoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.game_info_title_bar, this);
        ButterKnife.bind(this);
        this.setPadding(0, statusBarHeight, 0, 0);
        mShareBtn.setVisibility(GONE);
        // The title starts empty and hidden; setSelected(true) is what shows it.
        mTitleTv.setText(null);

        mLikeBtn.setVisibility(GONE);
        mShareBtn.setVisibility(GONE);
        mTitleTv.setVisibility(GONE);
        mFeedbackBtn.setVisibility(GONE);
    }

    public ImageView getBackBtn() {
        return mBackBtn;
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    public ImageView getDownloadBtn() {
        return mDownloadBtn;
    }

    public ImageView getFeedbackBtn() {
        return mFeedbackBtn;
    }

    public ImageView getLikeBtn() {
        return mLikeBtn;
    }

    public ImageView getShareBtn() {
        return mShareBtn;
    }

    /**
     * Full height including the status bar padding; for example, a 48 px title under a 24 px
     * status bar gives 72.
     */
    public int getTitleBarHeight() {
        return titleHeight + statusBarHeight;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            setBackgroundColor(KnightsApp.getAppContext().getResources().getColor(R.color.color_090a0b));
            mTitleTv.setVisibility(View.VISIBLE);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            mTitleTv.setVisibility(View.GONE);
        }
        // Clickable only while selected, so the solid bar takes taps and the transparent one lets
        // them reach what lies beneath.
        setClickable(selected);
    }
}
