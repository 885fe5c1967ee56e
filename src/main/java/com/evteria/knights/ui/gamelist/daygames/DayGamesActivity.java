/*
 * Shows one day's games. onCreate reads the day from the link and falls back to today. showDay
 * then puts a fresh FilterGamesFragment of type 1 for that day into the container and hands it the
 * current filterParams. Separately, loader 2 fills GameFilterView with the filter options, and
 * each selection replaces filterParams and pushes it to the current fragment. Picking another day
 * runs showDay again, which swaps the fragment but keeps filterParams, so the chosen filters carry
 * over to the new day.
 */
package com.evteria.knights.ui.gamelist.daygames;

import android.app.LoaderManager;
import android.app.FragmentTransaction;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.dialog.datepicker.KnightsDatePickerDialog;
import com.evteria.knights.ui.gamelist.FilterGamesFragment;
import com.evteria.knights.ui.gamelist.loader.GameFilterLoader;
import com.evteria.knights.ui.gamelist.loader.GameFilterResult;
import com.evteria.knights.ui.gamelist.widget.DayGamesActionBar;
import com.evteria.knights.ui.gamelist.widget.GameFilterView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 每日游戏（knights://daygames?day=yyyy-MM-dd）: games of one day under the filter bar. The
 * filters come from GameFilterLoader (loader id 2); a day picked in the action bar's calendar
 * replaces the list.
 */
public class DayGamesActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<GameFilterResult>,
        GameFilterView.OnFilterSelectListener, KnightsDatePickerDialog.OnDaySelectListener {

    private DayGamesActionBar actionBar;
    private GameFilterView filterView;
    private FilterGamesFragment fragment;
    private HashMap<String, String> filterParams = new HashMap<>();
    /**
     * One pattern both parses the incoming day strings and formats the shown day. SimpleDateFormat
     * is lenient by default, so an out-of-range month or day rolls over into a later date instead
     * of failing.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_day_games_layout);
        actionBar = (DayGamesActionBar) findViewById(R.id.action_bar);
        actionBar.setOnDaySelectListener(this);
        filterView = (GameFilterView) findViewById(R.id.filter_view);
        filterView.setFilterSelectListener(this);

        String day = null;
        Uri uri = getIntent().getData();
        // With no intent data, day stays null and the fallback below picks today.
        if (uri != null) {
            day = uri.getQueryParameter("day");
        }
        Date date = null;
        if (!TextUtils.isEmpty(day)) {
            // parse reads from the start of the string and may ignore trailing text; it throws
            // only when no date can be read at the start.
            try {
                date = dateFormat.parse(day);
            } catch (ParseException e) {
                date = null;
            }
        }
        // A missing or unreadable day shows today.
        if (date == null) {
            date = new Date();
        }
        actionBar.setTitle(getResources().getString(R.string.recently_recommend));
        showDay(date);

        getLoaderManager().initLoader(2, null, this);
    }

    /**
     * A dark screen with its own bars, as the other game lists: no window action bar.
     */
    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_DARK;
    }

    private void showDay(Date date) {
        // Formatting the parsed Date again gives a normalized string. The action bar and the
        // fragment's "bundle_day" both get that same string, so a rolled-over lenient parse is
        // shown consistently.
        String day = dateFormat.format(date);
        actionBar.setDate(date, day);

        // A fragment's arguments are fixed once it is added, so a new day needs a new fragment
        // rather than a changed one.
        fragment = new FilterGamesFragment();
        Bundle args = new Bundle();
        args.putInt("bundle_type", 1);
        args.putString("bundle_day", day);
        fragment.setArguments(args);
        // The single page is shown at once: marked visible before it attaches, as a pager does, it
        // makes its one first load on resume with the params handed to it here.
        fragment.setUserVisibleHint(true);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // replace rather than add, so a day change removes the previous day's page from the
        // container.
        ft.replace(R.id.container, fragment, "FilterGamesFragment");
        ft.commitAllowingStateLoss();
        // Makes the commit take effect at once, so the fragment is already added when it is handed
        // filterParams.
        getFragmentManager().executePendingTransactions();
        fragment.setFilterParams(filterParams);
    }

    public HashMap<String, String> getFilterParams() {
        return filterParams;
    }

    public void resetFilter() {
        // Uses a new empty map instead of clear(), because filterParams may be the very map the
        // filter view passed to onFilterSelected.
        filterParams = new HashMap<>();
        fragment.setFilterParams(filterParams);
    }

    @Override
    public void onFilterSelected(HashMap<String, String> selections) {
        // Keeps the filter view's map object itself. The current fragment gets it now, and a later
        // day change hands the same map to the new fragment.
        filterParams = selections;
        fragment.setFilterParams(filterParams);
    }

    @Override
    public void onDaySelected(String day) {
        // A day string from the picker that can't be parsed is only logged, and the current day
        // stays shown.
        try {
            showDay(dateFormat.parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<GameFilterResult> onCreateLoader(int id, Bundle args) {
        // Only id 2 is served here, and a new GameFilterLoader is built for it.
        if (id == 2) {
            return new GameFilterLoader(this);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<GameFilterResult> loader, GameFilterResult data) {
        // A null or empty result leaves the filter bar as it was.
        if (data != null && !data.isEmpty()) {
            filterView.setFilterModels(data.getFilters());
        }
    }

    @Override
    public void onLoaderReset(Loader<GameFilterResult> loader) {

    }

    @Override
    public void onBackPressed() {
        // An expanded filter bar is collapsed first; it takes a second Back to leave the page.
        if (filterView.isExpanded()) {
            filterView.collapse();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(2);
    }
}
