package com.evteria.knights.ui.tavern.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.info.GameInfo2;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 酒馆页游戏介绍
 */

public class TavernGameinfoHolder extends BaseTavernHolder<GameInfo2> {
    @BindView(R.id.game_avatar)
    RecyclerImageView mGameAvatar;
    @BindView(R.id.game_name)
    TextView mGameName;
    @BindView(R.id.game_desc)
    TextView mGameDesc;

    private GameInfo2 game;

    public TavernGameinfoHolder(View itemView, TavernDetailListener listener) {
        super(itemView);
        this.listener = listener;
        mGameAvatar.setBackground(null);
        // The game id is checked again here, on top of the disabled state set in bind. Clicks
        // before the first bind do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TavernGameinfoHolder.this.listener != null && game != null && game.getGameId() > 0) {
                    TavernGameinfoHolder.this.listener.openGame(game.getGameId());
                }
            }
        });
    }

    @Override
    public void bind(GameInfo2 gameInfo) {
        game = gameInfo;
        // Items without a positive game id are disabled, so they take no clicks.
        itemView.setEnabled(gameInfo.getGameId() > 0);
        // The avatar URL is read from getGameIconUrl(), with tavern_game_empty_icon as the default
        // drawable.
        ImageUrlBuilder.displayImage(mGameAvatar, gameInfo.getGameIconUrl(), R.drawable.tavern_game_empty_icon);
        mGameName.setText(gameInfo.getGameName());
        // The description shows the getGameIntroduce() text, and only for a positive game id with
        // non-empty text. Otherwise it is GONE, so no text from an earlier bind remains.
        if (gameInfo.getGameId() > 0 && !TextUtils.isEmpty(gameInfo.getGameIntroduce())) {
            mGameDesc.setVisibility(View.VISIBLE);
            mGameDesc.setText(gameInfo.getGameIntroduce());
        } else {
            mGameDesc.setVisibility(View.GONE);
        }
    }
}
