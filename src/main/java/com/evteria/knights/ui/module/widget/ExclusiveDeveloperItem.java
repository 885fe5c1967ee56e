/*
 * Shows a developer card for one game: its display name, user score, country flag and name, make
 * time and awards, plus a subscribe button with the online time and subscriber count when the game
 * is already subscribed. bind fills the views from the GameInfoData and its GameDeveloperInfo, and
 * hands the game and a report origin to the ActionButton. The button, wired up in onFinishInflate,
 * calls back into onSubscribeChanged, which refreshes the count from the game's subscribe info,
 * and open launches the game detail page with report data.
 */
package com.evteria.knights.ui.module.widget;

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
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameDeveloperInfo;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.data.GameSubscribeInfo;
import com.evteria.knights.ui.module.data.GameItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.ActionButton;
import com.evteria.knights.widget.BaseFrameLayout;
import com.evteria.knights.widget.RecyclerImageView;

public class ExclusiveDeveloperItem extends BaseFrameLayout implements ResultListener, Openable{

    private TextView developerName;
    private TextView score;
    private TextView countryName;
    private RecyclerImageView flag;
    private TextView makeTime;
    private TextView awardInfo;
    private ActionButton actionButton;

    private TextView publishTime;
    private TextView subscribeCount;
    /**
     * Null when the bound item has no game or developer info, and bind then leaves every view as
     * it was.
     */
    private GameDeveloperInfo developerInfo;

    private GameInfoData gameInfo;
    private GameItem itemData;
    /**
     * Copied from gameInfo on each bind that reaches developer info; only bind reads it.
     */
    private boolean subscribed;


    /**
     * Row index with an L prefix, such as "L0" for position 0.
     */
    private String reportPosition;
    public ExclusiveDeveloperItem(Context context) {
        super(context);
    }

    public ExclusiveDeveloperItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(GameItem itemData, int position) {
        this.itemData = itemData;
        this.reportPosition = "L" + position;
        if (itemData != null && !itemData.isEmpty()) {
            gameInfo = itemData.getGameInfo();
            if (gameInfo == null) {
                developerInfo = null;
            } else {
                developerInfo = gameInfo.getDeveloperInfo();
                if (developerInfo != null) {
                    subscribed = gameInfo.isSubscribed();
                    if (subscribed) {//是否已经订阅，展示不同的上线时间和按钮尺寸
                        publishTime.setVisibility(VISIBLE);
                        GameSubscribeInfo subscribeInfo = gameInfo.getSubscribeInfo();
                        // The online time and count are only rewritten when subscribe info has a
                        // non-empty online time; otherwise publishTime is shown with its earlier
                        // text.
                        if(subscribeInfo != null && !TextUtils.isEmpty(subscribeInfo.getOnlineTime())){
                            String onlineTimeStr = getContext().getString(R.string.game_subscribe_online_time, subscribeInfo.getOnlineTime());
                            // The online time is coloured where it appears inside the formatted
                            // string. If the format yields "Online: ABC" for "ABC", start is 8 and
                            // the span covers 8 to 11.
                            int start = onlineTimeStr.indexOf(subscribeInfo.getOnlineTime());
                            SpannableStringBuilder builder = new SpannableStringBuilder(onlineTimeStr);
                            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff6253)), start, start + subscribeInfo.getOnlineTime().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            publishTime.setText(builder);
                            // A count of zero hides the view instead of showing 0.
                            if(subscribeInfo.getSubscribeCount()==0){
                                subscribeCount.setVisibility(View.GONE);
                            }else{
                                subscribeCount.setVisibility(View.VISIBLE);
                                subscribeCount.setText(getResources().getString(R.string.subscribe_count, subscribeInfo.getSubscribeCount() + ""));
                            }
                        }
                    } else {
                        // The unsubscribed state uses the main_padding_100 corner size and hides
                        // both subscription texts.
                        actionButton.setCornerSize(getResources().getDimensionPixelSize(R.dimen.main_padding_100));
                        publishTime.setVisibility(GONE);
                        subscribeCount.setVisibility(GONE);
                    }

                    developerName.setText(gameInfo.getDisplayName());
                    // The flag thumbnail size argument is passed as given, and pic_empty shows
                    // until the image loads.
                    ImageUrl flagImageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(0, developerInfo.getFlagKey()));
                    ImageLoader.getInstance().load(flagImageUrl, flag, R.drawable.pic_empty);
                    countryName.setText(developerInfo.getCountryName());
                    if (TextUtils.isEmpty(developerInfo.getAwardInfo())) {
                        awardInfo.setText("");
                    } else {
                        String awardInfoStr = developerInfo.getAwardInfo();
                        // Semicolon-separated awards show the first award and the total count, so
                        // "A;B;C" gives "A" and "3". String.split drops trailing empty parts, so
                        // "A;" counts as one award and ";" alone yields an empty array, which
                        // clears the text.
                        if (awardInfoStr.contains(";")) {
                            String array[] = awardInfoStr.split(";");
                            if (array != null && array.length != 0) {
                                awardInfo.setText(getResources().getString(R.string.game_award_info, array[0], array.length + ""));
                            } else {
                                awardInfo.setText("");
                            }
                        } else {
                            // A single award without a semicolon is shown unchanged.
                            awardInfo.setText(awardInfoStr);
                        }
                    }
                    makeTime.setText(developerInfo.getMakeTime());
                    // The score is hidden when empty rather than left blank.
                    if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
                        score.setText(gameInfo.getUserScore());
                        score.setVisibility(VISIBLE);
                    } else {
                        score.setVisibility(GONE);
                    }

