/*
 * Search bar with a text field and clear, back and search buttons, which forwards user input to a
 * SearchPresenter. Each text change calls presenter.search. The keyboard search action and the
 * search button call presenter.doSearch with the current text, and tapping the field calls
 * showKeyword. The presenter must be set with setSearchPresenter before any text change, click or
 * setType, since these paths call it without a null check.
 */
package com.evteria.knights.ui.search.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.search.SearchPresenter;

public class SearchActionBar extends RelativeLayout implements View.OnClickListener {

    private SearchPresenter presenter;
    private EditText searchEdit;
    private ImageView deleteAllButton;
    private ImageView backButton;
    private TextView searchButton;
    /**
     * Cleared only while setSearchText fills the field, so text set from code does not trigger
     * presenter.search.
     */
    private boolean textWatcherEnabled = true;

    public SearchActionBar(Context context) {
        super(context);
        initViews();
    }

    public SearchActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setSearchPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    private void initViews() {
        this.setBackgroundColor(getResources().getColor(R.color.color_121216));
        this.setGravity(Gravity.CENTER_VERTICAL);
        // Whatever layout params exist are forced to MATCH_PARENT in both directions; new
        // LinearLayout params are created when none are set, and existing ones must be
        // LinearLayout params or the cast fails.
        LinearLayout.LayoutParams compatLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        if (compatLayoutParams == null) {
            compatLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            compatLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            compatLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        this.setLayoutParams(compatLayoutParams);

        // The layout is inflated with this view as its parent, so its children are attached here
        // and can be found through rootView or findViewById alike.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.wid_search_action_bar, this);

        searchEdit = (EditText) rootView.findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcherEnabled) {
                    if (s != null) {
                        presenter.search(s.toString());
                    } else {
                        presenter.search(null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search and is consumed; other actions
                // return false and keep their default behavior.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText() != null) {
                    presenter.doSearch(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchEdit.setOnClickListener(this);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        deleteAllButton = (ImageView) rootView.findViewById(R.id.delete_all);
        deleteAllButton.setOnClickListener(this);
        backButton = (ImageView) rootView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);
    }

    public void setType(int type) {
        // Delegates straight to the presenter, so the presenter must be set first.
        presenter.setSearchType(type);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                ((Activity) getContext()).finish();
                break;
            case R.id.search_edit:
                presenter.showKeyword(searchEdit.getText() != null ? searchEdit.getText().toString() : null);
                break;
            case R.id.delete_all:
                // Clearing the text fires the text watcher, so the presenter receives a search for
                // the empty string.
                searchEdit.setText(null);
                break;
            case R.id.search_btn:
                if (searchEdit.getText() != null) {
                    presenter.doSearch(searchEdit.getText().toString());
                }
                break;
        }
    }

    public void setSearchText(String text) {
        if (!TextUtils.isEmpty(text)) {
            textWatcherEnabled = false;
            // Empty or null text is ignored. The field is emptied before the new text is set, and
            // the cursor then moves to the end, e.g. to position 3 after "abc".
            searchEdit.setText("");
            searchEdit.setText(text);
            searchEdit.setSelection(text.length());
            textWatcherEnabled = true;
        }
    }
}
