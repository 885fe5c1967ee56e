/*
 * Shows one purchase record as an inflated LinearLayout. onFinishInflate looks up the child views
 * once, and bindInfo fills the order id, cover, time, name, prices and a refund line from a
 * BuyGameInfo. A click on the cover opens the game's info page, while the refund link reports the
 * purchase to a BuyGameCallback. Both clicks arrive in onClick, which tells them apart by the
 * integer 1001 or 1002. bindInfo must run after inflation and before any click, since onClick
 * reads the stored purchase.
 */
package com.evteria.knights.ui.download.holder;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.payment.data.BuyGameInfo;
import com.evteria.knights.ui.download.callback.BuyGameCallback;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class PurchaseItemHolder extends LinearLayout implements View.OnClickListener {

    private TextView orderIdText;
    private TextView purchaseTimeText;
    private RecyclerImageView gameCover;
    private TextView gameNameText;
    private TextView currentPriceText;
    private TextView originalPriceText;
    private TextView refundText;

    /**
     * The last bound purchase; calling bindInfo with null leaves it and the shown views unchanged.
     */
    private BuyGameInfo gameInfo = null;
    /**
     * Rounded-corner transform used for every cover load, created once per view.
     */
    private RoundedCornersTransformation imageOptions = new RoundedCornersTransformation(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_padding_40), 15);
    private BuyGameCallback listener;

    public PurchaseItemHolder(Context context) {
        super(context);
    }

    public PurchaseItemHolder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        orderIdText = (TextView) findViewById(R.id.order_id);
        purchaseTimeText = (TextView) findViewById(R.id.purchase_time);

        gameCover = (RecyclerImageView) findViewById(R.id.game_cover);
        // The tag is the code that onClick switches on to recognise the cover.
        gameCover.setTag(1001);
        gameCover.setOnClickListener(this);
        gameNameText = (TextView) findViewById(R.id.game_name);
        currentPriceText = (TextView) findViewById(R.id.game_current_price);
        originalPriceText = (TextView) findViewById(R.id.game_original_price);

        refundText = (TextView) findViewById(R.id.game_refund);
    }

    @Override
    public void onClick(View v) {
        // Code 1002 is the same value passed, together with this view, to setClickablePair for the
        // refund link.
        switch ((Integer) v.getTag()) {
            case 1001:
                GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, null);
                break;
            case 1002:
                if (listener != null) {
                    listener.onGameBought(gameInfo);
                }
                break;
        }
    }

    public void bindInfo(BuyGameInfo gameInfo) {
        if (gameInfo != null) {
            this.gameInfo = gameInfo;
            orderIdText.setText(TextFormatter.formatResString(R.string.game_purchase_order_id, gameInfo.getOrderId()));

            ImageUrl imageUrl = ImageUrl.create(gameInfo.getIcon());
            ImageLoader.getInstance().loadWithTransform(imageUrl, gameCover, imageOptions, R.drawable.game_icon_empty);

            purchaseTimeText.setText(TextFormatter.formatDateTimeAlt(gameInfo.getOrderTs()));
            gameNameText.setText(gameInfo.getGameName());
            // Prices are divided by 100, so an actual price of 1999 is passed to the game_price
            // format as 19.99.
            currentPriceText.setText(TextFormatter.formatResString(R.string.game_price, gameInfo.getActualPrice() / 100f));
            // The original price is shown struck through only when it is positive; otherwise it is
            // hidden but keeps its space.
            if (gameInfo.getPrice() > 0) {
                originalPriceText.setVisibility(View.VISIBLE);
                originalPriceText.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG);
                originalPriceText.setText(TextFormatter.formatResString(R.string.game_price, gameInfo.getPrice() / 100f));
            } else {
                originalPriceText.setVisibility(INVISIBLE);
            }
            // Made visible first, since a previous bind may have hidden it.
            refundText.setVisibility(VISIBLE);
            switch (gameInfo.getStatus()) {
                case 1:
                    // For status 1, a refund window of zero hours or less hides the line entirely.
                    if (gameInfo.getRefundHour() <= 0) {
                        refundText.setVisibility(GONE);
                        break;
                    }
                    // Within the window, the hours text is paired with a clickable refund label;
                    // when the purchase cannot be refunded, a text naming the hours is shown
                    // instead.
                    if (gameInfo.getCanRefund()) {
                        TextFormatter.setClickablePair(refundText, TextFormatter
                                        .formatResString(R.string.game_duration, gameInfo.getRefundHour())
                                , TextFormatter.getAppString(R.string.refund)
                                , this, 1002);
                    } else {
                        refundText.setText(TextFormatter.formatResString(R.string.game_overtime_cannot_refund, gameInfo.getRefundHour()));
                    }
                    break;
                case 2://退款中
                    refundText.setText(R.string.game_refunding);
                    break;
                case 3://已退款
                    refundText.setText(R.string.game_has_refunded);
                    break;
            }

        }
    }

    public void setListener(BuyGameCallback listener) {
        this.listener = listener;
    }
}
