/*
 * Binds one row of the game info list that shows a horizontal strip of ranked users and a line
 * about the signed-in user's own play time. The constructor creates a RankUserAdapter that shares
 * the GameInfoView listener and attaches it to the recycler view. bindData passes the rank list to
 * that adapter and puts the line into one of four states: hidden when logged out, hidden when
 * usage statistics are on but no time is recorded, a time with an optional rank, or a tappable
 * hint to turn statistics on.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.ui.gameinfo.adapter.RankUserAdapter;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.holderdata.GameDurationRankData;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.TextFormatter;

public class DurationRankItemHolder extends BaseItemHolder<GameDurationRankData> {
    @BindView(R.id.my_duration)
    TextView myDuration;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    protected GameInfoView listener;

    private RankUserAdapter adapter;

    public DurationRankItemHolder(View itemView, GameInfoView listener) {
        super(itemView);
        this.listener = listener;
        adapter = new RankUserAdapter(this.listener);
        // This needs recyclerView to be set by the time super(itemView) returns; otherwise this
        // line fails.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindData(final GameDurationRankData data, final int position, final int total) {
        adapter.setItems(data.getRankList());
        if (AccountManager2.getInstance().isLoggedIn()) {
            // Holders are reused, so a click listener left by an earlier bind in the
            // statistics-off branch is cleared first; only that branch sets a new one.
            myDuration.setOnClickListener(null);
            if (AppSettings.getInstance().getUsageStatistics()) {
                if (data.getMyDuration() > 0) {
                    myDuration.setVisibility(View.VISIBLE);
                    myDuration.setTextColor(KnightsApp.getAppContext().getResources().getColor(R.color.color_white_trans_60));
                    String text;
                    // The rank suffix is added only for a positive rank; with rank 0 the text ends
                    // after the formatted duration.
                    if (data.getMyRank() > 0) {
                        text = TextFormatter.formatResString(R.string.my_duration_rank, data.getMyRank());
                    } else {
                        text = "";
                    }
                    myDuration.setText(TextFormatter.formatResString(R.string.my_game_duration, TextFormatter.formatHoursMinutes(data.getMyDuration())) + text);
                } else {
                    myDuration.setVisibility(View.GONE);
                }
            } else {
                myDuration.setVisibility(View.VISIBLE);
                myDuration.setTextColor(KnightsApp.getAppContext().getResources().getColor(R.color.color_ffda44));
                myDuration.setText(R.string.my_game_duration_open_hint);
                myDuration.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Settings are read again when the hint is tapped. If the user has since
                        // turned statistics on, the row is rebound with the same data so it
                        // switches to the duration text instead of opening settings again.
                        if (!AppSettings.getInstance().getUsageStatistics()) {
                            if (listener != null) {
                                listener.openUsageStatsSettings();
                            }
                        } else {
                            bindData(data, position, total);
                        }
                    }
                });
            }
        } else {
            myDuration.setVisibility(View.GONE);
        }
    }
}
