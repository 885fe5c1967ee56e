/*
 * Shows the title header: avatar, two names, country flag and name, developer text, and either a
 * subscribe block or a score badge. bind picks the subscribe block when the data is marked
 * subscribed, and asks SubscribeManager whether to show a done or an active button. Otherwise the
 * score area shows only when there is score text, colored blue for official scores and yellow for
 * others. Clicks come back through onClick keyed by tag: 1001 on the subscribe button calls
 * subscribe, and 1002, handed to TextFormatter with the developer text, opens the developer page.
 */
package com.evteria.knights.ui.gameinfo.holderView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.holderdata.TitleItemHolderData;
import com.evteria.knights.ui.subscribe.SubscribeManager;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class TitleItemHolderView extends LinearLayout implements View.OnClickListener{
    @BindView(R.id.game_avatar)
    RecyclerImageView gameAvatar;
    @BindView(R.id.game_name_cn)
    TextView gameNameCN;
    @BindView(R.id.game_name_en)
    TextView gameNameEN;
    @BindView(R.id.product_info)
    TextView productInfo;
    @BindView(R.id.country_flag)
    RecyclerImageView countryFlag;
    @BindView(R.id.country_name)
    TextView countryName;
    @BindView(R.id.score_area)
    RelativeLayout scoreArea;
    @BindView(R.id.score_rank)
    TextView scoreRank;
    @BindView(R.id.score_label)
    TextView scoreLabel;
    @BindView(R.id.score_bg)
    ImageView scoreBg;
    @BindView(R.id.subscribe_btn)
    TextView subscribeBtn;
    @BindView(R.id.subscribe_bottom_area)
    LinearLayout subscribeBottomArea;
    @BindView(R.id.subscribe_time)
    TextView subscribeTime;
    @BindView(R.id.subscribe_cnt)
    TextView subscribeCnt;

    private GameInfoView listener;
    /**
     * Kept so onClick can read the developer id of the last bound data.
     */
    private TitleItemHolderData data;
    /**
     * Rounded-corner transform whose first argument comes from main_padding_40 via the app
     * context; it is used only when the icon URL is loaded as the fallback avatar.
     */
    private RoundedCornersTransformation imageOptions = new RoundedCornersTransformation(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_padding_40), 15);

    public TitleItemHolderView(Context context, GameInfoView eventCallback) {
        super(context, null);
        inflate(context, R.layout.game_info_title_item_dark, this);
        ButterKnife.bind(this);
        gameAvatar.setBackground(null);
        countryFlag.setBackground(null);
        subscribeTime.setText(null);
        subscribeCnt.setText(null);
        scoreRank.setBackground(null);
        // This tag routes subscribe taps to case 1001 in onClick; the click listener itself is
        // attached only in bind's subscribe branch.
        subscribeBtn.setTag(1001);
        listener = eventCallback;
    }

    public void bind(TitleItemHolderData obj, int relativePos, int absPos) {
        data = obj;
        // 头像
        if (TextUtils.isEmpty(obj.getAvatarUrl())) {
            // With no avatar URL the icon URL is loaded with the rounded transform; an avatar URL
            // goes through ImageUrlBuilder without it. Both use game_icon_empty as the
            // placeholder.
            ImageUrl imageUrl = ImageUrl.create(obj.getIconUrl());
            ImageLoader.getInstance().loadWithTransform(imageUrl, gameAvatar, imageOptions, R.drawable.game_icon_empty);
        } else {
            ImageUrlBuilder.displayImage(gameAvatar, obj.getAvatarUrl(),R.drawable.game_icon_empty);
        }

        gameNameCN.setText(obj.getDisplayName());
        gameNameEN.setText(obj.getEnglishName());
        // 国旗和地区
        if (TextUtils.isEmpty(obj.getCountryFlagUrl()) || TextUtils.isEmpty(obj.getCountryOrRegion())) {
            countryFlag.setVisibility(GONE);
            countryName.setVisibility(GONE);
        } else {
            countryFlag.setVisibility(VISIBLE);
            countryName.setVisibility(VISIBLE);
            ImageUrlBuilder.displayImage(countryFlag, obj.getCountryFlagUrl());
            countryName.setText(obj.getCountryOrRegion());
        }
        // A developer id at or below zero leaves the developer text plain, with no 1002 click
        // target.
        if (obj.getDeveloperId() <= 0) {
            productInfo.setText(obj.getDeveloper());
        } else {
            // Passes this listener with 1002, which onClick turns into openDeveloperPage with the
            // bound developer id.
            TextFormatter.setDeveloperText(obj.getDeveloper(), productInfo, this, 1002);
        }
        // The data's flag chooses the subscribe layout; whether the user already subscribed comes
        // from SubscribeManager, keyed by the game id as a string, e.g. id 42 becomes "42".
        if (obj.isSubscribed()) {
            subscribeBtn.setVisibility(View.VISIBLE);
            if (SubscribeManager.getInstance().isSubscribed(obj.getGameId() + "")) {
                subscribeBtn.setText(R.string.has_subscribe);
                // Disabled once subscribed, so the button cannot send another subscribe.
                subscribeBtn.setEnabled(false);
            } else {
                subscribeBtn.setText(R.string.subscibe);
                subscribeBtn.setEnabled(true);
            }
            subscribeBtn.setOnClickListener(this);
            subscribeBottomArea.setVisibility(View.VISIBLE);
            subscribeTime.setText(obj.getSubscribeText());
            subscribeCnt.setText(TextFormatter.formatResString(R.string.game_subscribe_people_count, obj.getSubscribeCount()));
            // The subscribe block and the score area never show together.
            scoreArea.setVisibility(View.GONE);
        } else {
            subscribeBtn.setVisibility(View.GONE);
            subscribeBottomArea.setVisibility(View.GONE);
            // Empty score text hides the whole score area, label and background included.
            if (!TextUtils.isEmpty(obj.getScoreText())) {
                scoreArea.setVisibility(View.VISIBLE);
                scoreRank.setText(obj.getScoreText());
                scoreLabel.setText(obj.getScoreLabel());
                if (obj.isOfficialScore()) {
                    scoreBg.setImageResource(R.drawable.score_bg_blue);
                    scoreLabel.setBackgroundResource(R.drawable.score_label_blue);
                    scoreRank.setTextColor(getResources().getColor(R.color.color_4db4ff));
                } else {
                    scoreBg.setImageResource(R.drawable.score_bg_yellow);
                    scoreLabel.setBackgroundResource(R.drawable.score_label_yellow);
                    scoreRank.setTextColor(getResources().getColor(R.color.color_ffdd53));
                }
            } else {
                scoreArea.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before bind, or with no listener, are dropped.
        if(listener == null || data == null){
            return;
        }
        // The unboxing cast needs an Integer tag on the clicked view; the subscribe button is
        // given 1001 in the constructor.
        int tag = (int) v.getTag();
        switch (tag) {
            case 1001:
                listener.subscribe();
                break;
            case 1002:
                listener.openDeveloperPage(data.getDeveloperId());
                break;
            // Any other tag is ignored.
            default:
                break;
        }
    }
}
