/*
 * Lists the users who joined one activity in a vertical RecyclerView and pages more in as the list
 * is scrolled to its end. onCreate reads the activity id, builds the presenter and the adapter,
 * and asks for the first page. Each page the presenter delivers through showJoinUsers is appended
 * to one list that the activity and the adapter share. The adapter's openProfile callback opens a
 * personal center for positive ids, and the back button closes the screen.
 */
package com.evteria.knights.ui.tavern.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.comment.view.BackTitleBar;
import com.evteria.knights.ui.personal.PersonalInfoActivity;
import com.evteria.knights.ui.tavern.adapter.TavernRecyclerAdapter;
import com.evteria.knights.ui.tavern.callback.TavernBannerListener;
import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.data.AwardLevel;
import com.evteria.knights.ui.tavern.data.PBVideoInfo;
import com.evteria.knights.ui.tavern.info.BaseInfo;
import com.evteria.knights.ui.tavern.info.ScheduleInfo;
import com.evteria.knights.ui.tavern.presenter.JoinUserListPresenter;
import com.evteria.knights.util.LaunchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the users who joined one activity. Pages come from JoinUserListPresenter, which hands
 * results back through showJoinUsers, and each page is appended to the list.
 */
public class TavernPlayersActivity extends BaseActivity implements TavernBannerListener {
    @BindView(R.id.title_bar)
    BackTitleBar mTitleBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    View mEmptyView;
    /**
     * Read from the extra_act_id extra. It is 0 when the launching intent lacks that extra, and it
     * is sent unchanged with every load request.
     */
    private long actId;
    /**
     * Every page received so far, in arrival order. After the first non-empty page the adapter
     * holds this same list, so later appends reach it directly before the redraw.
     */
    private List<BaseInfo> items = new ArrayList<>();
    private JoinUserListPresenter presenter;
    private TavernRecyclerAdapter adapter;

    @Override
    protected BaseActivity.StatusBarStyle getImmersiveMode() {
        // Turns the base class's status bar handling off before choosing the light immersive
        // style.
        setStatusBarEnabled(false);
        return BaseActivity.StatusBarStyle.ImmersiveMode_LIGHT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tavern_players_act);
        ButterKnife.bind(this);
        actId = getIntent().getLongExtra("extra_act_id", 0);
        // The activity is passed as both the context and the callback that the presenter reports
        // pages to.
        presenter = new JoinUserListPresenter(this, this);

        // Only openProfile does anything here: it treats its argument as a user id and opens
        // that user's personal center. All other callbacks are empty.
        adapter = new TavernRecyclerAdapter(this, mRecyclerView, new TavernDetailListener() {
            @Override
            public void signUp(ScheduleInfo info) {

            }

            @Override
            public void openVideoUpload(ScheduleInfo info) {

            }

            @Override
            public void openGame(long gameId) {

            }

            @Override
            public void openProfile(long uuid) {
                // Ids of zero or below are ignored, so no profile opens for them.
                if (uuid > 0) {
                    PersonalInfoActivity.openPersonalCenter(TavernPlayersActivity.this, uuid);
                }
            }

            @Override
            public void openPlayers() {

            }

            @Override
            public void openVideo(PBVideoInfo videoInfo) {

            }

            @Override
            public void showPageResult(boolean isWin, int rank, AwardLevel awardLevel) {

            }

            @Override
            public void openResultVideo(PBVideoInfo videoInfo) {

            }

            @Override
            public void openPlayingRankVideo(PBVideoInfo videoInfo) {

            }

            @Override
            public void openRankVideo(PBVideoInfo videoInfo) {

            }

            @Override
            public void openTavernPage() {

            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Direction 1 checks downward, so this is false once the last row is fully shown,
                // and every onScrolled call in that state requests another page. RecyclerView also
                // calls onScrolled after a layout pass, so a list too short to scroll makes the
                // request as well.
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                    presenter.loadJoinUsers(actId);
                }
            }
        });
        // First page only; every later page is requested from the scroll listener above.
        presenter.loadJoinUsers(actId);
    }

    @OnClick({R.id.btn_back})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void showJoinUsers(List<BaseInfo> items) {
        // A null or empty page changes nothing, so the list and the adapter keep their current
        // rows.
        if (items != null && !items.isEmpty()) {
            // The parameter shadows the field, hence this.items. setItems receives the same list
            // object each time, so the adapter keeps one reference and only redraws.
            this.items.addAll(items);
            adapter.setItems(this.items);
        }
    }

    /**
     * Does nothing for a null context. The id travels as extra_act_id, and a non-null bundle is
     * attached under bundle_key_pass_through; with a null bundle that extra is absent.
     */
    public static void start(Context context, long actId, Bundle bundle) {
        if (context != null) {
            Intent intent = new Intent(context, TavernPlayersActivity.class);
            intent.putExtra("extra_act_id", actId);
            if (bundle != null) {
                intent.putExtra("bundle_key_pass_through", bundle);
            }
            LaunchUtils.startActivity(context, intent);
        }
    }
}
