/*
 * Shows saved search suggestions as one-line text items that wrap into rows, plus a clear button,
 * inside the layout inflated into this vertical LinearLayout. showHistory measures each item's
 * text and starts a new horizontal row when the running width would pass maxRowWidth. The margins
 * and that limit are read once in init. Setting the view to VISIBLE reloads the history from
 * SearchHistoryManager and rebuilds the rows. The clear button asks for confirmation, clears the
 * stored history in a background task, and then removes the rows.
 */
package com.evteria.knights.ui.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.ui.search.SearchHistoryManager;
import com.evteria.knights.ui.search.model.RecommendSuggestion;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ScreenInfo;
import com.evteria.knights.util.TaskExecutors;

import java.util.ArrayList;

/**
 * 自适应搜索历史容器，根据搜索历史内容自动换行
 */
public class SearchHistoryContainer extends LinearLayout {

    /**
     * Holds the rows. showHistory fills it, and both the empty-list path and a confirmed clear
     * empty it.
     */
    private LinearLayout rootLayout;
    private TextView clearText;

    /**
     * Row that new items are appended to. It is reset to null at the start of each rebuild, so the
     * first item always opens a row.
     */
    private LinearLayout currentRow;
    /**
     * One object is passed to every item's addView: wrap width, full row height, right margin
     * itemMargin and a bottom margin, all set in init.
     */
    private LinearLayout.LayoutParams itemParams = null;
    private LinearLayout.LayoutParams rowParams = null;
    private View.OnClickListener itemClickListener;

    /**
     * Widest a row may get, in pixels: the screen's short side minus a padding dimension.
     */
    private int maxRowWidth;
    private int itemMargin;

    public SearchHistoryContainer(Context context) {
        super(context);
        init();
    }

    public SearchHistoryContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setHistoryItemClickListener(View.OnClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * Rebuilds the rows from scratch for a non-empty list. An empty or null list removes the
     * existing rows, hides the clear button and returns.
     */
    public void showHistory(ArrayList<RecommendSuggestion> history) {
        if (AppUtils.isListEmpty(history)) {
            rootLayout.removeAllViews();
            clearText.setVisibility(GONE);
            return;
        }
        clearText.setVisibility(VISIBLE);
        rootLayout.removeAllViews();
        this.currentRow = null;
        // Row width counts one leading itemMargin plus, for each item, its text width and a
        // trailing itemMargin. With itemMargin 80, maxRowWidth 1000 and three 300-pixel texts, the
        // first item opens a row at 380 and ends at 460. The second reaches 760 and ends at 840.
        // The third gives 1140, which is more than 1000, so it opens a new row at 380.
        int currentRowWidth = itemMargin;
        for (RecommendSuggestion suggestion : history) {
            TextView itemView = getTextView();
            itemView.setText(suggestion.getName());
            // The suggestion is stored on the view so the click listener can tell which entry was
            // tapped.
            itemView.setTag(suggestion);
            itemView.setOnClickListener(itemClickListener);
            // Width is added before the check so the item being placed counts toward the limit.
            currentRowWidth += measureTextWidth(itemView);

            if (currentRow == null || currentRowWidth > maxRowWidth) {
                // 新起一行
                currentRow = new LinearLayout(getContext());
                currentRow.setOrientation(HORIZONTAL);
                rowParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                rootLayout.addView(currentRow, rowParams);

                // The new row starts with only the leading margin and this item, so the width of
                // the previous row is dropped.
                currentRowWidth = itemMargin + measureTextWidth(itemView);
            }

            currentRow.addView(itemView, itemParams);
            // Trailing margin matching itemParams.rightMargin, charged after the item is placed.
            currentRowWidth += itemMargin;
        }
    }

    private TextView getTextView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_font_size_42));
        textView.setTextColor(getResources().getColor(R.color.color_black_trans_90));
        textView.setLines(1);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return textView;
    }

    /**
     * Measures with the TextView's own paint, so the size set in getTextView applies. Padding is
     * not counted, and a null view or null text gives 0.
     */
    private int measureTextWidth(TextView tv) {
        if (tv == null || tv.getText() == null) {
            return 0;
        }
        return (int) tv.getPaint().measureText(tv.getText().toString());
    }

    private void init() {
        // Inflates with this view as parent. The clear button starts hidden until showHistory
        // receives a non-empty list.
        View root = inflate(getContext(), R.layout.wid_search_history_container, this);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        rootLayout = (LinearLayout) root.findViewById(R.id.root_view);
        clearText = (TextView) root.findViewById(R.id.clear_text);
        clearText.setVisibility(GONE);
        clearText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });

        itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        itemMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_80);
        itemParams.rightMargin = itemMargin;
        itemParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_46);

        // Based on the screen's short side, so the limit is the same in either orientation.
        maxRowWidth = ScreenInfo.getInstance().getShortSide() - getResources().getDimensionPixelSize(R.dimen.main_padding_80);
    }

    private void showClearDialog() {
        // Only the first button (onFirst) clears. The second button and dismissal do nothing.
        DialogHelper.showSimpleDialogRes(getContext(), R.string.clear_record,
                android.R.string.ok, android.R.string.no, new BaseDialog.DialogClickListener() {
                    @Override
                    public void onFirst() {
                        TaskExecutors.executeLevel1(new AsyncTask<Void, Void , Void>(){

                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Runs in doInBackground, off the UI thread, using the application
                                // context.
                                SearchHistoryManager.getInstance(KnightsApp.getAppContext()).clearHistory();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void voids) {
                                super.onPostExecute(voids);
                                AppUtils.showToastForRes(R.string.clear_search_history_success, Toast.LENGTH_SHORT);
                                // Runs in onPostExecute, on the UI thread, after the clear has
                                // returned, so the rows disappear only once the store is cleared.
                                rootLayout.removeAllViews();
                                clearText.setVisibility(GONE);
                            }
                        }, new Void[0]);
                    }

                    @Override
                    public void onSecond() {

                    }

                    @Override
                    public void onDismissed() {

                    }
                });
    }

    /**
     * Every call with VISIBLE reloads and rebuilds, even if the view is already visible. GONE and
     * INVISIBLE leave the rows as they are.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            showHistory(SearchHistoryManager.getInstance(getContext()).loadHistory());
        }
    }
}
