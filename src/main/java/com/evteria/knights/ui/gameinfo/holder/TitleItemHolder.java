/*
 * Fills one list row with a game's icon, names, country, developer line, and either a subscribe
 * block or a score badge. The holder keeps the last bound TitleItemHolderData so that onClick can
 * act on it. Clicks are told apart by integer view tags: 1001 for the subscribe button, and 1002
 * for the code handed with this listener to TextFormatter.setDeveloperText. Both are forwarded to
 * the GameInfoView passed to the constructor.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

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

public class TitleItemHolder extends BaseItemHolder<TitleItemHolderData> implements View.OnClickListener {

    /**
     * Bound by ButterKnife inside the super constructor. These fields must keep no initializer, or
     * Java would run it after super() and overwrite the bound view.
     */
    @BindView(R.id.game_avatar)
    RecyclerImageView gameAvatar;

    @BindView(R.id.game_name_cn)
    TextView gameNameCN;

    @BindView(R.id.game_name_en)
    TextView gameNameEN;

    @BindView(R.id.country_flag)
    RecyclerImageView countryFlag;

    @BindView(R.id.country_name)
    TextView countryName;

    @BindView(R.id.product_info)
    TextView productInfo;

    @BindView(R.id.subscribe_btn)
    TextView subscribeBtn;

    @BindView(R.id.subscribe_bottom_area)
    LinearLayout subscribeBottomArea;

    @BindView(R.id.subscribe_time)
    TextView subscribeTime;

    @BindView(R.id.subscribe_cnt)
    TextView subscribeCnt;

    @BindView(R.id.score_area)
    RelativeLayout scoreArea;

    @BindView(R.id.score_bg)
    ImageView scoreBg;

    @BindView(R.id.score_rank)
    TextView scoreRank;

    @BindView(R.id.score_label)
    TextView scoreLabel;

    private TitleItemHolderData data;
    /**
     * Built once per holder from the main_padding_40 dimension, and used only on the icon-URL path
     * in bindData.
     */
    private RoundedCornersTransformation imageOptions = new RoundedCornersTransformation(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_padding_40), 15);
    private GameInfoView callback;

    public TitleItemHolder(View itemView, GameInfoView gameInfoView) {
        // The views are already bound here, because BaseItemHolder's constructor runs
        // ButterKnife.bind before this body.
        super(itemView);
        //去掉默认设置的背景
        gameAvatar.setBackground(null);
        countryFlag.setBackground(null);
        subscribeTime.setText(null);
        subscribeCnt.setText(null);
        scoreRank.setBackground(null);

        // onClick matches this tag to route a tap to callback.subscribe().
        subscribeBtn.setTag(1001);
        this.callback = gameInfoView;
    }

    @Override
    public void bindData(TitleItemHolderData data, int cellType, int localType) {
        // Kept so onClick can read the developer id of the item currently shown.
        this.data = data;
        // With no avatar URL, the icon URL is loaded through ImageLoader with the rounded
        // transform. Otherwise the avatar URL goes through ImageUrlBuilder without that transform.
        // Both calls pass game_icon_empty.
        if (TextUtils.isEmpty(data.getAvatarUrl())) {
            ImageUrl imageUrl = ImageUrl.create(data.getIconUrl());
            ImageLoader.getInstance().loadWithTransform(imageUrl, gameAvatar, imageOptions, R.drawable.game_icon_empty);
        } else {
            ImageUrlBuilder.displayImage(gameAvatar, data.getAvatarUrl(), R.drawable.game_icon_empty);
        }
        gameNameCN.setText(data.getDisplayName());
        gameNameEN.setText(data.getEnglishName());

        // The flag and the name show only together: a flag URL with an empty region string hides
        // both.
        if (TextUtils.isEmpty(data.getCountryFlagUrl()) || TextUtils.isEmpty(data.getCountryOrRegion())) {
            countryFlag.setVisibility(View.GONE);
            countryName.setVisibility(View.GONE);
        } else {
            countryFlag.setVisibility(View.VISIBLE);
            countryName.setVisibility(View.VISIBLE);
            ImageUrlBuilder.displayImage(countryFlag, data.getCountryFlagUrl());
            countryName.setText(data.getCountryOrRegion());
        }

        // A developer id of zero or below gives plain text. A positive id hands this listener and
        // code 1002 to TextFormatter, which onClick matches to open the developer page.
        if (data.getDeveloperId() <= 0) {
            productInfo.setText(data.getDeveloper());
        } else {
            TextFormatter.setDeveloperText(data.getDeveloper(), productInfo, this, 1002);
        }

        // Every branch sets each view's visibility both ways because RecyclerView reuses holders;
        // otherwise state left from an earlier item would persist.
        if (data.isSubscribed()) {
            subscribeBtn.setVisibility(View.VISIBLE);
            // The data flag only decides that the button appears. Its label and enabled state come
            // from SubscribeManager, keyed by the game id as a string.
            boolean subscribed = SubscribeManager.getInstance().isSubscribed(data.getGameId() + "");
            if (subscribed) {
                subscribeBtn.setText(R.string.has_subscribe);
                // A disabled view delivers no clicks, so a game that is already subscribed cannot
                // trigger callback.subscribe().
                subscribeBtn.setEnabled(false);
            } else {
                subscribeBtn.setText(R.string.subscibe);
                subscribeBtn.setEnabled(true);
            }
            subscribeBtn.setOnClickListener(this);
            subscribeBottomArea.setVisibility(View.VISIBLE);
            subscribeTime.setText(data.getSubscribeText());
            subscribeCnt.setText(TextFormatter.formatResString(R.string.game_subscribe_people_count, data.getSubscribeCount()));
            scoreArea.setVisibility(View.GONE);
        } else {
            subscribeBtn.setVisibility(View.GONE);
            subscribeBottomArea.setVisibility(View.GONE);
            // With no score text the whole score area is hidden, and the label and colors are left
            // as they were.
            if (!TextUtils.isEmpty(data.getScoreText())) {
                scoreArea.setVisibility(View.VISIBLE);
                scoreRank.setText(data.getScoreText());
                scoreLabel.setText(data.getScoreLabel());
                // Official scores use the blue background, label and text color; all others use
                // the yellow set.
                if (data.isOfficialScore()) {
                    scoreBg.setImageResource(R.drawable.score_bg_blue);
                    scoreLabel.setBackgroundResource(R.drawable.score_label_blue);
                    scoreRank.setTextColor(itemView.getResources().getColor(R.color.color_4db4ff));
                } else {
                    scoreBg.setImageResource(R.drawable.score_bg_yellow);
                    scoreLabel.setBackgroundResource(R.drawable.score_label_yellow);
                    scoreRank.setTextColor(itemView.getResources().getColor(R.color.color_ffdd53));
                }
            } else {
                scoreArea.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (callback == null || data == null) {
            return;
        }
        // The tag is unboxed to int. Only 1001 and 1002 act; any other value falls to default and
        // does nothing.
        switch ((int) v.getTag()) {
            case 1001:
                callback.subscribe();
                break;
            case 1002:
                callback.openDeveloperPage(data.getDeveloperId());
                break;
            default:
                break;
        }
    }
}
