/*
 * Renders one game banner row with subscription details. bindData stores the banner and its game,
 * fills in the name and the optional score, and, when the game is subscribed, builds the
 * subscriber line and passes the game to the action button. onFinishInflate finds the child views
 * and registers this view as the button's subscribe callback. When a subscription result arrives,
 * onResult updates the stored subscribe info and rebuilds the subscriber line. A click opens the
 * game detail screen with report extras. bindData writes to views that onFinishInflate looks up,
 * so it must not run before inflation.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.explore.model.GameBannerItem;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.data.GameSubscribeInfo;
import com.evteria.knights.widget.ActionButton;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class DiscoveryGameBannerSubscribeItem extends BaseLinearLayout implements ResultListener,
        OnItemClickListener {

    private TextView gameNameText;

    private TextView scoreText;

    private TextView subscribeCountText;

    private ActionButton subscribeButton;

    /**
     * Both fields keep the state from the last bindData, so later callbacks (onResult,
     * onItemClick) act on the game currently shown. A null banner sets both to null, and those
     * callbacks then do nothing.
     */
    private GameBannerItem bannerItem;
    private GameInfoData gameInfo;

    public DiscoveryGameBannerSubscribeItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null banner only clears the stored state and leaves the views showing the previous game's
     * text. The position argument is not read; click handling gets its position from onItemClick.
     */
    public void bindData(GameBannerItem bannerItem, int position) {
        this.bannerItem = bannerItem;
        if (this.bannerItem == null) {
            this.gameInfo = null;
        } else {
            this.gameInfo = this.bannerItem.getGameInfo();
            if (this.gameInfo != null) {
                this.gameNameText.setText(this.gameInfo.getDisplayName());
                // GONE removes the score from layout when getUserScore is null or empty, so the
                // row does not keep a blank gap.
                if (!TextUtils.isEmpty(this.gameInfo.getUserScore())) {
                    scoreText.setText(this.gameInfo.getUserScore());
                    scoreText.setVisibility(View.VISIBLE);
                } else {
                    scoreText.setVisibility(View.GONE);
                }
                // The subscriber line and the button are updated only for subscribed games. For
                // other games they keep whatever an earlier bind put there.
                if (this.gameInfo.isSubscribed()) {
                    bindSubscribeInfo();
                }
            }
        }
    }

    private void bindSubscribeInfo() {
        // The check is repeated here because onResult also calls this method, and it can run with
        // no game bound or after the game's state has changed.
        if (gameInfo != null && gameInfo.isSubscribed()) {
            GameSubscribeInfo subscribeInfo = gameInfo.getSubscribeInfo();
            // The count is turned into a string so the same text can be searched for inside the
            // formatted sentence when placing the colour span.
            String count = "" + subscribeInfo.getSubscribeCount();
            String onlineTime = subscribeInfo.getOnlineTime();
            String subscribeText = getResources().getString(R.string.discovery_subscribe_format,
                    count, onlineTime);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(subscribeText);
            ForegroundColorSpan countSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
            // Colours the first match of the count text white. For example, if count is "120" and
            // first appears at index 4, the span covers indexes 4 to 7. INCLUSIVE_INCLUSIVE means
            // text inserted later at either edge also takes the colour.
            spannableStringBuilder.setSpan(countSpan, subscribeText.indexOf(count), subscribeText.indexOf(count) + count.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan timeSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
            // A second span, placed independently, colours the first match of the online time
            // string in the same sentence.
            spannableStringBuilder.setSpan(timeSpan, subscribeText.indexOf(onlineTime), subscribeText.indexOf(onlineTime) + onlineTime.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            subscribeCountText.setText(spannableStringBuilder);
            // The action button receives the same game object whose subscribe info is shown, so
            // its subscribe action and this line describe one game.
            subscribeButton.setGameInfo(this.gameInfo);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.gameNameText = (TextView) findViewById(R.id.game_name);
        this.scoreText = (TextView) findViewById(R.id.score);
        this.subscribeButton = (ActionButton) findViewById(R.id.action_button);
        // Registering this view as the callback is what routes onResult here.
        this.subscribeButton.setSubscribeCallback(this);
        this.subscribeButton.setCornerSize(getResources().getDimensionPixelSize(R.dimen.view_dimen_100));
        // The button style is a background drawable, a text colour state list and a text size, all
        // read from resources; the corner size is set just before it.
        this.subscribeButton.setButtonStyle(R.drawable.bg_corner_100_stroke_ffda44_anti_selector,
                getResources().getColorStateList(R.color.normal_ffda44_pressed_black90_color),
                getResources().getDimensionPixelSize(R.dimen.text_font_size_36));
        this.subscribeCountText = (TextView) findViewById(R.id.subscribe_count);
    }

    @Override
    public void onResult(Object result) {
        // The result object is never read. Any result is treated as a change of subscription, so
        // the stored info is updated through updateSubscribed and the line is rebuilt from it.
        if (gameInfo != null) {
            GameSubscribeInfo subscribeInfo = gameInfo.getSubscribeInfo();
            if (subscribeInfo != null) {
                subscribeInfo.updateSubscribed();
            }
            bindSubscribeInfo();
        }
    }

    /**
     * Result codes are ignored; only onResult changes what is shown.
     */
    @Override
    public void onCode(int code) {
    }

    @Override
    public void onItemClick(View view, int position) {
        // A click does nothing until both banner and game are bound: the banner supplies the
        // module detail, and the game supplies the id and trace.
        if (bannerItem != null && gameInfo != null) {
            Bundle extra = new Bundle();
            ChildOriginModel originModel = new ChildOriginModel();
            originModel.origin = "module";
            originModel.originDetail = bannerItem.getItemId();
            // The page tag is "L" followed by the click position, so position 3 gives "L3". The
            // same value also goes into the "report_position" extra.
            originModel.page = "L" + position;
            originModel.type = gameInfo.getTraceId();
            extra.putString("report_position", originModel.page);
            extra.putParcelable("report_child_origin", originModel);
            extra.putBoolean("report_activity_layer", false);

            // Opens the detail screen for the stored game id, passing 0L and the report bundle.
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, extra);
        }
    }
}
