/*
 * Shows one treasure item whose goods the user picks from a popup list, and reports picks and taps
 * through TreasureBoxListener. bind stores the item, position and list size, then draws the avatar
 * and spinner text from the selected goods, falling back to the first goods. Tapping the spinner
 * opens FriendInviteSelectPopup, which calls onItemSelected back on this holder. That callback
 * updates the item's selection, rebinds with the stored position and size, and then notifies the
 * listener.
 */
package com.evteria.knights.ui.friendinvite.view.treasurebox;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.ui.friendinvite.data.TreasureItemInfo;
import com.evteria.knights.ui.friendinvite.view.select_window.FriendInviteSelectItem;
import com.evteria.knights.ui.friendinvite.view.select_window.FriendInviteSelectListener;
import com.evteria.knights.ui.friendinvite.view.select_window.FriendInviteSelectPopup;
import com.evteria.knights.widget.RecyclerImageView;

public class TreasureBoxMultiOneItemHolder extends TreasureBoxBaseHolder
        implements FriendInviteSelectListener {
    @BindView(R.id.small_avatar)
    RecyclerImageView mSmallAvatar;
    @BindView(R.id.big_avatar)
    RecyclerImageView mBigAvatar;
    @BindView(R.id.spinner)
    TextView mSpinner;

    /**
     * Last bound item, position and list size, kept so onItemSelected can redraw the row without
     * going through the adapter.
     */
    private TreasureItemInfo item;
    private int position;
    private int itemCount;

    private TreasureBoxListener listener;

    private FriendInviteSelectPopup selectWindow;

    public TreasureBoxMultiOneItemHolder(View itemView, TreasureBoxListener listener) {
        super(itemView);
        // The popup is created once per holder and reused across binds, with this holder as its
        // selection callback.
        selectWindow = new FriendInviteSelectPopup(itemView.getContext(), this);
        this.listener = listener;
    }

    @Override
    public void bind(TreasureItemInfo itemInfo, int position, int itemCount) {
        this.item = itemInfo;
        this.position = position;
        this.itemCount = itemCount;

        item.chooseDefaultGoods();

        // When the list has more than one row the small avatar is used; a list of exactly one item
        // gets the big avatar.
        if (itemCount > 1) {
            mBigAvatar.setVisibility(View.GONE);
            mSmallAvatar.setVisibility(View.VISIBLE);
            if (item.getSelectedGoods() != null) {
                ImageUrlBuilder.displayImage(mSmallAvatar, item.getSelectedGoods().getImageUrl());
            } else {
                ImageUrlBuilder.displayImage(mSmallAvatar, item.getGoods().get(0).getImageUrl());
            }
        } else {
            mBigAvatar.setVisibility(View.VISIBLE);
            mSmallAvatar.setVisibility(View.GONE);
            if (item.getSelectedGoods() != null) {
                ImageUrlBuilder.displayImage(mBigAvatar, item.getSelectedGoods().getImageUrl());
            } else {
                ImageUrlBuilder.displayImage(mBigAvatar, item.getGoods().get(0).getImageUrl());
            }
        }

        if (item.getSelectedGoods() != null) {
            mSpinner.setText(item.getSelectedGoods().getName());
        } else {
            mSpinner.setText(R.string.treasure_box_select_hint);
        }
    }

    @OnClick({R.id.blank, R.id.small_avatar, R.id.big_avatar, R.id.spinner})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.small_avatar:
            case R.id.big_avatar:
                if (listener != null && item != null) {
                    // With no selection, the detail link of the first goods is used, matching the
                    // image that bind shows in that case.
                    if (item.getSelectedGoods() == null) {
                        listener.onGoodsDetailClick(item.getGoods().get(0).getDetailUrl());
                    } else {
                        listener.onGoodsDetailClick(item.getSelectedGoods().getDetailUrl());
                    }
                }
                break;
            case R.id.spinner:
                // a locked selection cannot be changed
                if (item.getSelectedGoods() != null && item.getSelectedGoods().isLocked()) {
                } else {
                    // The popup is refilled from the item's goods views on each tap, so it
                    // reflects the selected flags that onItemSelected set.
                    selectWindow.setItems(item.getGoodsViews());
                    selectWindow.show(mSpinner);
                }
                break;

            case R.id.blank:
                listener.onBlankClick();
                break;
        }
    }

    @Override
    public void onItemSelected(FriendInviteSelectItem selectItem) {
        // The popup closes on every callback, including one that the check below ignores.
        selectWindow.dismiss();
        // The pick applies only when it carries the same item id as the item this holder currently
        // shows.
        if (selectItem != null && item != null && item.getItemId() == selectItem.getItemId()) {
            item.setSelectedGoods(selectItem.getGoods());
            for (FriendInviteSelectItem goodsView : item.getGoodsViews()) {
                // Only goods views whose goods id equals the picked one end up selected; all
                // others are cleared.
                boolean selected = selectItem.getGoods().getGoodsId() == goodsView.getGoods().getGoodsId();
                goodsView.setSelected(selected);
            }

            // Rebinding redraws the avatar and spinner text from the new selection before the
            // listener hears of it.
            bind(item, this.position, this.itemCount);

            if (listener != null) {
                listener.onItemSelected(item);
            }
        }
    }
}
