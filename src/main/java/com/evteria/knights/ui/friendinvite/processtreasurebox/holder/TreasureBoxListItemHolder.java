/*
 * Shows one treasure box. bind sets its icon and name and works out the border and shine state
 * from the adapter's selected position, and a tap on the icon asks the listener to open the box
 * from the last bind.
 */
package com.evteria.knights.ui.friendinvite.processtreasurebox.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.data.TreasureBoxInfo;
import com.evteria.knights.ui.friendinvite.holder.BaseInviteHolder;
import com.evteria.knights.ui.friendinvite.callback.InviteActionListener;
import com.evteria.knights.ui.friendinvite.view.ShiningView;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

public class TreasureBoxListItemHolder extends BaseInviteHolder<TreasureBoxInfo> {

    /**
     * Set by bind and passed to openTreasureBox when the icon is tapped.
     */
    private TreasureBoxInfo item;
    private InviteActionListener listener;


    @BindView(R.id.border_style)
    ImageView mborderStyle;
    @BindView(R.id.avatar)
    RecyclerImageView mAvatar;
    @BindView(R.id.txt)
    TextView mTxt;
    @BindView(R.id.shining_view)
    ShiningView mShiningView;


    public TreasureBoxListItemHolder(View itemView, InviteActionListener listener) {
        super(itemView);
        this.listener = listener;
        mAvatar.setBackground(null);
    }

    @OnClick({R.id.avatar})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar:
                if (listener != null) {
                    listener.openTreasureBox(item);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void bind(TreasureBoxInfo item, int position, int selectedPosition) {
        this.item = item;
        ImageUrlBuilder.displayImage(mAvatar, item.getIcon(), R.drawable.pic_empty_dark);
        mTxt.setText(item.getName());
        //现在选取中的位置>=大于开宝箱所需要邀请人数的时候即为满足Enable
        mborderStyle.setEnabled(selectedPosition >= item.getLimitCnt());
        // The selected state marks a box that has not been opened yet.
        mborderStyle.setSelected(!item.isOpened());
        // Only an unlocked, unopened box shines; INVISIBLE keeps the view's space so the row does
        // not shift.
        if (selectedPosition >= item.getLimitCnt() && !item.isOpened()) {
            mShiningView.setVisibility(View.VISIBLE);
        } else {
            mShiningView.setVisibility(View.INVISIBLE);
        }
    }
}
