/*
 * Shows one row of two side-by-side video entries, each with a cover banner, author avatar,
 * certification badge, author nickname and title, plus a heading shown only for selected items.
 * bind fills both halves from a WorksDetail and keeps that item. onClick later reads it to tell
 * the listener given at construction which video or author was tapped.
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
import com.evteria.knights.ui.tavern.info.WorksDetail;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.widget.RecyclerImageView;

public class TavernPlayerVideoHolder extends BaseTavernHolder<WorksDetail> {
    /**
     * Heading view; bind switches it between VISIBLE and GONE from the item's selected flag.
     */
    @BindView(R.id.title)
    View mTitle;
    @BindView(R.id.more_btn)
    View mMoreBtn;
    @BindView(R.id.left_area)
    ViewGroup mLeftArea;
    @BindView(R.id.banner_left)
    RecyclerImageView mBannerLeft;
    @BindView(R.id.avatar_left)
    RecyclerImageView mAvatarLeft;
    @BindView(R.id.cert_left)
    ImageView mCertLeft;
    @BindView(R.id.name_left)
    TextView mNameLeft;
    @BindView(R.id.desc_left)
    TextView mDescLeft;

    @BindView(R.id.right_area)
    ViewGroup mRightArea;
    @BindView(R.id.banner_right)
    RecyclerImageView mBannerRight;
    @BindView(R.id.avatar_right)
    RecyclerImageView mAvatarRight;
    @BindView(R.id.cert_right)
    ImageView mCertRight;
    @BindView(R.id.name_right)
    TextView mNameRight;
    @BindView(R.id.desc_right)
    TextView mDescRight;

    /**
     * Last bound item, read by onClick; null until the first bind, which makes earlier clicks do
     * nothing.
     */
    private WorksDetail item;

    public TavernPlayerVideoHolder(View itemView, TavernDetailListener listener) {
        super(itemView);
        this.listener = listener;
        // Clears the backgrounds of the four image views once here; bind never sets them again.
        mBannerLeft.setBackground(null);
        mAvatarLeft.setBackground(null);
        mBannerRight.setBackground(null);
        mAvatarRight.setBackground(null);
    }

    /**
     * Clicks are ignored until bind has set an item, and also when no listener was given.
     * Banners pass the matching video, and avatars pass the matching author's user id.
     */
    @OnClick({R.id.banner_left, R.id.avatar_left, R.id.banner_right, R.id.avatar_right})
    void onClick(View v) {
        if (listener != null && item != null) {
            switch (v.getId()) {
                case R.id.banner_left:
                    listener.openVideo(item.getVideo());
                    break;
                case R.id.avatar_left:
                    listener.openProfile(item.getAuthor().getUserId());
                    break;
                case R.id.banner_right:
                    listener.openVideo(item.getOtherVideo());
                    break;
                case R.id.avatar_right:
                    listener.openProfile(item.getOtherAuthor().getUserId());
                    break;
            }
        }
    }

    @Override
    public void bind(WorksDetail item) {
        // Stored before any view work, so clicks after this call act on this item.
        this.item = item;
        if (item.isSelected()) {
            mTitle.setVisibility(View.VISIBLE);
        } else {
            mTitle.setVisibility(View.GONE);
        }
        // 没有数据不显示
        if (item.getAuthor() == null || TextUtils.isEmpty(item.getTitle()) || item.getVideo() == null) {
            mLeftArea.setVisibility(View.INVISIBLE);
        } else {
            mLeftArea.setVisibility(View.VISIBLE);
            // The cover URL is built from the video's cover and the banner's current width in
            // pixels, and pic_empty_dark is passed along as the drawable resource.
            ImageUrlBuilder.displayImage(mBannerLeft, VideoImageUrls.buildImageUrl(item.getVideo().getCover(), mBannerLeft.getWidth()), R.drawable.pic_empty_dark);
            ImageUrlBuilder.displayUserImage(mAvatarLeft, item.getAuthor().getUserId(), item.getAuthor().getAvatarVersion());
            // The badge is GONE when the author has no certification text; otherwise it shows
            // cert_v for a verified author and cert for anyone else. Visibility is set in both
            // directions, so a badge hidden for one item reappears when the views are rebound to
            // another.
            if (TextUtils.isEmpty(item.getAuthor().getCertInfo())) {
                mCertLeft.setVisibility(View.GONE);
            } else {
                mCertLeft.setVisibility(View.VISIBLE);
                if (item.getAuthor().isCertVerified()) {
                    mCertLeft.setImageResource(R.drawable.cert_v);
                } else {
                    mCertLeft.setImageResource(R.drawable.cert);
                }
            }
            // Name and title are set only in the visible branch; a hidden half keeps its previous
            // text but does not show it.
            mNameLeft.setText(item.getAuthor().getNickname());
            mDescLeft.setText(item.getTitle());
        }
        // Same rules as the left half, applied to the other author, title and video.
        if (item.getOtherAuthor() == null || TextUtils.isEmpty(item.getOtherTitle()) || item.getOtherVideo() == null) {
            mRightArea.setVisibility(View.INVISIBLE);
        } else {
            mRightArea.setVisibility(View.VISIBLE);
            ImageUrlBuilder.displayImage(mBannerRight, VideoImageUrls.buildImageUrl(item.getOtherVideo().getCover(), mBannerRight.getWidth()), R.drawable.pic_empty_dark);
            ImageUrlBuilder.displayUserImage(mAvatarRight, item.getOtherAuthor().getUserId(), item.getOtherAuthor().getAvatarVersion());
            if (TextUtils.isEmpty(item.getOtherAuthor().getCertInfo())) {
                mCertRight.setVisibility(View.GONE);
            } else {
                mCertRight.setVisibility(View.VISIBLE);
                if (item.getOtherAuthor().isCertVerified()) {
                    mCertRight.setImageResource(R.drawable.cert_v);
                } else {
                    mCertRight.setImageResource(R.drawable.cert);
                }
            }
            mNameRight.setText(item.getOtherAuthor().getNickname());
            mDescRight.setText(item.getOtherTitle());
        }
    }
}