                    // The button receives the same origin fields that open uses, so that its
                    // own actions are reported under this module.
                    ChildOriginModel originModel = new ChildOriginModel();
                    originModel.origin = "module";
                    originModel.originDetail = itemData.getLabel();
                    originModel.type = gameInfo.getTraceId();
                    actionButton.setGameInfo(gameInfo, originModel);
                }
            }
        } else {
            developerInfo = null;
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        developerName = (TextView) findViewById(R.id.developer_name);
        score = (TextView) findViewById(R.id.score);
        countryName = (TextView) findViewById(R.id.country_name);
        flag = (RecyclerImageView) findViewById(R.id.flag);
        makeTime = (TextView) findViewById(R.id.make_time);
        awardInfo = (TextView) findViewById(R.id.award_info);

        actionButton = (ActionButton) findViewById(R.id.action_button);
        // Registering this view lets the button report subscription results to onCode and
        // onSubscribeChanged.
        actionButton.setSubscribeCallback(this);
        // Sets the button style: the corner background, a text colour list with a disabled state,
        // and the text size.
        actionButton.setButtonStyle(R.drawable.bg_subscribe_btn_corners_100,
                getResources().getColorStateList(R.color.normal_black90_disabled_black25_color),
                getResources().getDimensionPixelSize(R.dimen.text_font_size_34));
        publishTime = (TextView) findViewById(R.id.publish_time);
        subscribeCount = (TextView) findViewById(R.id.subscribe_count);
    }

    @Override
    public void open() {
        // Unlike the button's origin built in bind, this origin also carries the row's group key
        // as page, and no shared image is passed.
        if (gameInfo != null && itemData != null) {
            Bundle bundle = new Bundle();
            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.origin = "module";
            childOriginModel.originDetail = itemData.getLabel();
            childOriginModel.page = itemData.getGroupKey();
            childOriginModel.type = gameInfo.getTraceId();
            bundle.putString("report_position", reportPosition);
            bundle.putParcelable("report_child_origin", childOriginModel);
            bundle.putBoolean("report_activity_layer", false);
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, bundle);
        }
    }

    @Override
    public void onCode(int code) {

    }

    @Override
    public void onSubscribeChanged(Object result) {

        // updateSubscribed changes the GameSubscribeInfo held by gameInfo, and the count text is
        // then rebuilt from it. The visibility of subscribeCount set by bind is left as it is.
        if (gameInfo != null) {
            GameSubscribeInfo subscribeInfo = gameInfo.getSubscribeInfo();
            if (subscribeInfo != null) {
                subscribeInfo.updateSubscribed();
                subscribeCount.setText(getResources().getString(R.string.subscribe_count, subscribeInfo.getSubscribeCount() + ""));
            }
        }

    }
}
