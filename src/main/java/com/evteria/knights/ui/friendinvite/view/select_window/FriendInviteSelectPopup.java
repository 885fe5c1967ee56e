/*
 * Shows a drop-down PopupWindow that lists FriendInviteSelectItem rows. The constructor inflates
 * the window layout and sizes the window to wrap its content. It also wires a RecyclerView with a
 * vertical LinearLayoutManager and a FriendInviteSelectAdapter that reports clicks to the given
 * listener. Items given to setItems reach the adapter only when show runs, so setItems must come
 * before show for the rows to appear.
 */
package com.evteria.knights.ui.friendinvite.view.select_window;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evteria.knights.R;

import java.util.List;

public class FriendInviteSelectPopup extends PopupWindow {


    private Context context;
    private FriendInviteSelectListener listener;

    View contentView;

    private List<FriendInviteSelectItem> items;

    RecyclerView recyclerView;
    private FriendInviteSelectAdapter adapter;


    public FriendInviteSelectPopup(Context context, FriendInviteSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.friend_invite_select_window, null);

        this.recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);

        this.setContentView(contentView);

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new FriendInviteSelectAdapter(listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(adapter);
    }

    public void setItems(List<FriendInviteSelectItem> items) {
        this.items = items;
    }

    public void show(View anchor) {
        this.setFocusable(true);
        showAsDropDown(anchor, 0, 0);
        // The items are handed over after the window is shown; if they are still null, the adapter
        // keeps its previous rows.
        adapter.setItems(items);
    }
}
