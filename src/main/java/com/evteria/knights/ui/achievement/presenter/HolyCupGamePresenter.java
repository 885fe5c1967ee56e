/*
 * Feeds a GameDetailView with the cups of one game for one user. handleIntent reads the user, game
 * and cup counts from the extras, or from the link's gameId query parameter together with the
 * logged-in user. If a GameHolyCupCounter came with the extras and the game is active, the detail
 * header is shown at once; otherwise the view is asked to start loading. handleMessage then takes
 * the loaded results: message 2 stores an AchievementGame header in cupsInfo, and message 1 sets
 * its progress and shows the cup list. When no counter was passed, message 2 has to arrive before
 * message 1.
 */
package com.evteria.knights.ui.achievement.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.evteria.knights.BaseContext;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.ui.achievement.item.AchievementBase;
import com.evteria.knights.ui.achievement.item.AchievementGame;
import com.evteria.knights.ui.achievement.model.GameHolyCupCounter;
import com.evteria.knights.ui.achievement.model.HolyCup;
import com.evteria.knights.ui.achievement.model.HolyCupRecord;
import com.evteria.knights.ui.achievement.result.GameHolyCupListResult;
import com.evteria.knights.ui.achievement.view.GameDetailView;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class HolyCupGamePresenter extends BaseContext {
    private final String TAG = HolyCupGamePresenter.class.getSimpleName();
    private GameDetailView view;
    private long gameId;
    private long uuid;
    private String gameName;
    private boolean isActive = false;
    private GameHolyCupCounter gameInfo;
    private AchievementGame cupsInfo = null;
    /**
     * totalCups and earnedCups come from the extras. When totalCups is above zero, they override
     * the counts in the loaded list.
     */
    private int totalCups = 0, earnedCups;
    private boolean firstConquest;

    public HolyCupGamePresenter(Context context, GameDetailView view) {
        super(context);
        this.view = view;
    }

    public void handleIntent(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            uuid = intent.getLongExtra("uuid", 0);
            isActive = intent.getBooleanExtra("isActive", false);
            gameId = intent.getLongExtra("gameId", 0);
            totalCups = intent.getIntExtra("totalCups", 0);
            earnedCups = intent.getIntExtra("getCups", 0);
            firstConquest = intent.getBooleanExtra("isFirstConq", false);
            view.showUuid(uuid);
            view.showGameId(gameId);
            view.setActive(isActive);
            gameInfo = intent.getParcelableExtra("gameInfoData");
            if (uuid <= 0 || gameId <= 0) {
                view.showEmpty();
            }
            // Without a passed counter, or for an inactive game, nothing is shown yet and the view
            // is asked to load. gameName then stays unset until message 2 supplies a display name.
            if (gameInfo == null || !isActive) {
                view.onLoadStart();
            } else {
                view.showDetail(AchievementGame.fromCounter(gameInfo));
                view.onLoadEnd();
                gameName = gameInfo.getGameInfo().getGameName();
                view.showGameName(gameName);
            }
        } else {
            // opened from a link: only the game id is given, the current user is assumed
            String id = data.getQueryParameter("gameId");
            // The id must be a non-empty string that AppUtils.isInteger accepts and that is above
            // zero. For example, gameId=0 passes the integer check but shows the empty state,
            // leaving uuid and gameId at 0.
            if (TextUtils.isEmpty(id) || !AppUtils.isInteger(id) || Long.parseLong(id) <= 0) {
                view.showEmpty();
            } else {
                gameId = Long.parseLong(id);
                uuid = AccountManager2.getInstance().getUuid();
                view.showUuid(uuid);
                view.showGameId(gameId);
                view.setActive(isActive);
                // A link supplies neither isActive nor gameName, so both still hold their defaults
                // here: false and null.
                view.showGameName(gameName);
                view.onLoadStart();
            }
        }
    }

    public void handleMessage(Message msg) {
        if (msg == null) {
        } else {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        GameHolyCupListResult listResult = (GameHolyCupListResult) msg.obj;
                        List<AchievementBase> cups = listResult.getData();
                        // The progress header is built here only when no counter came with the
                        // intent. Otherwise handleIntent has already shown it.
                        if (gameInfo == null) {
                            // Counts from the extras win over the list result. With totalCups 10
                            // and earnedCups 10, the header gets 10 and 10 with an all-gained flag
                            // of true, and the result's own counts are ignored.
                            if (totalCups > 0) {
                                cupsInfo.setProgress(totalCups, earnedCups, totalCups == earnedCups, firstConquest);
                            } else {
                                cupsInfo.setProgress(listResult.getTotalCount(), listResult.getGainCount(), listResult.isAllGained(), listResult.isFirstConquer());
                            }
                            view.showDetail(cupsInfo);
                        }
                        if (!AppUtils.isListEmpty(cups)) {
                            view.showItems(cups);
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        // This header is kept in a field so that a later message 1 can set its
                        // progress and show it.
                        cupsInfo = (AchievementGame) msg.obj;
                        if (cupsInfo != null) {
                            view.onLoadEnd();
                            view.showGameName(cupsInfo.getDisplayName());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface HolyCupGameView {
        public abstract void showCup(HolyCup cup, float percent);

        public abstract void showRecord(HolyCupRecord record, float percent);

        public abstract void showError();

        public abstract void showEmpty();
    }
}
