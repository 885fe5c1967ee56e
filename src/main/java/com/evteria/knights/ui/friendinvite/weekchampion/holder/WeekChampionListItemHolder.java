/*
 * Draws one step of the week champion strip: the avatar sits in a top or bottom area, and lines
 * and arrows link it to its neighbours. bind chooses the area from getTop and marks it selected
 * when the row's position equals the item's selectedPosition. It then loads the image into both
 * avatars and runs four helpers, each setting one connector's visibility and selected state. Every
 * branch sets visibility explicitly, so a recycled holder keeps nothing from its previous row.
 */
package com.evteria.knights.ui.friendinvite.weekchampion.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.ui.friendinvite.holder.BaseInviteHolder;
import com.evteria.knights.ui.friendinvite.weekchampion.model.WeekChampionItem;
import com.evteria.knights.widget.RecyclerImageView;

public class WeekChampionListItemHolder extends BaseInviteHolder<WeekChampionItem> {
    @BindView(R.id.avatar_top)
    RecyclerImageView mAvatarTop;
    @BindView(R.id.avatar_bottom)
    RecyclerImageView mAvatarBottom;

    @BindView(R.id.avatar_top_area)
    ViewGroup mAvatarTopArea;
    @BindView(R.id.avatar_bottom_area)
    ViewGroup mAvatarBottomArea;

    @BindView(R.id.up_line)
    ImageView mUpLine;
    @BindView(R.id.up_line_arrow)
    ImageView mUpLineArrow;
    @BindView(R.id.down_line)
    ImageView mDownLine;
    @BindView(R.id.down_line_arrow)
    ImageView mDownLineArrow;

    public WeekChampionListItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(WeekChampionItem item, int position, int itemCount) {
        if (item.getTop()) {
            mAvatarTopArea.setVisibility(View.VISIBLE);
            mAvatarBottomArea.setVisibility(View.GONE);
        } else {
            mAvatarTopArea.setVisibility(View.GONE);
            mAvatarBottomArea.setVisibility(View.VISIBLE);
        }
        mAvatarTopArea.setSelected(position == item.getSelectedPosition());
        mAvatarBottomArea.setSelected(position == item.getSelectedPosition());
        ImageUrlBuilder.displayImageSimple(mAvatarTop, item.getImageUrl(), R.drawable.pic_empty);
        ImageUrlBuilder.displayImageSimple(mAvatarBottom, item.getImageUrl(), R.drawable.pic_empty);
        updateDownLine(item.getTop(), position, itemCount, item.getSelectedPosition());
        updateUpLine(item.getTop(), position, itemCount, item.getSelectedPosition());
        updateDownArrow(item.getTop(), position, itemCount, item.getSelectedPosition());
        updateUpArrow(item.getTop(), position, itemCount, item.getSelectedPosition());


    }

    /**
     * Top rows show a down line except on the last row; with 5 rows, position 4 hides it. The line
     * is selected only before the selected position, so with selectedPosition 3 rows 0 to 2 light
     * it and row 3 does not.
     */
    private void updateDownLine(boolean top, int position, int itemCount, int selectedPosition) {
        if (top) {
            if (position >= itemCount - 1) {
                mDownLine.setVisibility(View.GONE);
            } else {
                mDownLine.setVisibility(View.VISIBLE);
                mDownLine.setSelected(position < selectedPosition);
            }
        } else {
            mDownLine.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom rows mirror updateDownLine: there is an up line on every row but the last, selected
     * when the position is below selectedPosition.
     */
    private void updateUpLine(boolean top, int position, int itemCount, int selectedPosition) {
        if (!top) {
            if (position >= itemCount - 1) {
                mUpLine.setVisibility(View.GONE);
            } else {
                mUpLine.setVisibility(View.VISIBLE);
                mUpLine.setSelected(position < selectedPosition);
            }
        } else {
            mUpLine.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom rows show a down arrow except on row 0. It uses <=, so with selectedPosition 3 the
     * arrow on row 3 is lit even though that row's outgoing line is not.
     */
    private void updateDownArrow(boolean top, int position, int itemCount, int selectedPosition) {
        if (!top) {
            if (position == 0) {
                mDownLineArrow.setVisibility(View.GONE);
            } else {
                mDownLineArrow.setVisibility(View.VISIBLE);
                mDownLineArrow.setSelected(position <= selectedPosition);
            }
        } else {
            mDownLineArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Top rows mirror updateDownArrow: there is no arrow on row 0, and otherwise it is visible and
     * selected up to and including selectedPosition.
     */
    private void updateUpArrow(boolean top, int position, int itemCount, int selectedPosition) {
        if (top) {
            if (position == 0) {
                mUpLineArrow.setVisibility(View.GONE);
            } else {
                mUpLineArrow.setVisibility(View.VISIBLE);
                mUpLineArrow.setSelected(position <= selectedPosition);
            }
        } else {
            mUpLineArrow.setVisibility(View.GONE);
        }
    }
}
