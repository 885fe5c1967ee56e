/*
 * Lists the users ranked by play duration for one game. onCreate reads the game id and name from
 * the intent and closes at once when the id is not positive. Otherwise it attaches a
 * RankUserAdapter to the recycler view and asks GameDurationRankPresenter to load the ranking,
 * with this activity as the callback. The presenter answers through showGameInfo, which fills the
 * adapter and shows or hides the empty cover; a tap on that cover repeats the same load. Row
 * actions from the adapter go to the anonymous GameInfoView listener.
 */
package com.evteria.knights.ui.gameinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.friendinvite.view.FriendInviteTitleBar;
import com.evteria.knights.ui.gameinfo.adapter.RankUserAdapter;
import com.evteria.knights.ui.gameinfo.callback.GameInfoCallback;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.holderdata.GameDurationRankData;
import com.evteria.knights.ui.gameinfo.holderdata.GiftCodeHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.IntroItemHolderData;
import com.evteria.knights.ui.gameinfo.presenter.GameDurationRankPresenter;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;

import java.util.List;

public class DurationRankUserListActivity extends BaseActivity implements GameInfoCallback{

    @BindView(R.id.title_bar)
    FriendInviteTitleBar mTitleBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_cover)
    View mEmptyCover;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;


    /**
     * Created in onCreate; showGameInfo reads its item count to choose between the list and the
     * empty cover.
     */
    private RankUserAdapter adapter;
    /**
     * Kept so that a tap on the empty cover can reload with the same game id.
     */
    private GameDurationRankPresenter presenter;
    private long gameId;
    /**
     * May be null or empty; the title then shows only the duration rank text.
     */
    private String gameName;

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_LIGHT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.friend_invite_list_activity);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        setStatusBarEnabled(false);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        gameId = intent.getLongExtra("extra_game_id", 0);
        gameName = intent.getStringExtra("extra_game_name");
        // An id of 0 (the default when the extra is missing) or a negative id ends the screen
        // before the adapter and presenter exist, so no load starts.
        if (gameId <= 0) {
            finish();
            return;
        }

        // listener is a field initializer that runs at construction, so it is already set here. Of
        // its callbacks only openPersonalCenter acts: it opens the personal center with the clicked id
        // passed as "uuid".
        adapter = new RankUserAdapter(listener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);

        presenter = new GameDurationRankPresenter();
        // This activity is the callback, and the result comes back through showGameInfo.
        presenter.loadDurationRank(gameId, this);

        // Hides the title bar's rewards button on this screen.
        mTitleBar.getMyRawardsBtn().setVisibility(View.GONE);
        if (!TextUtils.isEmpty(gameName)) {
            // The game name comes first and the duration_rank string follows it, so a game named
            // Chess gets a title that starts with Chess.
            mTitleBar.getTitleTv().setText(gameName + TextFormatter.getAppString(R.string.duration_rank));
        } else {
            mTitleBar.getTitleTv().setText(R.string.duration_rank);
        }

    }

    /**
     * Receives the adapter's callbacks. Most methods are empty; openPersonalCenter and
     * openUsageStatsSettings start other screens, and toggleFavorite only returns a value.
     */
    private GameInfoView listener = new GameInfoView() {
        @Override
        public void copyGiftCode(String code) {}

        @Override
        public void refresh() {
        }

        @Override
        public void retryLoad() {
        }

        @Override
        public void showNetworkError() {
        }

        @Override
        public void showIntroItem(IntroItemHolderData item) {

        }

        @Override
        public void showTag(GameInfoData.Tag item) {
        }

        @Override
        public void showGiftCode(CharSequence text, GiftCodeHolderData giftCodeHolderData) {
        }

        @Override
        public void showGiftCodeReceived(CharSequence text, GiftCodeHolderData giftCodeHolderData) {

        }

        @Override
        public void showScreenShots(List<GameInfoData.ScreenShot> screenShots, int index, int orientation) {
        }

        @Override
        public boolean toggleFavorite(boolean isFavorite) {
            // Always reports false and changes nothing.
            return false;
        }

        @Override
        public void openPersonalCenter(long userId) {
            Intent intent = new Intent(DurationRankUserListActivity.this, PersonalCenterActivity.class);
            intent.putExtra("uuid", userId);
            LaunchUtils.startActivity(DurationRankUserListActivity.this, intent);
        }

        @Override
        public void openDeveloperPage(long developerId) {
        }

        @Override
        public void updateComment(CommentInfo comment, int operationId) {
        }

        @Override
        public void subscribe() {
        }

        @Override
        public void openUsageStatsSettings() {
            // Opens the system screen where the user grants usage access to apps.
            LaunchUtils.startActivity(DurationRankUserListActivity.this, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
    };

    @Override
    public void showGameInfo(GameDurationRankData gameDurationRankData) {
        // A null argument means the load failed, and in that case the adapter keeps its earlier
        // items.
        if (null != gameDurationRankData) {
            adapter.setItems(gameDurationRankData.getRankList());
        }

        // The choice uses the adapter's count, not the new list, so after a failed reload any
        // earlier rows stay visible and the cover stays hidden.
        if (adapter.getItemCount() > 0) {
            mEmptyCover.setVisibility(View.GONE);
        } else {
            mEmptyCover.setVisibility(View.VISIBLE);
            // Data that arrived with no rows means there is nothing to rank. Null data means the
            // load failed, and the hint asks for a tap on the cover to retry.
            if (null != gameDurationRankData) {
                mEmptyHint.setText(R.string.page_load_empty);
            } else {
                mEmptyHint.setText(R.string.page_load_failed_click_retry);
            }
        }
    }

    @OnClick({R.id.title_back_btn, R.id.empty_cover})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.empty_cover:
                // Reloads the same game; the answer arrives again in showGameInfo.
                presenter.loadDurationRank(gameId, this);
                break;
        }
    }

    /**
     * Does not check the id; an id of 0 or less still opens the screen, which then closes itself
     * in onCreate.
     */
    public static void start(Context context, long gameId, String gameName) {
        Intent intent = new Intent(context, DurationRankUserListActivity.class);
        intent.putExtra("extra_game_id", gameId);
        intent.putExtra("extra_game_name", gameName);
        LaunchUtils.startActivity(context, intent);
    }
}
