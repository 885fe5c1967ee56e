/*
 * Binds one select-popup row. bind stores the FriendInviteSelectItem, writes its goods name into
 * the text view and copies its selected flag onto that view. A click on the text view passes the
 * stored item to the listener.
 */
package com.evteria.knights.ui.friendinvite.view.select_window;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.R;

public class FriendInviteSelectWindowHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.txt)
    TextView mTxt;

    private FriendInviteSelectListener listener;
    private FriendInviteSelectItem item;

    public FriendInviteSelectWindowHolder(View itemView, FriendInviteSelectListener listener) {
        super(itemView);
        this.listener = listener;
        // This fills mTxt and attaches the click handler, and it must run before bind writes to
        // mTxt.
        ButterKnife.bind(this, itemView);
    }

    public void bind(FriendInviteSelectItem item, int position) {
        this.item = item;
        mTxt.setText(item.getGoods().getName());
        mTxt.setSelected(item.isSelected());
    }

    @OnClick({R.id.txt})
    protected void onClick(View view){
        // Clicks are not reported before bind has stored an item, or when no listener was given.
        if (listener != null && item != null){
            switch (view.getId()){
                case R.id.txt:
                    listener.onItemSelected(item);
                    break;
            }
        }
    }
}
