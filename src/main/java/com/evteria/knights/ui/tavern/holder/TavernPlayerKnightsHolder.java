/*
 * Shows a pair row from a rank record, with the user on the left and the opponent on the right,
 * plus a show-all button under them. Each side has an avatar, cert badge, nickname and rank text.
 * The constructor only clears the avatar backgrounds. Clicks come through the annotated onClick,
 * which reads the RankInfo that bind stores. Both sides are filled by the same steps from their
 * own user object and rank text, so a change to one side usually has to be copied to the other.
 */
package com.evteria.knights.ui.tavern.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.info.RankInfo;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 酒馆页游戏选手Knights holder
 */

public class TavernPlayerKnightsHolder extends BaseTavernHolder<RankInfo> {

    @BindView(R.id.avatar_left)
    RecyclerImageView mAvatarLeft;
    @BindView(R.id.cert_left)
    ImageView mCertLeft;
    @BindView(R.id.name_left)
    TextView mNameLeft;
    @BindView(R.id.desc_left)
    TextView mDescLeft;
    @BindView(R.id.left_area)
    ViewGroup mLeftArea;
    @BindView(R.id.avatar_right)
    RecyclerImageView mAvatarRight;
    @BindView(R.id.cert_right)
    ImageView mCertRight;
    @BindView(R.id.desc_right)
    TextView mDescRight;
    @BindView(R.id.name_right)
    TextView mNameRight;
    @BindView(R.id.right_area)
    ViewGroup mRightArea;
    @BindView(R.id.show_all_btn)
    TextView mShowAllBtn;
    /**
     * Holds the last record passed to bind. It stays null until the first bind, which makes
     * earlier clicks do nothing.
     */
    private RankInfo knights;

    public TavernPlayerKnightsHolder(View itemView, TavernDetailListener listener) {
        super(itemView);
        this.listener = listener;
        mAvatarLeft.setBackground(null);
        mAvatarRight.setBackground(null);
    }

    /**
     * Clicks before bind are ignored. The left and right areas pass the uuid of the user or of the
     * opponent, so each side needs its user present. The show-all button calls openPlayers.
     */
    @OnClick({R.id.show_all_btn, R.id.left_area, R.id.right_area})
    void onClick(View view) {
        if (listener != null && knights != null) {
            switch (view.getId()) {
                case R.id.show_all_btn:
                    listener.openPlayers();
                    break;
                case R.id.left_area:
                    listener.openProfile(knights.getUser().getUuid());
                    break;
                case R.id.right_area:
                    listener.openProfile(knights.getOpponent().getUuid());
                    break;
            }
        }
    }

    @Override
    public void bind(RankInfo rank) {
        knights = rank;
        // The left side is filled only when a user exists. Its avatar comes from uuid and
        // head-image timestamp, and its badge is hidden for an empty cert name, or else set to
        // cert_v or cert by isOfficialCert.
        if (rank.getUser() != null) {
            mLeftArea.setVisibility(View.VISIBLE);
            ImageUrlBuilder.displayUserImage(mAvatarLeft, rank.getUser().getUuid(), rank.getUser().getHeadImgTs());
            if (TextUtils.isEmpty(rank.getUser().getCertName())) {
                mCertLeft.setVisibility(View.GONE);
            } else {
                mCertLeft.setVisibility(View.VISIBLE);
                if (rank.getUser().isOfficialCert()) {
                    mCertLeft.setImageResource(R.drawable.cert_v);
                } else {
                    mCertLeft.setImageResource(R.drawable.cert);
                }
            }
            mNameLeft.setText(rank.getUser().getNickname());
            // The left side shows getRankText(), while the right side shows getOpponentRankText().
            // Each is hidden on its own when its text is empty.
            if (!TextUtils.isEmpty(rank.getRankText())) {
                mDescLeft.setVisibility(View.VISIBLE);
                mDescLeft.setText(rank.getRankText());
            } else {
                mDescLeft.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE, unlike GONE, keeps the missing side's layout space. The child views are
            // left as they were and are only hidden with the area.
            mLeftArea.setVisibility(View.INVISIBLE);
        }
        // This repeats the left-side steps for the opponent, using the right-hand views.
        if (rank.getOpponent() != null) {
            mRightArea.setVisibility(View.VISIBLE);

            ImageUrlBuilder.displayUserImage(mAvatarRight, rank.getOpponent().getUuid(), rank.getOpponent().getHeadImgTs());
            if (TextUtils.isEmpty(rank.getOpponent().getCertName())) {
                mCertRight.setVisibility(View.GONE);
            } else {
                mCertRight.setVisibility(View.VISIBLE);
                if (rank.getOpponent().isOfficialCert()) {
                    mCertRight.setImageResource(R.drawable.cert_v);
                } else {
                    mCertRight.setImageResource(R.drawable.cert);
                }
            }
            mNameRight.setText(rank.getOpponent().getNickname());
            if (!TextUtils.isEmpty(rank.getOpponentRankText())) {
                mDescRight.setVisibility(View.VISIBLE);
                mDescRight.setText(rank.getOpponentRankText());
            } else {
                mDescRight.setVisibility(View.GONE);
            }
        } else {
            // As on the left, a missing opponent keeps its space but is not shown.
            mRightArea.setVisibility(View.INVISIBLE);
        }

        // The button appears only when both isReady() and isFinished() are true. In any other case
        // it is GONE.
        if (rank.isReady() && rank.isFinished()) {
            mShowAllBtn.setVisibility(View.VISIBLE);
            // A positive getJoinCount() is formatted into tavern_all_knights_cnt; for example, 12 fills
            // that string with 12. Zero or below falls back to the plain tavern_all_knights text.
            if (rank.getJoinCount() > 0) {
                mShowAllBtn.setText(TextFormatter.formatResString(R.string.tavern_all_knights_cnt, rank.getJoinCount()));
            } else {
                mShowAllBtn.setText(R.string.tavern_all_knights);
            }
        } else {
            mShowAllBtn.setVisibility(View.GONE);
        }
    }
}
