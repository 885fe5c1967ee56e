/*
 * A title bar that inflates its own layout with back button, title and rewards text, binds them
 * with ButterKnife and pads its top by the status bar height so the content starts below it.
 * getTitleBarHeight reports the padded total, and the views are exposed through getters.
 */
package com.evteria.knights.ui.friendinvite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.util.ScreenUtils;

/**
 * 邀请好友页面的TitleBar
 */

public class FriendInviteTitleBar extends RelativeLayout {
    @BindView(R.id.title_back_btn)
    ImageView mBackBtn;

    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @BindView(R.id.my_rawards)
    TextView mMyRawards;

    protected final int titleHeight;
    protected final int statusBarHeight;

    public FriendInviteTitleBar(Context context, AttributeSet attrs) {
        // Only the attribute-set constructor exists, so the bar is built from layout XML.
        super(context, attrs);

        titleHeight = KnightsApp.getAppContext().getResources().getDimensionPixelOffset(R.dimen.gameinfo_title_height);
        statusBarHeight = ScreenUtils.getStatusBarHeight();
        inflate(context, R.layout.friend_invite_title_bar, this);
        ButterKnife.bind(this);
        // The top padding is the statusBarHeight part that getTitleBarHeight adds to titleHeight.
        setPadding(0, statusBarHeight, 0, 0);
        // Being clickable makes the bar consume touches so they do not reach views beneath it.
        setClickable(true);
        // INVISIBLE rather than GONE keeps the rewards text's space in the layout.
        mMyRawards.setVisibility(INVISIBLE);
    }

    public ImageView getBackBtn() {
        return mBackBtn;
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    public TextView getMyRawardsBtn() {
        return mMyRawards;
    }

    public int getTitleBarHeight() {
        return titleHeight + statusBarHeight;
    }
}
