/*
 * Renders one sidebar button row from a BtnItemData and forwards taps to the SidebarListener. The
 * constructor installs the click handler once. Each later bindData stores the item that handler
 * reads and sets the icon, title, arrow and red dot from the item's id and selected flag. An id of
 * 4 gets its own icon, no arrow and no click.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.SidebarListener;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.BtnItemData;

public class BtnItemHolder extends BaseItemHolder<BtnItemData> {
    @BindView(R.id.left_img)
    ImageView mLeftImg;
    @BindView(R.id.txt)
    TextView mTxt;
    @BindView(R.id.red_point)
    TextView mRedPoint;
    @BindView(R.id.arrow)
    ImageView mArrow;

    /**
     * Last bound item, read by the click handler at tap time; a tap before the first bind does
     * nothing.
     */
    private BtnItemData item;
    private SidebarListener listener;

    public BtnItemHolder(View itemView, SidebarListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button 4 is not clickable
                if (BtnItemHolder.this.listener != null && item != null && item.getId() != 4) {
                    BtnItemHolder.this.listener.onBtnClick(item);
                }
            }
        });
    }

    @Override
    public void bindData(BtnItemData btnItemData, int position, int pageId) {
        item = btnItemData;
        // Ids 2 and 3 share the feeds icon; any id not listed, such as 0 or 6, falls to the game
        // detail icon.
        switch (btnItemData.getId()) {
            case 2:
                mLeftImg.setImageResource(R.drawable.sidebar_btn_feeds);
                break;
            case 4:
                mLeftImg.setImageResource(R.drawable.sidebar_btn_topic);
                break;
            case 1:
                mLeftImg.setImageResource(R.drawable.sidebar_btn_offical_interaction);
                break;
            case 5:
                mLeftImg.setImageResource(R.drawable.sidebar_btn_pioneer);
                break;
            case 3:
                mLeftImg.setImageResource(R.drawable.sidebar_btn_feeds);
                break;
            default:
                mLeftImg.setImageResource(R.drawable.sidebar_btn_game_detail);
                break;
        }
        mTxt.setText(btnItemData.getTitle());
        if (item.getId() == 4) {
            // INVISIBLE rather than GONE keeps the arrow's space, so this row lines up with the
            // clickable rows.
            mArrow.setVisibility(View.INVISIBLE);
        } else {
            mArrow.setVisibility(View.VISIBLE);
        }
        // The red dot follows isSelected: true shows it, false removes it along with its space.
        mRedPoint.setVisibility(btnItemData.isSelected() ? View.VISIBLE : View.GONE);
    }
}
