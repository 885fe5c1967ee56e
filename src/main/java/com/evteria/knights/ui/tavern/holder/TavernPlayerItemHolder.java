/*
 * Shows one joined player in a list row, with avatar, certification badge, honor badge, nickname
 * and rank text, and opens that player's profile on tap. The constructor attaches the click
 * handler once. bind then stores the JoinedUser it shows, and the handler reads it later. Each
 * optional part is set to VISIBLE or GONE on every bind, so a reused row never keeps an earlier
 * player's badge or text.
 */
package com.evteria.knights.ui.tavern.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.info.JoinedUser;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 酒馆页游戏选手item holder
 */

public class TavernPlayerItemHolder extends BaseTavernHolder<JoinedUser> {

    @BindView(R.id.avatar)
    RecyclerImageView mAvatar;
    @BindView(R.id.cert)
    ImageView mCert;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.desc)
    TextView mDesc;
    @BindView(R.id.honor_view)
    RecyclerImageView mHonorView;
    @BindView(R.id.honor_name)
    TextView mHonorName;
    /**
     * Holds the last player passed to bind. It is null until the first bind, and clicks are
     * ignored while it is null.
     */
    private JoinedUser player;

    public TavernPlayerItemHolder(View itemView, TavernDetailListener listener) {
        super(itemView);
        this.listener = listener;
        mAvatar.setBackground(null);
        // Needs a bound player whose user is non-null. The click passes that user's uuid to
        // openProfile.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TavernPlayerItemHolder.this.listener != null && player != null) {
                    TavernPlayerItemHolder.this.listener.openProfile(player.getUser().getUuid());
                }
            }
        });
    }

    @Override
    public void bind(JoinedUser gamePlayer) {
        player = gamePlayer;
        // The avatar is found from the uuid together with the head-image timestamp. Here
        // gamePlayer and its getUser() must both be non-null.
        ImageUrlBuilder.displayUserImage(mAvatar, gamePlayer.getUser().getUuid(), gamePlayer.getUser().getHeadImgTs());
        // An empty or null cert name hides the badge. Otherwise isOfficialCert chooses cert_v
        // instead of cert.
        if (TextUtils.isEmpty(gamePlayer.getUser().getCertName())) {
            mCert.setVisibility(View.GONE);
        } else {
            mCert.setVisibility(View.VISIBLE);
            if (gamePlayer.getUser().isOfficialCert()) {
                mCert.setImageResource(R.drawable.cert_v);
            } else {
                mCert.setImageResource(R.drawable.cert);
            }
        }
        // The honor name and icon are shown or hidden as a pair, depending only on whether honor
        // info exists.
        if (gamePlayer.getUser().getHonorInfo() == null) {
            mHonorView.setVisibility(View.GONE);
            mHonorName.setVisibility(View.GONE);
        } else {
            mHonorView.setVisibility(View.VISIBLE);
            mHonorName.setVisibility(View.VISIBLE);
            mHonorName.setText(gamePlayer.getUser().getHonorInfo().getName());
            ImageLoader.getInstance().load(ImageUrl.create(gamePlayer.getUser().getHonorInfo().getSmallPicUrl()), mHonorView, 0);
        }
        mName.setText(gamePlayer.getUser().getNickname());
        if (!TextUtils.isEmpty(gamePlayer.getRankText())) {
            mDesc.setVisibility(View.VISIBLE);
            mDesc.setText(gamePlayer.getRankText());
        } else {
            mDesc.setVisibility(View.GONE);
        }
    }
}
