/*
 * Renders the treasure-box progress row. It holds a horizontal RecyclerView of boxes, a
 * FriendInviteCntBar kept in step with the list's scroll position, and up to three invited-user
 * avatars plus a "show all" hint. The constructor wires the list, adapter and scroll listener
 * once. bind() then feeds the adapter and bar from a TreasureBoxListEvent and stores that item, so
 * that onClick can resolve taps to user uuids. Any tap delivered before the first bind() is
 * ignored.
 */
package com.evteria.knights.ui.friendinvite.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.callback.InviteActionListener;
import com.evteria.knights.ui.friendinvite.event.FriendInviteEvent;
import com.evteria.knights.ui.friendinvite.event.TreasureBoxListEvent;
import com.evteria.knights.ui.friendinvite.processtreasurebox.adapter.TreasureBoxAdapter;
import com.evteria.knights.ui.friendinvite.processtreasurebox.model.BlankItemInfo;
import com.evteria.knights.ui.friendinvite.view.FriendInviteCntBar;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendInviteDetailProcessTreasureBoxesItemHolder extends BaseInviteHolder<TreasureBoxListEvent> {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.invite_bar)
    FriendInviteCntBar mFriendInviteCntBar;
    @BindView(R.id.friend_invited_hint)
    TextView mFriendInvitedHint;
    @BindView(R.id.avatar_invited_1)
    RecyclerImageView mAvatarInvited1;
    @BindView(R.id.avatar_invited_2)
    RecyclerImageView mAvatarInvited2;
    @BindView(R.id.avatar_invited_3)
    RecyclerImageView mAvatarInvited3;
    @BindView(R.id.show_all_invited)
    TextView mShowAllInvited;

    private InviteActionListener listener;
    /**
     * This is the last item passed to bind(). It stays null until then, and onClick uses that as a
     * guard.
     */
    private TreasureBoxListEvent boundItem;

    private TreasureBoxAdapter adapter;

    public FriendInviteDetailProcessTreasureBoxesItemHolder(View view, InviteActionListener listener) {
        super(view);

        // The listener goes to both this holder (avatar and show-all taps) and the adapter
        // (per-box actions).
        this.listener = listener;
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new TreasureBoxAdapter(view.getContext(), listener);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        //监听recycler的滚动, 联动bar
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPos = linearLayoutManager.findFirstVisibleItemPosition();
                // When the list is empty, findFirstVisibleItemPosition gives NO_POSITION, no view
                // is found, and the bar is left untouched.
                View item = linearLayoutManager.findViewByPosition(firstItemPos);
                if (item != null) {
                    // getDecoratedLeft is zero or negative for a partly scrolled-off item. For
                    // example, an item at position 2 whose left edge is at -30px gives
                    // setPosition(2, 30), a positive offset into that item.
                    int left = linearLayoutManager.getDecoratedLeft(item);
                    mFriendInviteCntBar.setPosition(firstItemPos, -left);
                }
            }
        });

        mAvatarInvited1.setBackground(null);
        mAvatarInvited2.setBackground(null);
        mAvatarInvited3.setBackground(null);
    }

    @Override
    public void bind(TreasureBoxListEvent item, int position, int dataSize) {
        boundItem = item;

        // blank items pad both ends of the box list
        final List<FriendInviteEvent> data = new ArrayList<>();
        data.add(new BlankItemInfo());
        data.addAll(item.getTreasureBoxes());
        data.add(new BlankItemInfo());
        adapter.setItems(data, item.getBoxCount());
        mFriendInviteCntBar.setBoxes(item.getTreasureBoxes(), item.getBoxCount());

        // Avatars and hints show only when at least one friend is invited. Otherwise every avatar
        // and the show-all hint are hidden, and the empty text is shown.
        if (item.getTotalCount() > 0) {
            mFriendInvitedHint.setText(R.string.friend_invited);
            // A slot shows only when its user exists and has a uuid above zero. Otherwise the slot
            // is GONE, so it cannot receive taps.
            if (boundItem.getFirstUser() != null && boundItem.getFirstUser().getUuid() > 0) {
                mAvatarInvited1.setVisibility(View.VISIBLE);
                ImageUrlBuilder.displayUserImage(mAvatarInvited1, boundItem.getFirstUser().getUuid(), boundItem.getFirstUser().getIconId());
            } else {
                mAvatarInvited1.setVisibility(View.GONE);
            }
            if (boundItem.getSecondUser() != null && boundItem.getSecondUser().getUuid() > 0) {
                mAvatarInvited2.setVisibility(View.VISIBLE);
                ImageUrlBuilder.displayUserImage(mAvatarInvited2, boundItem.getSecondUser().getUuid(), boundItem.getSecondUser().getIconId());
            } else {
                mAvatarInvited2.setVisibility(View.GONE);
            }
            if (boundItem.getThirdUser() != null && boundItem.getThirdUser().getUuid() > 0) {
                mAvatarInvited3.setVisibility(View.VISIBLE);
                ImageUrlBuilder.displayUserImage(mAvatarInvited3, boundItem.getThirdUser().getUuid(), boundItem.getThirdUser().getIconId());
            } else {
                mAvatarInvited3.setVisibility(View.GONE);
            }
            // Up to three users fit as avatars, so the count hint appears only beyond that. For
            // example, a totalCount of 5 shows the hint formatted with 5, while 3 hides it.
            if (boundItem.getTotalCount() > 3) {
                mShowAllInvited.setVisibility(View.VISIBLE);
                mShowAllInvited.setText(TextFormatter.formatResString(R.string.friend_invite_bar_cnt_hint, boundItem.getTotalCount()));
            } else {
                mShowAllInvited.setVisibility(View.GONE);
            }
        } else {
            mAvatarInvited1.setVisibility(View.GONE);
            mAvatarInvited2.setVisibility(View.GONE);
            mAvatarInvited3.setVisibility(View.GONE);
            mShowAllInvited.setVisibility(View.GONE);
            mFriendInvitedHint.setText(R.string.friend_invited_empty);
        }
    }

    @OnClick({R.id.show_all_invited, R.id.avatar_invited_1, R.id.avatar_invited_2, R.id.avatar_invited_3})
    protected void onClick(View view) {
        // This guards against taps that arrive before bind() or when no listener was given.
        if (listener == null || boundItem == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.show_all_invited:
                listener.openUserList();
                break;
            case R.id.avatar_invited_1:
                // Only null is checked here. A user with uuid 0 or below never gets a visible
                // avatar, so bind() already keeps such taps from arriving.
                if (boundItem.getFirstUser() != null) {
                    listener.openProfile(boundItem.getFirstUser().getUuid());
                }
                break;
            case R.id.avatar_invited_2:
                if (boundItem.getSecondUser() != null) {
                    listener.openProfile(boundItem.getSecondUser().getUuid());
                }
                break;
            case R.id.avatar_invited_3:
                if (boundItem.getThirdUser() != null) {
                    listener.openProfile(boundItem.getThirdUser().getUuid());
                }
                break;
        }
    }
}
