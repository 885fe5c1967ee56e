/*
 * Shows one game's cup list by serving as the display side of HolyCupGamePresenter and as the
 * callbacks of two Android loaders. The presenter reads the intent. It reports the uuid and game
 * id back through showUuid and showGameId, and starts each fetch through onLoadStart and
 * onLoadEnd. Each loader result returns to the presenter as a Message handled in the same call,
 * and the presenter answers with calls such as showDetail, showItems or showEmpty.
 */
package com.evteria.knights.ui.achievement.activity;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.achievement.adapter.GameCupAdapter;
import com.evteria.knights.ui.achievement.item.AchievementBase;
import com.evteria.knights.ui.achievement.item.AchievementGame;
import com.evteria.knights.ui.achievement.model.HolyCup;
import com.evteria.knights.ui.achievement.model.HolyCupRecord;
import com.evteria.knights.ui.achievement.presenter.HolyCupGamePresenter;
import com.evteria.knights.ui.achievement.request.GameHolyCupListRequest;
import com.evteria.knights.ui.achievement.request.GameInfoRequest;
import com.evteria.knights.ui.achievement.result.ChickenInfoResult;
import com.evteria.knights.ui.achievement.view.GameDetailView;
import com.evteria.knights.util.LaunchUtils;

import java.util.List;

/**
 * One game's holy cups for a user: the game's summary row, then the gained and the not-gained
 * cups. Without a counter in the intent the game is loaded first (GameInfoRequest), then its cups
 * (GameHolyCupListRequest); HolyCupGamePresenter turns each result into rows.
 */
public class GameHolyCupActivity extends BaseActivity implements GameDetailView,
        HolyCupGamePresenter.HolyCupGameView, LoaderManager.LoaderCallbacks<Object> {
    /**
     * These ids tell the two loaders apart in onCreateLoader and onLoadFinished. LoaderManager
     * keeps one loader per id, so calling initLoader again with the same id reuses that loader and
     * its last result instead of fetching again.
     */
    private static final int LOADER_GAME = 1;
    private static final int LOADER_CUPS = 2;

    private RecyclerView recyclerView;
    private View emptyView;
    private GameCupAdapter adapter;
    private HolyCupGamePresenter presenter;
    /**
     * onCreateLoader reads uuid and gameId when a loader is first created. showUuid and showGameId
     * must therefore run before onLoadStart or onLoadEnd, or the requests go out with 0.
     */
    private long uuid;
    private long gameId;

    /**
     * Passes the user, the game and its counts as separate extras; reading them is left to the
     * presenter.
     */
    public static void start(Context context, long uuid, long gameId, boolean isActive, int totalCups,
                             int getCups, boolean isFirstConq) {
        Intent intent = new Intent(context, GameHolyCupActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("gameId", gameId);
        intent.putExtra("isActive", isActive);
        intent.putExtra("totalCups", totalCups);
        intent.putExtra("getCups", getCups);
        intent.putExtra("isFirstConq", isFirstConq);
        LaunchUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_holycup_gamecup_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list and adapter must exist before handleIntent runs, because the view callbacks it
        // may trigger write to them.
        adapter = new GameCupAdapter(this, this);
        recyclerView.setAdapter(adapter);
        presenter = new HolyCupGamePresenter(this, this);
        presenter.handleIntent(getIntent());
    }

    @Override
    public void showItems(List<AchievementBase> cups) {
        adapter.updateData(cups.toArray(), false);
    }

    @Override
    public void showDetail(AchievementGame game) {
        adapter.setCupShowItem(game);
    }

    @Override
    public void showGameName(String gameName) {
        // A null name keeps the activity's current title.
        if (gameName != null) {
            setTitle(gameName);
        }
    }

    @Override
    public void showGameId(long gameId) {
        this.gameId = gameId;
    }

    @Override
    public void showUuid(long uuid) {
        this.uuid = uuid;
    }

    @Override
    public void setActive(boolean active) {
        // setActive(false) turns off the list's nested scrolling, and true turns it back on.
        recyclerView.setNestedScrollingEnabled(active);
    }

    @Override
    public void onLoadStart() {
        getLoaderManager().initLoader(LOADER_GAME, null, this);
    }

    @Override
    public void onLoadEnd() {
        getLoaderManager().initLoader(LOADER_CUPS, null, this);
    }

    @Override
    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCup(HolyCup cup, float percent) {
        setTitle(cup.getName());
    }

    @Override
    public void showRecord(HolyCupRecord record, float percent) {
        // A record without a cup leaves the title as it was.
        if (record != null && record.getHolyCup() != null) {
            setTitle(record.getHolyCup().getName());
        }
    }

    @Override
    public void showError() {
        // An error shows the same empty view as an empty result; no separate message appears.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The game loader gets gameId by value as it is now, so later changes to the field do not
        // reach a loader that already exists.
        if (id == LOADER_GAME) {
            return new GameInfoRequest(this, gameId);
        }
        // Every id other than LOADER_GAME gets the cup list request for the current uuid and
        // gameId.
        return new GameHolyCupListRequest(this, null, uuid, gameId);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if (loader.getId() == LOADER_GAME) {
            // The cast assumes the game loader delivers a ChickenInfoResult. A null result is
            // still forwarded, carrying a null game.
            ChickenInfoResult result = (ChickenInfoResult) data;
            // Message code 2 carries the game and code 1 carries the raw cup list result; the
            // presenter tells them apart by these codes alone.
            presenter.handleMessage(Message.obtain(null, 2, result != null ? result.getGame() : null));
        } else {
            presenter.handleMessage(Message.obtain(null, 1, data));
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }
}
