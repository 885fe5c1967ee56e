/*
 * Game card row on the developer page. bindData fills the banner, name, score, tags and short
 * description, and decides which optional pieces show: section title, score and bottom divider.
 * The whole row is the click target and reports the game to the callback, and the bound item is
 * stored so onClick can read its id and banner.
 */
package com.evteria.knights.ui.developer.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.developer.callback.DeveloperCallback;
import com.evteria.knights.ui.developer.data.GameCardData;
import com.evteria.knights.ui.search.widget.GameTagView;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * Description:游戏卡片Holder
 */
public class DpNormalGameinfoItemHolder extends BaseHolder<GameCardData> implements View.OnClickListener {
    /**
     * Last bound card; null before the first bind, which onClick checks.
     */
    private GameCardData data;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.avatar)
    RecyclerImageView mAvatar;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.score)
    TextView mScore;
    @BindView(R.id.tags)
    GameTagView mTags;
    @BindView(R.id.desc)
    TextView mDesc;
    @BindView(R.id.bottom_line)
    View mBottomLine;

    public DpNormalGameinfoItemHolder(View itemView, DeveloperCallback callback) {
        super(itemView, callback);
        mAvatar.setBackground(null);
        mTags.setBackground(null);
    }

    @Override
    public void bindData(GameCardData gameCardData) {
        this.data = gameCardData;
        itemView.setOnClickListener(this);

        // The section title appears only on a card whose isFirst is true.
        mTitle.setVisibility(data.isFirst() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(data.getBanner())) {
            // With no banner URL the image is cleared and the empty placeholder is set as the
            // background instead, so a recycled view doesn't keep the previous game's banner.
            ImageUrlBuilder.displayImage(mAvatar, data.getBanner(), R.drawable.pic_empty_dark);
        } else {
            mAvatar.setImageDrawable(null);
            mAvatar.setBackground(KnightsApp.getAppContext().getResources().getDrawable(R.drawable.pic_empty_dark));
        }
        mName.setText(data.getDisplayName());
        // Score precedence is user score if present, else rating score, else hidden. For example,
        // user score empty and rating score "8.5" shows 8.5; both empty makes the view GONE.
        if (!TextUtils.isEmpty(gameCardData.getUserScore())) {
            mScore.setText(gameCardData.getUserScore());
            mScore.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(gameCardData.getRatingScore())) {
            mScore.setVisibility(View.GONE);
        } else {
            mScore.setVisibility(View.VISIBLE);
            mScore.setText(gameCardData.getRatingScore());
        }
        mTags.setTags(data.getTags());
        mDesc.setText(data.getShortDesc());
        // A set flag hides the divider under this card.
        mBottomLine.setVisibility(data.isFlag() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (data != null && callback != null) {
            // Passes the game id, 0L as the second argument, the banner URL and the avatar view to
            // the callback.
            callback.onItemClick(data.getGameId(), 0L, data.getBanner(), mAvatar);
        }
    }
}
