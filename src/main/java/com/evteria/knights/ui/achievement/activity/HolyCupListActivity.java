/*
 * Lists a user's cups through UserCupPresenter. The presenter reads the intent, reports the uuid
 * back through showUuid, and starts the user and cup loaders through onLoadStart and onLoadEnd.
 * Each loader result goes back to the presenter as a Message handled in the same call. The
 * presenter then fills the head via showCupCounter and the game rows via showGames, and choosing a
 * row builds an intent for GameHolyCupActivity that carries this page's uuid.
 */
package com.evteria.knights.ui.achievement.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.achievement.holder.CupListGameCupHolder;
import com.evteria.knights.ui.achievement.holder.CupListHeaderHolder;
import com.evteria.knights.ui.achievement.item.CupCounterListItem;
import com.evteria.knights.ui.achievement.item.CupListGameInfo;
import com.evteria.knights.ui.achievement.model.GameHolyCupCounter;
import com.evteria.knights.ui.achievement.presenter.UserCupPresenter;
import com.evteria.knights.ui.achievement.request.UserHolyCupListRequest;
import com.evteria.knights.ui.achievement.result.UserHolyCupListResult;
import com.evteria.knights.ui.achievement.view.GameListView;
import com.evteria.knights.ui.personal.request.UserInfoLoader;
import com.evteria.knights.util.LaunchUtils;

import java.util.List;

/**
 * A user's holy cups (the "uuid" extra, else the signed-in user): a head with the counts by kind,
 * then one row per game. Another user's profile is loaded first; UserCupPresenter turns each
 * result into views. A game row opens that game's cups.
 */
public class HolyCupListActivity extends BaseActivity implements GameListView,
        UserCupPresenter.CupCounterView, LoaderManager.LoaderCallbacks<Object> {
    /**
     * These ids select the request in onCreateLoader and the message code in onLoadFinished.
     */
    private static final int LOADER_USER = 1;
    private static final int LOADER_CUPS = 2;

    private CupListHeaderHolder header;
    private LinearLayout gameList;
    private View emptyView;
    private UserCupPresenter presenter;
    /**
     * Only showUuid sets this field. Both loaders and showCounter read it, so it must arrive
     * before onLoadStart.
     */
    private long uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_holycup_list_layout);
        header = (CupListHeaderHolder) findViewById(R.id.cup_list_header);
        gameList = (LinearLayout) findViewById(R.id.cup_game_list);
        emptyView = findViewById(R.id.empty_view);
        presenter = new UserCupPresenter(this, this);
        presenter.handleIntent(getIntent());
    }

    @Override
    public void showGameId(long gameId) {
    }

    @Override
    public void showUuid(long uuid) {
        this.uuid = uuid;
    }

    @Override
    public void showInactive() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGames(List<CupListGameInfo> list) {
        // Rows are appended to gameList without clearing it, so a second call adds a second set of
        // rows.
        LayoutInflater inflater = LayoutInflater.from(this);
        for (CupListGameInfo info : list) {
            // With attachToRoot false the row gets gameList's layout params, and addView then
            // attaches it. Inflating with true would return gameList itself, and the cast would
            // fail.
            CupListGameCupHolder row = (CupListGameCupHolder) inflater.inflate(R.layout.holycup_list_game_item, gameList, false);
            row.bindData(info);
            row.setListener(this);
            gameList.addView(row);
        }
    }

    @Override
    public void showCupCounter(CupCounterListItem counterListItem) {
        header.bindData(counterListItem);
    }

    @Override
    public void setActive(boolean active) {
        gameList.setEnabled(active);
    }

    @Override
    public void onLoadStart() {
        getLoaderManager().initLoader(LOADER_USER, null, this);
    }

    @Override
    public void onLoadEnd() {
        getLoaderManager().initLoader(LOADER_CUPS, null, this);
    }

    @Override
    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the game's cups with its counter, so that page shows its summary at once.
     */
    @Override
    public void showCounter(long gameId, GameHolyCupCounter counter) {
        // The new page gets isActive true and the counter under "gameInfoData", which putExtra
        // accepts only because GameHolyCupCounter is Parcelable or Serializable. The uuid comes
        // from this page's field.
        Intent intent = new Intent(this, GameHolyCupActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("gameId", gameId);
        intent.putExtra("isActive", true);
        intent.putExtra("gameInfoData", counter);
        LaunchUtils.startActivity(this, intent);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_USER) {
            // The user loader is built with the current uuid field, so showUuid must already have
            // run.
            return new UserInfoLoader(uuid, this, null);
        }
        return new UserHolyCupListRequest(this, null, uuid);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if (loader.getId() == LOADER_USER) {
            // Message code 1 carries the user result and is sent even when that result is null.
            presenter.handleMessage(Message.obtain(null, 1, data));
        } else if (data != null) {
            UserHolyCupListResult result = (UserHolyCupListResult) data;
            // When a counter is present it goes first (code 2), so the presenter sees it before
            // the game list (code 3). A missing counter sends only the list.
            if (result.getCupCounter() != null) {
                presenter.handleMessage(Message.obtain(null, 2, result.getCupCounter()));
            }
            presenter.handleMessage(Message.obtain(null, 3, result.getData()));
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }
}
