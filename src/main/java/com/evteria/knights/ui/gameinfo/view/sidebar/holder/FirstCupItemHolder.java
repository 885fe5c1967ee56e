/*
 * Shows a user's avatar and nickname in a sidebar row and, when tapped, passes that user's uid to
 * the listener's onCupClick.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.SidebarListener;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.AdditionalInfoItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

public class FirstCupItemHolder extends BaseItemHolder<AdditionalInfoItem> {

    @BindView(R.id.avatar)
    RecyclerImageView mAvatar;
    @BindView(R.id.name)
    TextView mName;
    private AdditionalInfoItem item;
    private SidebarListener listener;

    public FirstCupItemHolder(View itemView, SidebarListener listener) {
        super(itemView);
        this.listener = listener;
        // Uses a bound view inside the constructor, so the views must already be bound when super
        // returns; clearing the background removes any drawable the layout set behind the avatar.
        mAvatar.setBackground(null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirstCupItemHolder.this.listener != null && item != null) {
                    // The uid comes from the last bound item at tap time, so it matches the user
                    // bound most recently.
                    FirstCupItemHolder.this.listener.onCupClick(item.getUser().getUid());
                }
            }
        });
    }

    @Override
    public void bindData(AdditionalInfoItem item, int position, int pageId) {
        this.item = item;
        // Both the uid and the avatar value are taken from the same user object and passed to the
        // image helper.
        ImageUrlBuilder.displayUserImage(mAvatar, item.getUser().getUid(), item.getUser().getAvatar());
        mName.setText(item.getUser().getNickname());
    }
}
