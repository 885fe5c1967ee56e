/*
 * Renders one treasure item in the box list using either a large or a small avatar layout, and
 * both show the item's first goods image and name. bind stores the item and picks the layout from
 * the item count. The click handler uses the stored item to report taps to the
 * TreasureBoxListener.
 */
package com.evteria.knights.ui.friendinvite.view.treasurebox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.ui.friendinvite.data.TreasureItemInfo;
import com.evteria.knights.widget.RecyclerImageView;

public class TreasureBoxItemHolder extends TreasureBoxBaseHolder {
    @BindView(R.id.big_avatar_area)
    ViewGroup mBigAvatarArea;
    @BindView(R.id.big_light)
    ImageView mBigLight;
    @BindView(R.id.big_avatar)
    RecyclerImageView mBigAvatar;
    @BindView(R.id.big_txt)
    TextView mBigTxt;
    @BindView(R.id.small_avatar_area)
    ViewGroup mSmallAvatarArea;
    @BindView(R.id.small_light)
    ImageView mSmallLight;
    @BindView(R.id.small_avatar)
    RecyclerImageView mSmallAvatar;
    @BindView(R.id.small_txt)
    TextView mSmallTxt;

    private TreasureBoxListener listener;

    private TreasureItemInfo item;

    public TreasureBoxItemHolder(View itemView, TreasureBoxListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public void bind(TreasureItemInfo item, int position, int itemCount) {
        this.item = item;
        // itemCount above 1 selects the small layout, otherwise the large one; 2 gives small and 1
        // gives large.
        if (itemCount > 1) {
            mBigAvatarArea.setVisibility(View.GONE);
            mSmallAvatarArea.setVisibility(View.VISIBLE);
            // Only the first goods entry is shown, so an item must carry at least one goods,
            // because get(0) throws on an empty list.
            ImageUrlBuilder.displayImage(mSmallAvatar, item.getGoods().get(0).getImageUrl());
            mSmallTxt.setText(item.getGoods().get(0).getName());
            // The light overlay appears only when the item has no available goods; otherwise it is
            // hidden.
            mSmallLight.setVisibility(item.hasAvailableGoods() ? View.GONE : View.VISIBLE);
        } else {
            mBigAvatarArea.setVisibility(View.VISIBLE);
            mSmallAvatarArea.setVisibility(View.GONE);
            ImageUrlBuilder.displayImage(mBigAvatar, item.getGoods().get(0).getImageUrl());
            mBigTxt.setText(item.getGoods().get(0).getName());
            mBigLight.setVisibility(item.hasAvailableGoods() ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick({R.id.blank, R.id.big_avatar, R.id.small_avatar})
    protected void onClick(View view) {
        // Taps before the first bind, or with no listener, are ignored.
        if (listener != null && item != null) {
            switch (view.getId()) {
                case R.id.blank:
                    listener.onBlankClick();
                    break;
                case R.id.big_avatar:
                case R.id.small_avatar:
                    // Both avatar ids open the first goods' detail link, whichever layout is
                    // currently visible.
                    listener.onGoodsDetailClick(item.getGoods().get(0).getDetailUrl());
                    break;
            }
        }
    }
}
