/*
 * Renders one strategy post in a list: the title, the author's avatar and name, the like count, a
 * relative time, and an optional banner image that may carry a video marker. bindData fills in the
 * views and stores the item in data. onClick is wired to the row root and the avatar, and it reads
 * that stored item to send either a comment action or a user click to the GameinfoTagListener.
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
import com.evteria.knights.ui.gameinfo.holderdata.DiscussionDetailData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.widget.RecyclerImageView;

public class StrategyItemHolder extends BaseItemHolder<DiscussionDetailData> {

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
     * The pixel size of R.dimen.view_dimen_240, read once in the constructor and passed along when
     * the banner image URL is built.
     */
    private int imageSize;

    protected GameinfoTagListener listener;

    private DiscussionDetailData data;

    public StrategyItemHolder(View itemView, GameinfoTagListener listener) {
        super(itemView);
        this.listener = listener;
        mAvatar.setBackground(null);
        mBanner.setBackground(null);
        imageSize = itemView.getResources().getDimensionPixelSize(R.dimen.view_dimen_240);
    }

    @OnClick({R.id.root, R.id.avatar})
    protected void onClick(View view) {
        // Taps that come before the first bind, or when there is no listener, are ignored.
        if (data == null || listener == null) {
            return;
        }
        switch (view.getId()) {
            // A tap on the row sends the item's data type and viewpoint id. A tap on the avatar
            // sends the author's uuid.
            case R.id.root:
                listener.onCommentAction(data.getDataType(), data.getViewpointId());
                break;
            case R.id.avatar:
                listener.onUserClick(data.getUser().getUuid());
                break;
            default:
                break;
        }
    }

    @Override
    public void bindData(final DiscussionDetailData item, int position, int dataCount) {
        data = item;
        mTitle.setText(item.getTitle());
        ImageUrlBuilder.displayUserImage(mAvatar, item.getUser().getUuid(), item.getUser().getHeadImgTs());
        mName.setText(item.getUser().getNickname());
        // The like count is the only argument formatted into the R.string.like_count resource.
        mLike.setText(TextFormatter.formatResString(R.string.like_count, new Object[]{item.getLikeCount()}));
        mTs.setText(TextFormatter.formatRelativeTime(item.getTime()));
        // A null or empty second text hides the whole banner area. Otherwise the banner image
        // loads from that text at imageSize, with game_icon_empty_dark as the placeholder, and the
        // video button shows only when the item is a video.
        if (TextUtils.isEmpty(item.getSecondText())) {
            mBannerArea.setVisibility(View.GONE);
        } else {
            mBannerArea.setVisibility(View.VISIBLE);
            if (item.isSecondIsVideo()) {
                mVideoBtn.setVisibility(View.VISIBLE);
            } else {
                mVideoBtn.setVisibility(View.GONE);
            }
            ImageUrl imageUrl = ImageUrl.create(VideoImageUrls.buildImageUrl(item.getSecondText(), imageSize));
            ImageLoader.getInstance().load(imageUrl, mBanner, R.drawable.game_icon_empty_dark);
        }
    }


}
