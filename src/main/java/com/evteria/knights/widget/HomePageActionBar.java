/*
 * Builds the home screen's top bar: an avatar with a red-point badge, a search entry, a
 * friend-task button, and either a title or a tab strip bound to the presenter's ViewPager.
 * setHomePresener must be called before setShowTabBar(true), and before avatar taps can reach the
 * presenter. While attached to a window the bar is registered on the default EventBus. Red-point,
 * new-user-task and account-status events then refresh the badge, the friend-task button's
 * visibility and the avatar. updateAvatar runs once during construction and again on each account
 * event.
 */
package com.evteria.knights.widget;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountEventPoster;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.redpoint.RedPointManager;
import com.evteria.knights.ui.friendinvite.activity.FriendInviteTaskDialogActivity;
import com.evteria.knights.ui.friendinvite.holder.NewUserTaskHolder;
import com.evteria.knights.ui.friendinvite.manager.InvitedFriendTaskManager;
import com.evteria.knights.ui.homepage.HomeTabPresenter;
import com.evteria.knights.ui.search.SearchActivity;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageActionBar extends RelativeLayout {
    private LayoutInflater inflater;

    private RecyclerImageView avatarView;
    private View searchView;
    private View friendTaskButton;
    private View avatarLeftView;

    private TextView titleView;
    private ViewPagerScrollTabBar tabBar;
    private TextView redPointText;
    private View redPoint;
    private View divider;

    /**
     * Login state read by the last updateAvatar call; within this class it is only written.
     */
    private boolean loggedIn;

    private HomeTabPresenter homePresenter;

    public HomePageActionBar(Context context) {
        super(context);
        initViews();
    }

    public HomePageActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Disables clicks on the whole bar while an animation it listens to runs, and enables them
     * again when that animation ends. Cancel and repeat have no handling of their own.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            setClickable(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setClickable(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if an already registered subscriber registers again, so the check lets
        // the view be attached again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from holding the view after it leaves the window,
        // so events no longer touch a detached bar.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        // An empty listener makes the bar clickable, so it takes taps on its empty areas instead
        // of letting them reach views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        inflater = LayoutInflater.from(getContext());
        // With a non-null root, inflate attaches the layout's children to this bar and returns the
        // bar itself, so view.findViewById and plain findViewById search the same tree.
        View view = inflater.inflate(R.layout.home_page_action_bar_layout, this);

        redPointText = view.findViewById(R.id.red_point_txt);
        redPoint = view.findViewById(R.id.red_point);
        friendTaskButton = view.findViewById(R.id.friend_task_btn);
        friendTaskButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the task dialog with the current task, then re-checks whether the button
                // should still be shown.
                FriendInviteTaskDialogActivity.show(getContext(), InvitedFriendTaskManager.getInstance().getTask());
                InvitedFriendTaskManager.getInstance().updateVisibility(friendTaskButton);
            }
        });
        avatarView = view.findViewById(R.id.avatar);
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter may not be set yet, so the call is skipped when it is null.
                if (homePresenter != null) {
                    homePresenter.onTabsUpdated();
                }
                // Records the avatar red point's show state, then binds it again to the badge
                // views so the badge updates at once.
                RedPointManager.getInstance().postShowState("red_point_avatar", true);
                RedPointManager.getInstance().bindView("red_point_avatar", redPointText, redPoint);
            }
        });

        titleView = findViewById(R.id.title);
        divider = findViewById(R.id.divider);
        // Must stay after avatarView, redPointText, redPoint and friendTaskButton are found,
        // because updateAvatar uses all four.
        updateAvatar();

        searchView = view.findViewById(R.id.search);
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                LaunchUtils.startActivity(getContext(), intent);
            }
        });
        titleView.setTextColor(Color.WHITE);
        divider.setVisibility(View.GONE);

        // Tabs are not spread evenly across the width. The indicator and the selected text use
        // color_ffda44, and unselected text uses 60% transparent white.
        tabBar = (ViewPagerScrollTabBar) view.findViewById(R.id.home_page_action_tab_bar);
        tabBar.setCustomTabLayout(R.layout.home_action_bar_tab_text, R.id.tab_title);
        tabBar.setDistributeEvenly(false);

        tabBar.setTabStripRadius(getResources().getDimensionPixelSize(R.dimen.view_dimen_100));
        tabBar.setTabStripHeight(getResources().getDimensionPixelSize(R.dimen.view_dimen_6));
        tabBar.setTabStripWidth(getResources().getDimensionPixelSize(R.dimen.view_dimen_102));
        tabBar.setTypeface(Typeface.DEFAULT);
        tabBar.setCustomTabColorizer(new ViewPagerScrollTabBar.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.color_ffda44);
            }
        });
        tabBar.setTabColors(getResources().getColor(R.color.color_ffda44), getResources().getColor(R.color.color_white_trans_60));

        // The drawable beside the avatar gives the same tap behaviour as the avatar itself.
        avatarLeftView = view.findViewById(R.id.avatar_left_drawable);
        avatarLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homePresenter != null) {
                    homePresenter.onTabsUpdated();
                }
                RedPointManager.getInstance().postShowState("red_point_avatar", true);
                RedPointManager.getInstance().bindView("red_point_avatar", redPointText, redPoint);
            }
        });
    }

    public void setHomePresener(HomeTabPresenter presenter) {
        homePresenter = presenter;
    }

    /**
     * Showing the tabs reads homePresenter without a null check, so the presenter must already be
     * set. Existing tabs are cleared before the pager is bound again. Hiding the tabs unbinds the
     * pager and listener and shows the title in their place.
     */
    public void setShowTabBar(boolean show) {
        if (show) {
            tabBar.removeAllTabs();
            tabBar.setViewPager(homePresenter.getViewPager());
            tabBar.setOnPageChangeListener(homePresenter.getPageChangeListener());
            tabBar.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            tabBar.setViewPager(null);
            tabBar.setOnPageChangeListener(null);
            tabBar.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A logged-out user, or an empty avatar URL, gets the empty-person placeholder. Otherwise the
     * URL is loaded with a circle crop, and the same placeholder stands in until the image
     * arrives. Each call also rebinds the badge and updates the friend-task button.
     */
    public void updateAvatar() {
        loggedIn = AccountManager2.getInstance().isLoggedIn();
        if (loggedIn) {
            long secondaryId = MyUserInfoManager.getInstance().getSecondaryId();
            String avatarUrl = ImageUrlBuilder.buildImageUrl(MyUserInfoManager.getInstance().getUid(), secondaryId, 1);
            if (TextUtils.isEmpty(avatarUrl)) {
                ImageLoader.getInstance().setPlaceholder(avatarView, R.drawable.icon_person_empty);
            } else {
                ImageLoader.getInstance().loadWithTransform(ImageUrl.create(avatarUrl), avatarView, new CircleCropTransformation(), R.drawable.icon_person_empty);
            }
        } else {
            ImageLoader.getInstance().setPlaceholder(avatarView, R.drawable.icon_person_empty);
        }
        RedPointManager.getInstance().bindView("red_point_avatar", redPointText, redPoint);
        InvitedFriendTaskManager.getInstance().updateVisibility(friendTaskButton);
    }

    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    /**
     * Delivered on the main thread. Only the avatar key rebinds the badge; events for other keys
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RedPointManager.RedPoint event) {
        if (event != null) {
            switch (event.getSpKey()) {
                case "red_point_avatar":
                    RedPointManager.getInstance().bindView("red_point_avatar", redPointText, redPoint);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewUserTaskHolder event) {
        if (null != event) {
            InvitedFriendTaskManager.getInstance().updateVisibility(friendTaskButton);
        }
    }

    /**
     * Uses the default thread mode, so it runs on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(AccountEventPoster.AccountStatusEvent accountStatusEvent) {
        if (accountStatusEvent != null) {
            updateAvatar();
        }
    }
}
