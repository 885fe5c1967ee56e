/*
 * Binds one game entry of a viewpoint row: a game icon and name, an activity label and a topic
 * label, each shown or hidden by whether its text is present. onFinishInflate looks up the views
 * and sets their listeners, so it must run before bind. Every click handler reads the gameInfo
 * field that bind last stored, so a tap acts on the current binding. The icon and name open the
 * game detail screen, while the topic and activity labels fire ACTION_VIEW intents, all carrying
 * one pass-through bundle whose report_activity_layer flag is false.
 */
package com.evteria.knights.ui.viewpoint.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.viewpoint.model.ViewpointGameInfo;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;

public class ViewPointGameItem extends LinearLayout {
    /**
     * Holds the last value passed to bind, which may be null. Each listener reads it at tap time
     * and does nothing while it is null.
     */
    private ViewpointGameInfo gameInfo;
    private RecyclerImageView gameIcon;
    private TextView iconView;
    private RoundedCornersTransformation iconOptions;
    private TextView activityView;
    private TextView topicView;
    private Bundle passThroughBundle;

    public ViewPointGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(ViewpointGameInfo info, int position) {
        gameInfo = info;
        // A null info leaves every child view as the previous bind left it, but still clears
        // gameInfo, so taps stop launching anything.
        if (gameInfo != null) {
            if (!TextUtils.isEmpty(gameInfo.getGameName())) {
                gameIcon.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setText(gameInfo.getGameName());
                // With no description, the icon URL becomes a sized thumbnail URL and loads with
                // rounded corners. With a description, that string itself is loaded as the image
                // URL, without the corner transform.
                if (TextUtils.isEmpty(gameInfo.getGameDesc())) {
                    ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(7, gameInfo.getGameIcon()));
                    ImageLoader.getInstance().loadWithTransform(imageUrl, gameIcon, iconOptions, R.drawable.game_icon_empty_dark);
                } else {
                    ImageUrl imageUrl = ImageUrl.create(info.getGameDesc());
                    ImageLoader.getInstance().load(imageUrl, gameIcon, R.drawable.game_icon_empty_dark);
                }
            } else {
                // Icon and name hide together because both follow the same name check.
                gameIcon.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
            }
            // The label shows the activity name, while a click opens getActivityUrl parsed as a
            // URI.
            if (!TextUtils.isEmpty(gameInfo.getActivityName())) {
                activityView.setText(gameInfo.getActivityName());
                activityView.setVisibility(View.VISIBLE);
            } else {
                activityView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(gameInfo.getSidebarName())) {
                topicView.setText(gameInfo.getSidebarName());
                topicView.setVisibility(View.VISIBLE);
            } else {
                topicView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        gameIcon = (RecyclerImageView) findViewById(R.id.game_icon);
        gameIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameInfo != null) {
                    GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, passThroughBundle);

                }
            }
        });
        iconView = (TextView) findViewById(R.id.game_name);
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameInfo != null) {
                    GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, passThroughBundle);

                }
            }
        });
        // Built once here and reused by every bind. The corner radius comes from the
        // main_padding_12 dimension.
        iconOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_12), 15);
        topicView = (TextView) findViewById(R.id.topic);
        topicView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameInfo != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Only the topic name is URI-encoded, so a name such as "A&B" arrives as one
                    // topicTitle value instead of starting a new query parameter. The id is
                    // inserted as is.
                    intent.setData(Uri.parse(String.format("knights://game_topic?&topicId=%1$s&topicTitle=%2$s",
                            gameInfo.getSidebarId(), Uri.encode(gameInfo.getSidebarName()))));
                    intent.putExtra("bundle_key_pass_through", passThroughBundle);
                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        });
        activityView = (TextView) findViewById(R.id.activity);
        activityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty activity URL makes the tap do nothing even while the label is visible,
                // because visibility follows the activity name only.
                if (gameInfo != null && !TextUtils.isEmpty(gameInfo.getActivityUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(gameInfo.getActivityUrl()));
                    intent.putExtra("bundle_key_pass_through", passThroughBundle);
                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        });

        // Creating the bundle after the listeners works because it is read only at click time,
        // after inflation is complete.
        passThroughBundle = new Bundle();
        passThroughBundle.putBoolean("report_activity_layer", false);
    }
}
