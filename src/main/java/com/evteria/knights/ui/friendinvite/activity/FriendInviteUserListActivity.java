/*
 * Shows a paged list of the users someone has invited, loading pages through a
 * FriendInvitePresenter that reports back via onListLoaded. onCreate binds the views, installs the
 * adapter and requests page 0. Later pages are requested when the list is scrolled to its end or
 * the empty cover is tapped, both only while hasMore is true. page, hasMore and the adapter hold
 * the shared paging state that every load request and result goes through.
 */
package com.evteria.knights.ui.friendinvite.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.FriendInviteAdapter;
import com.evteria.knights.ui.friendinvite.FriendInvitePresenter;
import com.evteria.knights.ui.friendinvite.callback.InviteActionListener;
import com.evteria.knights.ui.friendinvite.callback.InviteListCallback;
import com.evteria.knights.ui.friendinvite.event.FriendInviteEvent;
import com.evteria.knights.ui.friendinvite.data.TreasureBoxInfo;
import com.evteria.knights.ui.friendinvite.view.FriendInviteTitleBar;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.util.LaunchUtils;

import java.util.List;

public class FriendInviteUserListActivity extends BaseActivity implements
        InviteListCallback {
    private final int pageSize = 15;
    /**
     * Index of the next page to request; it starts at 0 and rises by one only after a non-empty
     * page arrives.
     */
    private int page = 0;
    /**
     * Starts true so the scroll and empty-cover paths may load; once a result reports false,
     * neither path requests again.
     */
    private boolean hasMore = true;
    @BindView(R.id.title_bar)
    FriendInviteTitleBar mTitleBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_cover)
    View mEmptyCover;
    private FriendInviteAdapter adapter;
    private FriendInvitePresenter presenter;
    private InviteActionListener listener = new InviteActionListener() {
        @Override
        public void copyInviteCode(String inviteCode) {

        }

        @Override
        public void share(int shareTo) {

        }

        @Override
        public void openInviteRules() {

        }

        @Override
        public void openTreasureBox(TreasureBoxInfo box) {

        }

        // Tapping a user row opens PersonalCenterActivity for that user, passing the id as the
        // long extra "uuid".
        @Override
        public void openProfile(long uuid) {
            Intent intent = new Intent(FriendInviteUserListActivity.this, PersonalCenterActivity.class);
            intent.putExtra("uuid", uuid);
            LaunchUtils.startActivity(FriendInviteUserListActivity.this, intent);
        }

        @Override
        public void openUserList() {

        }
    };

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_LIGHT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the @BindView fields up in
        // it; those fields stay null until bind returns.
        setContentView(R.layout.friend_invite_list_activity);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        setStatusBarEnabled(false);
        ButterKnife.bind(this);

        adapter = new FriendInviteAdapter(this, listener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        presenter = new FriendInvitePresenter();
        // Passes this activity as the InviteListCallback so the result arrives in onListLoaded;
        // page is 0 here, so the first result replaces the adapter's items.
        presenter.loadInvitedUsers(this, page, pageSize);

        mTitleBar.getTitleTv().setText(R.string.friend_invited_user_list_title);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reached the bottom: load the next page
                if (!ViewCompat.canScrollVertically(recyclerView, 1) && hasMore) {
                    presenter.loadInvitedUsers(FriendInviteUserListActivity.this, page, pageSize);
                }
            }
        });
    }

    /**
     * The invitedCount argument is ignored. page decides between replacing and appending. A null list
     * leaves hasMore unchanged. An empty list updates hasMore but does not advance page. Example:
     * after pages 0 and 1 have loaded, page is 2 and the next request asks for page 2.
     */
    @Override
    public void onListLoaded(List<FriendInviteEvent> list, int invitedCount, boolean hasMore) {
        if (list != null) {
            this.hasMore = hasMore;
            if (!list.isEmpty()) {
                if (this.page == 0) {
                    this.adapter.setItems(list);
                } else {
                    this.adapter.addItems(list);
                }
                this.page++;
            }
        }
        // Recomputed after every callback, including a null list, so the cover shows whenever the
        // adapter holds no rows; for example, an empty first page leaves 0 items and shows it.
        if (this.adapter.getItemCount() > 0) {
            this.mEmptyCover.setVisibility(View.GONE);
        } else {
            this.mEmptyCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callers need only a Context; the activity takes no extras.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, FriendInviteUserListActivity.class);
        LaunchUtils.startActivity(context, intent);
    }

    /**
     * Both ids reach this method through the binding class; any other id falls through the switch
     * and is ignored.
     */
    @OnClick({R.id.title_back_btn, R.id.empty_cover})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.empty_cover:
                // Retries the current page, which is still 0 if nothing has loaded yet, unless a
                // result has already reported that no more data exists.
                if (this.hasMore) {
                    this.presenter.loadInvitedUsers(this, this.page, this.pageSize);
                }
                break;
        }
    }
}
