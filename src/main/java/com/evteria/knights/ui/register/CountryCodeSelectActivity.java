/*
 * Lets the user pick a country dialing code from a list loaded in the background and hands it back
 * to the calling screen. onCreate builds the list and the quick index bar, then starts
 * CountryCodeLoadTask at level 1. The ResultListener callback onResult fills the adapter with the
 * countries and the index bar with the letter keys. Touching a letter scrolls the first row
 * carrying that letter to the top. Tapping a country row finishes the screen with result code 200
 * and the code in the country_code extra.
 */
package com.evteria.knights.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.register.model.CountryCode;
import com.evteria.knights.ui.register.phone.CountryCodeList;
import com.evteria.knights.ui.register.phone.CountryCodeLoadTask;
import com.evteria.knights.ui.register.widegt.CountryCodeItem;
import com.evteria.knights.ui.register.widegt.CountryCodeSelectActionBar;
import com.evteria.knights.ui.register.widegt.QuickIndexBar;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

import java.util.List;

public class CountryCodeSelectActivity extends BaseActivity implements ResultListener<CountryCodeList> {

    private RecyclerView recyclerView;
    private CountryCodeAdapter adapter;
    private QuickIndexBar quickIndexBar;
    private LinearLayoutManager layoutManager;

    /**
     * Empty letters are ignored. Any other letter jumps the list to the first row that carries
     * that letter.
     */
    private QuickIndexBar.OnLetterChangeListener letterListener = new QuickIndexBar.OnLetterChangeListener() {
        @Override
        public void onLetterChanged(String letter) {
            if (!TextUtils.isEmpty(letter)) {
                int position = findPositionOfLetter(letter);
                scrollToPosition(position);
            }
        }
    };

    /**
     * Scans the rows in a straight line and returns the index of the first row whose letter equals
     * the given one. When nothing matches, or there is no data, it returns 0, so the list scrolls
     * to the top. For example, if rows 0 to 4 carry A and row 5 carries B, the letter B gives 5.
     */
    private int findPositionOfLetter(String letter) {
        if (TextUtils.isEmpty(letter))
            return 0;
        List<CountryCode> countries = adapter.getData();
        if (AppUtils.isListEmpty(countries))
            return 0;
        int position = 0;
        for (int i = 0; i < countries.size(); i++) {
            CountryCode item = countries.get(i);
            if (TextUtils.equals(letter, item.getLetter())) {
                position = i;
                break;
            }
        }
        return position;
    }

    private void scrollToPosition(int position) {
       // An offset of 0 places the row flush with the top edge, rather than just scrolling it into
       // view.
       layoutManager.scrollToPositionWithOffset(position,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        setContentView(R.layout.act_country_code_select_layout);
        initViews();
        // The views must exist before loading starts, because onResult writes straight into the
        // adapter and the index bar.
        loadCountries();
    }

    private void loadCountries() {
        TaskExecutors.executeLevel1(new CountryCodeLoadTask(this), new Void[0]);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new CountryCodeAdapter(this);
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only country rows return a code, so taps on header rows do nothing.
                if (v instanceof CountryCodeItem) {
                    String countryCode = ((CountryCodeItem) v).getCode();
                    Intent intent = new Intent();
                    intent.putExtra("country_code", countryCode);
                    // PhoneBindActivity accepts this result only for code 200 with the
                    // country_code extra.
                    setResult(200, intent);
                    finish();
                }
            }
        });
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        quickIndexBar = (QuickIndexBar) findViewById(R.id.quick_bar);
        quickIndexBar.setOnLetterChangeListener(letterListener);
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    @Override
    protected View createCustomView() {
        return new CountryCodeSelectActionBar(this);
    }

    @Override
    public void onResult(CountryCodeList result) {
        if (result != null && !AppUtils.isListEmpty(result.getCountries())) {
            // Rows are appended, not replaced. A null result or an empty country list leaves the
            // screen as it is.
            adapter.appendData(result.getCountries().toArray(new CountryCode[0]));
            quickIndexBar.setLetters(result.getKeys().toArray(new String[0]));
        }
    }

    /**
     * Error codes are ignored, so a failed load leaves the list empty.
     */
    @Override
    public void onCode(int code) {
    }
}
