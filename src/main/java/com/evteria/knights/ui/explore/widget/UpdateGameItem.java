/*
 * A game row for recently updated games, built on the paid-game row. It hides both price views,
 * shows how long ago the game was updated, and shows the change log in an expandable text view
 * with a toggle button. The view fields are found in onFinishInflate, so the row must come from
 * layout inflation before bindData runs. Taps on the change-log area, the text or the button all
 * start the text's extend animation. The ExtendTextView callback then picks the button's icon.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.FolderTextView;

public class UpdateGameItem extends PaidGameItem implements View.OnClickListener, FolderTextView.ExpandListener {
    private TextView updateTimeView;  // 最新更新时间
    private RelativeLayout changeLogArea;   // 更新内容和扩展按钮区域
    private ExtendTextView contentView;
    private ImageView extendButton;
    private GameInfoData gameInfo;

    public UpdateGameItem(Context context) {
        super(context);
    }

    public UpdateGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateTimeView = (TextView) findViewById(R.id.update_time_view);
        changeLogArea = (RelativeLayout) findViewById(R.id.change_log_area);
        changeLogArea.setOnClickListener(this);

        extendButton = (ImageView) findViewById(R.id.extend_btn);
        // Starts hidden. Only the ExtendTextView callbacks make it visible again.
        extendButton.setVisibility(GONE);
        extendButton.setOnClickListener(this);
        contentView = (ExtendTextView) findViewById(R.id.update_content);
        contentView.setOnClickListener(this);
    }

    @Override
    public void bindData(GameInfoData gameInfoData, int position, boolean userVisible) {
        // The parent binds first, so its price views are filled and then hidden here.
        super.bindData(gameInfoData, position, userVisible);
        gameInfo = gameInfoData;

        actualPriceView.setVisibility(GONE);
        originalPriceView.setVisibility(GONE);
        // The update time is turned into relative text, then placed into a formatted resource
        // string.
        updateTimeView.setText(TextFormatter.formatResString(R.string.game_update_before_time, TextFormatter.formatTimeAgo(gameInfoData.getUpdateTime())));

        // TextUtils.isEmpty is true for both null and "", so rows without a change log hide the
        // whole area.
        if (!TextUtils.isEmpty(gameInfoData.getChangeLog())) {
            changeLogArea.setVisibility(VISIBLE);
            String contentString = TextFormatter.formatResString(R.string.recent_update_format, gameInfoData.getChangeLog());
            // Lets any links in the formatted change log respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.bindText(contentString, true, new ExtendTextView.ExtendListener() {
                @Override
                public void onStateChanged(boolean extended, int currentViewHeight, String content, int maxLineCount) {
                    // Both states make the button visible. An extended report shows the "more"
                    // drawable, and the other state shows the "retract" drawable.
                    if (extended) {
                        extendButton.setVisibility(View.VISIBLE);
                        extendButton.setImageResource(R.drawable.sub_category_more_bg);
                        extendButton.requestLayout();
                    } else {
                        extendButton.setVisibility(View.VISIBLE);
                        extendButton.setImageResource(R.drawable.sub_category_retract_bg);
                        extendButton.requestLayout();
                    }
                }

                @Override
                public void onAnimationStart2() {

                }

                @Override
                public void onNotExtendable() {
                    // INVISIBLE keeps the button's space in the layout, unlike GONE, so the text
                    // does not shift.
                    extendButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onClick(View view) {
                    // A click reported by the text view itself starts the same animation as the
                    // row's own click handler.
                    contentView.startExtendAnimation();
                }
            });
        } else {
            changeLogArea.setVisibility(GONE);
        }
    }

    @Override
    public void onExpandedChanged(boolean expanded) {

    }

    @Override
    public void onFoldableChanged(boolean foldable) {

    }

    /**
     * Handles clicks on the change-log area, the text and the button the same way, without
     * checking which view was tapped.
     */
    @Override
    public void onClick(View v) {
        contentView.startExtendAnimation();
    }
}
