/*
 * Shows one subscribed game as a list row with icon, name, online time, short description, divider
 * and action button, and opens the game's detail page when the row is clicked. onFinishInflate
 * looks up the child views and computes the icon size and corner transform, so the view must come
 * from an inflated layout before bindGame runs. bindGame fills the views from the SubscribeGame's
 * GameInfoData, and onItemClick uses the game info that bindGame stored.
 */
package com.evteria.knights.ui.subscribe.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.data.GameSubscribeInfo;
import com.evteria.knights.ui.subscribe.model.SubscribeGame;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.ActionButton;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class SubscribeGameItem extends LinearLayout implements OnItemClickListener {

    private RecyclerImageView icon;

    private TextView name;

    private TextView publishTime;

    private TextView shortDesc;

    private View divider;

    private ActionButton actionButton;

    private int position;

    private RoundedCornersTransformation cornerTransform;

    private SubscribeGame subscribeGame;

    private GameInfoData gameInfo;

    private int iconSize;

    public SubscribeGameItem(Context context) {
        super(context);
    }

    public SubscribeGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindGame(SubscribeGame subscribeGame, int position, boolean showDivider) {
        this.subscribeGame = subscribeGame;
        this.position = position;

        // With no game, the views keep their previous content and only the stored game info is
        // cleared, so a later click does nothing.
        if (this.subscribeGame == null) {
            gameInfo = null;
            return;
        }

        gameInfo = this.subscribeGame.getGameInfo();
        // Null game info likewise leaves every child view, the divider and the action button
        // untouched.
        if (gameInfo != null) {
            //游戏icon
            String iconUrl = gameInfo.getCornerIcon(iconSize);
            // When there is no corner icon for iconSize, the plain icon's thumbnail URL is loaded
            // with cornerTransform so the code rounds it here. A corner icon is loaded as is.
            if (TextUtils.isEmpty(iconUrl)) {
                ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(1, gameInfo.getIcon()));
                ImageLoader.getInstance().loadWithTransform(imageUrl, icon, cornerTransform, R.drawable.game_icon_empty);
            } else {
                ImageUrl imageUrl = ImageUrl.create(iconUrl);
                ImageLoader.getInstance().load(imageUrl, icon, R.drawable.game_icon_empty);

            }

            //发布时间
            GameSubscribeInfo subscribeInfo = gameInfo.getSubscribeInfo();
            // Without an online time, publishTime is cleared.
            if (subscribeInfo != null && !TextUtils.isEmpty(subscribeInfo.getOnlineTime())) {
                String onlineTime = getContext().getString(R.string.game_subscribe_online_time, subscribeInfo.getOnlineTime());
                // The online time is found inside the formatted string so only that part gets the
                // color. For a formatted text of "Opens soon" with time "soon", indexOfTime is 6
                // and the span covers 6 to 10.
                int indexOfTime = onlineTime.indexOf(subscribeInfo.getOnlineTime());
                SpannableStringBuilder builder = new SpannableStringBuilder(onlineTime);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff6253)), indexOfTime
                        , indexOfTime + subscribeInfo.getOnlineTime().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                publishTime.setText(builder);
            } else {
                publishTime.setText("");
            }

            //描述
            name.setText(gameInfo.getDisplayName());
            shortDesc.setText(gameInfo.getShortDesc());

            divider.setVisibility(showDivider ? VISIBLE : GONE);
            actionButton.setGameInfo(gameInfo);

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.game_icon);
        name = findViewById(R.id.game_name);
        publishTime = findViewById(R.id.publish_time);
        shortDesc = findViewById(R.id.short_desc);
        divider = findViewById(R.id.divider);
        actionButton = findViewById(R.id.action_button);

        cornerTransform = new RoundedCornersTransformation(
                getResources().getDimensionPixelSize(R.dimen.main_padding_40),
                15);
        // Read once at inflation, so every bindGame asks getCornerIcon for this pixel size.
        iconSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_174);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position argument is not used; the click goes by the game info from the last
        // bindGame.
        if (gameInfo != null) {
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0, null);
        }
    }
}
