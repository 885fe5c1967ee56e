/*
 * Header view for one game in the cup screen: it shows the game's cover and names and builds one
 * or two CupShowView badges that summarise cup progress. onFinishInflate looks up the child views
 * and must run before bind. bind takes effect only on its first call with usable data and appends
 * the badges to cupShowArea. Taps on the cover open the game's info page once a game id is known.
 * Taps on a badge go through onClick, which reads the badge's integer tag and calls the listener
 * given to setListener.
 */
package com.evteria.knights.ui.achievement.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.achievement.item.AchievementGame;
import com.evteria.knights.ui.achievement.presenter.HolyCupGamePresenter;
import com.evteria.knights.ui.achievement.view.CupShowView;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class GameCupShowHolder extends FrameLayout implements View.OnClickListener {
    /**
     * Tags placed on the badges in bind; onClick switches on them to pick the listener callback,
     * which is why they must be constant values.
     */
    private final int conquerorTag = 1;
    private final int firstConquerorTag = 2;
    // the holder is bound only once
    private boolean bound = false;
    /**
     * Zero until bind sets it; the cover's click handler uses a positive value as the sign that a
     * game is bound.
     */
    private long gameId;

    /**
     * Built once per instance from a dimension resource and reused when the cover is loaded
     * without a corner icon.
     */
    private RoundedCornersTransformation imageOptions;
    private RecyclerImageView gameCover;
    private TextView gameNameCh;
    private TextView gameNameEn;
    private LinearLayout cupShowArea;
    private LinearLayout cupDescriptionArea;
    private TextView gameCupProcess;

    private HolyCupGamePresenter.HolyCupGameView listener;

    public GameCupShowHolder(Context context) {
        super(context);
        imageOptions = new RoundedCornersTransformation(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_padding_40), 15);
    }

    public GameCupShowHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageOptions = new RoundedCornersTransformation(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_padding_40), 15);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gameCover = (RecyclerImageView) findViewById(R.id.cup_game_cover);
        gameCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before bind find gameId at 0 and do nothing.
                if (gameId > 0) {
                    GameInfoActivity.start(getContext(), gameId, 0, null);
                }
            }
        });
        gameNameCh = (TextView) findViewById(R.id.game_name_ch);
        gameNameEn = (TextView) findViewById(R.id.game_name_en);
        cupShowArea = (LinearLayout) findViewById(R.id.cup_show_area);
        cupDescriptionArea = (LinearLayout) findViewById(R.id.cup_description_area);
        gameCupProcess = (TextView) findViewById(R.id.game_cup_process);
    }

    public void bind(AchievementGame game) {
        // A game with a negative cup total is rejected, and so is any call after the first
        // accepted one. Badges are appended, not replaced, so a second accepted bind would add
        // another set. A total of zero is still accepted.
        if (null == game || game.getTotalCups() < 0 || bound) {
            return;
        }
        bound = true;
        gameId = game.getGameId();
        // Without a corner icon, the plain icon is loaded through the rounded-corner transform.
        // Otherwise the corner icon is shown through ImageUrlBuilder. Both paths use
        // game_icon_empty as the placeholder.
        if (TextUtils.isEmpty(game.getCornerIcon())) {
            ImageUrl imageUrl = ImageUrl.create(game.getIcon());
            ImageLoader.getInstance().loadWithTransform(imageUrl, gameCover, imageOptions, R.drawable.game_icon_empty);
        } else {
            ImageUrlBuilder.displayImage(gameCover, game.getCornerIcon(), R.drawable.game_icon_empty);
        }
        gameNameCh.setText(game.getDisplayName());
        // The English name is only written when present; otherwise the view keeps the text it
        // already had.
        if (!TextUtils.isEmpty(game.getEnglishName())) {
            gameNameEn.setText(game.getEnglishName());
        }
        // Example: with a conqueror count of 3, the weight sum is 2 and two weight-1 badges are
        // added, so each badge takes half the width. The description area is shown and the
        // progress text is hidden. With a count of 0, a single badge fills the width and the
        // progress text is shown instead.
        if (game.getConquerorCount() > 0) {
            cupShowArea.setWeightSum(2f);
            CupShowView firstConqueror = createCupShowView(R.drawable.holycup_icon_first_conqueror, 4);
            firstConqueror.setTag(firstConquerorTag);
            firstConqueror.setOnClickListener(this);
            cupShowArea.addView(firstConqueror);

            CupShowView conqueror = createCupShowView(R.drawable.holycup_icon_conqueror, 4);
            conqueror.setTag(conquerorTag);
            conqueror.setOnClickListener(this);
            cupShowArea.addView(conqueror);

            gameCupProcess.setVisibility(View.GONE);
            cupDescriptionArea.setVisibility(VISIBLE);
        } else {
            cupShowArea.setWeightSum(1f);
            gameCupProcess.setVisibility(View.VISIBLE);
            cupDescriptionArea.setVisibility(GONE);
            // A positive first count shows the conqueror badge with the gain-all text. Otherwise a
            // progress badge without a cup image shows the gain rate, and the text is formatted
            // from the gained count and the total players.
            if (game.getFirstCount() > 0) {
                CupShowView conqueror = createCupShowView(R.drawable.holycup_icon_conqueror, 4);
                conqueror.setTag(conquerorTag);
                conqueror.setOnClickListener(this);
                cupShowArea.addView(conqueror);

                gameCupProcess.setText(R.string.holycup_gainall_description);
            } else {
                CupShowView gainProcess = createCupShowView(-1, 5);
                gainProcess.setLevel(game.getGainRate());
                // The progress badge reuses conquerorTag, so tapping it reaches the same callback
                // as the conqueror badge.
                gainProcess.setTag(conquerorTag);
                gainProcess.setOnClickListener(this);
                cupShowArea.addView(gainProcess);

                gameCupProcess.setText(TextFormatter.formatResString(R.string.holycup_gamecup_gain_process, game.getGainedCount(), game.getTotalPlayers()));
            }
        }
    }

    /**
     * Each badge gets a width of 0 and a weight of 1, so cupShowArea splits its width by weight
     * against the weight sum set in bind. Bottom-centre gravity lines the badges up on their
     * bottom edge. The badge is created with the application context and not the view's own.
     */
    private CupShowView createCupShowView(int resId, int style) {
        CupShowView cupShowView = new CupShowView(KnightsApp.getAppContext(), style);
        cupShowView.setCupImg(resId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.weight = 1f;
        cupShowView.setLayoutParams(lp);
        return cupShowView;
    }

    @Override
    public void onClick(View v) {
        // The cast unboxes the Integer tag set in bind. Only badges register this listener, so
        // each one has a tag. Tags matching neither case, or a null listener, leave the tap
        // without effect.
        switch ((int)v.getTag()) {
            case conquerorTag:
                if (listener != null) {
                    listener.showEmpty();
                }
                break;

            case firstConquerorTag:
                if (listener != null) {
                    listener.showError();
                }
                break;
        }
    }

    public void setListener(HolyCupGamePresenter.HolyCupGameView listener) {
        this.listener = listener;
    }
}
