/*
 * Renders one ranked user in a leaderboard list and opens that user's personal center when the row
 * is tapped. The constructor binds the views and sets the row's click listener. bindData fills in
 * the rank, avatar, name and play time from a RankUser and stores that user in data, which the
 * click listener reads. The row at position 0 is styled differently from the other rows.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.data.RankUser;
import com.evteria.knights.ui.gameinfo.data.RankUserDetail;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class RankUserInfoItemHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.top_line)
    View mTopLine;

    @BindView(R.id.index)
    TextView mIndex;

    @BindView(R.id.avatar)
    RecyclerImageView mAvatar;

    @BindView(R.id.mask)
    ImageView mMask;

    @BindView(R.id.name)
    TextView mName;

    @BindView(R.id.cert)
    ImageView mCert;

    @BindView(R.id.honor_area)
    ViewGroup mHonorArea;

    @BindView(R.id.honor_view)
    RecyclerImageView mHonorView;

    @BindView(R.id.honor_name)
    TextView mHonorName;

    @BindView(R.id.duration_played)
    TextView mDurationPlayed;

    /**
     * Set by bindData and read when the row is tapped. It stays null until the first bind, and the
     * click handler checks for that.
     */
    private RankUser data;

    private GameInfoView listener;

    public RankUserInfoItemHolder(View itemView, final GameInfoView listener) {
        super(itemView);
        // Views are bound only when a listener is passed in. bindData uses those views, so any row
        // that gets bound needs a non-null listener.
        if (listener != null) {
            ButterKnife.bind(this, itemView);
            mAvatar.setBackground(null);

            this.listener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && data != null) {
                        listener.openPersonalCenter(data.getUuid());
                    }
                }
            });
        }
    }


    public void bindData(RankUser data, int position) {
        // A RankUserDetail is skipped entirely: the row keeps its previous content, and data still
        // holds the previous user.
        if (!(data instanceof RankUserDetail)) {
            this.data = data;

            // The rank shown is one-based: position 0 shows "1" and position 4 shows "5".
            mIndex.setText(String.valueOf(position + 1));
            if (position == 0) {
                mIndex.setSelected(true);
            } else {
                mIndex.setSelected(false);
            }
            // The top row hides the separator line above it and shows the mask over the avatar.
            // Every other row does the opposite.
            if (position == 0) {
                mTopLine.setVisibility(View.GONE);
                mMask.setVisibility(View.VISIBLE);
            } else {
                mTopLine.setVisibility(View.VISIBLE);
                mMask.setVisibility(View.GONE);
            }
            ImageUrlBuilder.displayUserImage(mAvatar, data.getUuid(), data.getHeadImgTs());
            // The certification and honor views are hidden for every row this method fills.
            mCert.setVisibility(View.GONE);
            mHonorArea.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.getNickname())) {
                mName.setText(data.getNickname());
            } else {
                // Without a nickname, the user id is shown in the name slot.
                mName.setText(String.valueOf(data.getUuid()));
            }
            // Play time is shown only when it is positive. A value of zero or less hides the
            // field.
            if(data.getPlayDuration()>0){
                mDurationPlayed.setVisibility(View.VISIBLE);
                mDurationPlayed.setText(TextFormatter.formatHoursMinutes(data.getPlayDuration()));
            }else{
                mDurationPlayed.setVisibility(View.GONE);
            }
        }
    }
}
