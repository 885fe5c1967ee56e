/*
 * Binds one discussion post of the game info list: title, author avatar and name, like count,
 * relative time, and an optional banner image with a video marker. bindData stores the item. The
 * click handler, attached to the row root and the avatar, then uses it to report either a comment
 * action (with the item's own data type and id) or a user click (with the author's uuid). Clicks
 * that come before the first bind, or when there is no listener, are ignored.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.tagfrag.GameinfoTagListener;
import com.evteria.knights.ui.gameinfo.holderdata.DiscussionInfoData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.widget.RecyclerImageView;

public class DisscussItemHolder extends BaseItemHolder<DiscussionInfoData> {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.avatar)
    RecyclerImageView mAvatar;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.ts)
    TextView mTs;
    @BindView(R.id.like)
    TextView mLike;
    @BindView(R.id.banner_area)
    ViewGroup mBannerArea;
    @BindView(R.id.banner)
    RecyclerImageView mBanner;
    @BindView(R.id.video_btn)
    View mVideoBtn;
    @BindView(R.id.bottom_line)
    View mBottomLine;
    /**
     * This is the item from the latest bind; onClick reads it, so it matches what the row
     * currently shows.
     */
    private DiscussionInfoData data;

    /**
     * Pixel size of the view_dimen_240 dimension, read once in the constructor and passed to the
     * banner URL builder.
     */
    private int avatarSize;
    protected GameinfoTagListener listener;

    public DisscussItemHolder(View itemView, GameinfoTagListener listener) {
        super(itemView);
        this.listener = listener;
        mAvatar.setBackground(null);
        mBanner.setBackground(null);
        avatarSize = itemView.getResources().getDimensionPixelSize(R.dimen.view_dimen_240);
    }

    @OnClick({R.id.root, R.id.avatar})
    protected void onClick(View view) {
        if (data == null || listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.root:
                // The item's own data type is forwarded, so the receiver can tell discussion kinds
                // apart.
                listener.onCommentAction(this.data.getDataType(), this.data.getViewpointId());
                break;
            case R.id.avatar:
                listener.onUserClick(this.data.getUser().getUuid());
                break;
        }
    }

    @Override
    public void bindData(DiscussionInfoData data, int position, int dataType) {
        this.data = data;
        mTitle.setText(data.getTitle());
        ImageUrlBuilder.displayUserImage(mAvatar, data.getUser().getUuid(), data.getUser().getAvatar());
        mName.setText(data.getUser().getNickname());
        // The like count fills the like_count format string and is passed as a one-element
        // argument array.
        mLike.setText(TextFormatter.formatResString(R.string.like_count, new Object[]{data.getLikeCount()}));
        mTs.setText(TextFormatter.formatRelativeTime(data.getTime()));
        // An empty secondText hides the whole banner area. Otherwise it is turned into a sized
        // image URL and loaded with the dark empty-game icon as placeholder, and the play button
        // shows only for video entries.
        if (TextUtils.isEmpty(data.getSecondText())) {
            mBannerArea.setVisibility(View.GONE);
        } else {
            mBannerArea.setVisibility(View.VISIBLE);
            if (data.isSecondIsVideo()) {
                mVideoBtn.setVisibility(View.VISIBLE);
            } else {
                mVideoBtn.setVisibility(View.GONE);
            }
            String covers = VideoImageUrls.buildImageUrl(data.getSecondText(), avatarSize);
            ImageUrl imageUrl = ImageUrl.create(covers);
            ImageLoader.getInstance().load(imageUrl, mBanner, R.drawable.game_icon_empty_dark);

        }
    }
}
