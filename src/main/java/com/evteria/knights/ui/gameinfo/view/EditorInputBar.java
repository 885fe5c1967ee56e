/*
 * Inflates a toolbar with an at button, an emoji button, an image button, a character counter and
 * a game-selection area. All four clickable views share one click handler, which forwards each tap
 * to a GameDetailView listener. The counter shows a count against a minimum and a maximum;
 * updateCount picks that range from a text type, and setTextCnt reuses the last range. setGame
 * shows a game's name and loads its cover, with rounded corners added only when the cover falls
 * back to a thumbnail URL. Only the two-argument constructor inflates the layout and finds the
 * child views, and every other method uses those views.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.gameinfo.callback.GameDetailView;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class EditorInputBar extends RelativeLayout implements View.OnClickListener {
    private ImageView atButton;
    private ImageView emojiButton;
    private ImageView imageButton;
    private TextView textCount;

    /**
     * These defaults, 0 to 1000, hold until updateCount is called with a known type.
     */
    private int maxLength = 1000;
    private int minCount = 0;

    private RelativeLayout selectGameArea;
    private RecyclerImageView gameCover;
    private TextView gameName;

    private RoundedCornersTransformation cornerTransform;
    private int coverSize;

    private GameDetailView actionListener;

    /**
     * This constructor inflates nothing, so every view field stays null.
     */
    public EditorInputBar(Context context) {
        super(context);
    }

    public EditorInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.editor_input_bar, this);

        atButton = (ImageView) findViewById(R.id.at_btn);
        atButton.setOnClickListener(this);
        // The at button starts hidden, and only showAtButton reveals it.
        hideAtButton();
        emojiButton = (ImageView) findViewById(R.id.emoji_btn);
        emojiButton.setOnClickListener(this);
        textCount = (TextView) findViewById(R.id.text_count);
        imageButton = (ImageView) findViewById(R.id.image_btn);
        imageButton.setOnClickListener(this);
        selectGameArea = (RelativeLayout) findViewById(R.id.select_game_area);
        selectGameArea.setOnClickListener(this);
        gameCover = (RecyclerImageView) findViewById(R.id.selected_game_cover);
        gameName = (TextView) findViewById(R.id.selected_game_name);
        // This transform is built once and reused by each fallback cover load in setGame.
        cornerTransform = new RoundedCornersTransformation(
                getResources().getDimensionPixelSize(R.dimen.view_dimen_64), 15);
        // The same dimension sets the size passed to getIconUrl for the cover.
        coverSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_64);
    }

    public void setListener(GameDetailView listener) {
        actionListener = listener;
    }

    /**
     * Only the at and emoji buttons are changed here; setAllEnable also covers the image button
     * and the game area.
     */
    public void setButtonsEnabled(boolean enabled) {
        atButton.setEnabled(enabled);
        emojiButton.setEnabled(enabled);
    }

    /**
     * Each known text type sets a fixed minimum and maximum, and any other type keeps the previous
     * range. Example: type 2 with cnt 15 passes (15, 10, 200, "/") to buildRangeText.
     */
    public void updateCount(int cnt, int textType) {
        switch (textType) {
            case 1:
                minCount = 5;
                maxLength = 20;
                break;
            case 2:
                minCount = 10;
                maxLength = 200;
                break;
            case 3:
                minCount = 0;
                maxLength = 200;
                break;
            case 4:
                minCount = 1;
                maxLength = 1000;
                break;
            case 5:
                minCount = 50;
                maxLength = 3000;
                break;
            case 6:
                minCount = 100;
                maxLength = 3000;
                break;
            case 7:
                minCount = 30;
                maxLength = 3000;
                break;
            case 8:
                minCount = 100;
                maxLength = 3000;
                break;
        }
        textCount.setText(TextFormatter.buildRangeText(cnt, minCount, maxLength, "/"));
    }

    public void setTextCnt(int cnt) {
        // This uses the range from the last updateCount, or the 0 to 1000 defaults.
        textCount.setText(TextFormatter.buildRangeText(cnt, minCount, maxLength, "/"));
    }

    public void setAllEnable(boolean enabled) {
        atButton.setEnabled(enabled);
        imageButton.setEnabled(enabled);
        emojiButton.setEnabled(enabled);
        selectGameArea.setEnabled(enabled);
    }

    public void hideAtButton() {
        atButton.setVisibility(GONE);
    }

    public void showAtButton() {
        atButton.setVisibility(VISIBLE);
    }

    public void showImageButton() {
        imageButton.setVisibility(VISIBLE);
    }

    public void hideImageButton() {
        imageButton.setVisibility(GONE);
    }

    public void showSelectGameArea() {
        selectGameArea.setVisibility(VISIBLE);
    }

    public void setAt_btnEnable(boolean enable) {
        atButton.setEnabled(enable);
    }


    public void setEmoji_btnEnable(boolean enable) {
        emojiButton.setEnabled(enable);
    }


    @Override
    public void onClick(View v) {
        // Taps are forwarded only when a listener is set. The at button calls showLoading, the
        // emoji button showEmpty, the image button showError, and the game area hideLoading.
        switch (v.getId()) {
            case R.id.at_btn:
                if (actionListener != null) {
                    actionListener.showLoading();
                }

                break;
            case R.id.emoji_btn:
                if (actionListener != null) {
                    actionListener.showEmpty();
                }

                break;
            case R.id.image_btn:
                if (actionListener != null) {
                    actionListener.showError();
                }

                break;
            case R.id.select_game_area:
                if (actionListener != null) {
                    actionListener.hideLoading();
                }
                break;
            default:
                break;
        }
    }

    public void setGame(GameInfo game) {
        // game must not be null.
        gameName.setText(game.getGameName());
        String coverUrl = game.getIconUrl(coverSize);
        // With no sized icon URL, a thumbnail URL is built from the game icon and loaded with the
        // rounded-corner transform. Otherwise the sized URL is loaded without a transform. Both
        // loads show the same placeholder until the image arrives.
        if (TextUtils.isEmpty(coverUrl)) {
            ImageUrl url = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(1, game.getGameIcon()));
            ImageLoader.getInstance().loadWithTransform(url, gameCover, cornerTransform, R.drawable.game_icon_empty_dark);
        } else {
            ImageUrl url = ImageUrl.create(coverUrl);
            ImageLoader.getInstance().load(url, gameCover, R.drawable.game_icon_empty_dark);
        }
    }
}
