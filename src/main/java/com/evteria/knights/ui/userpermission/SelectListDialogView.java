/*
 * Dialog content that lists selectable text rows above a cancel button. setItems rebuilds the rows
 * and separators from SelectItem entries and highlights the selected row. A row tap asks the
 * IndexMatcher listener whether that item's value and extra are allowed, then dismisses the
 * dialog. Each row and the cancel button carry an index as their view tag, which onClick reads
 * back, with -1 standing for cancel.
 */
package com.evteria.knights.ui.userpermission;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.ui.allcomment.listener.IndexMatcher;
import com.evteria.knights.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectListDialogView extends BaseDialog implements View.OnClickListener {

    private View rootView;

    private LinearLayout itemArea;

    private TextView cancelButton;

    /**
     * Holds the row views in the same order as items, so one tag index addresses both lists.
     * Separators are not kept in this list.
     */
    private List<TextView> itemViews = new ArrayList<>();

    private List<SelectItem> items;

    private IndexMatcher listener;

    /**
     * -1 means no row is highlighted.
     */
    private int selectedIndex = -1;

    private final long animDuration = 300L;

    public SelectListDialogView(Context context) {
        super(context);
        initViews();
    }

    public SelectListDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.select_list_dialog_layout, this);
        itemArea = (LinearLayout) rootView.findViewById(R.id.item_area);

        cancelButton = (TextView) rootView.findViewById(R.id.cancel_btn);
        // Tag -1 marks cancel, so onClick skips the listener and only dismisses.
        cancelButton.setTag(-1);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Old rows are cleared first, so calling this again replaces the list. A separator goes
     * between rows but not after the last one; three items give five children: row, line, row,
     * line, row. A selectedIndex outside 0 to size-1 highlights nothing.
     */
    public void setItems(List<SelectItem> items, int selectedIndex) {
        itemViews.clear();
        this.items = items;
        itemArea.removeAllViews();
        this.selectedIndex = selectedIndex;
        for (int i = 0; i < this.items.size(); i++) {
            TextView view = createItemView(i, this.items.get(i).text);
            itemViews.add(view);
            itemArea.addView(view);
            if (this.selectedIndex == i) {
                view.setSelected(true);
            }
            if (i != this.items.size() - 1) {
                itemArea.addView(getItemLine());
            }
        }
    }

    public void setListener(IndexMatcher listener) {
        this.listener = listener;
    }

    /**
     * The row's position becomes its tag, and its text color is a color state list, so setSelected
     * switches between the normal and selected text colors.
     */
    private TextView createItemView(int index, String name) {
        TextView view = new TextView(rootView.getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_137)));
        view.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.color_303842));
        view.setGravity(Gravity.CENTER);
        view.setTag(index);
        view.setText(name);
        view.setTextColor(rootView.getContext().getResources().getColorStateList(R.color.normal_white90_selected_ffda44_color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDimensionPixelSize(R.dimen.text_font_size_42));
        view.setOnClickListener(this);
        return view;
    }

    private View getItemLine() {
        View view = new View(rootView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_2));
        params.setMargins(ScreenUtils.getDimensionPixelSize(R.dimen.main_padding_40), 0, ScreenUtils.getDimensionPixelSize(R.dimen.main_padding_40), 0);
        view.setLayoutParams(params);
        view.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.color_white_trans_15));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener gets an Integer tag first: rows in createItemView and
        // cancel in initViews. The cast therefore reads either a row index or -1.
        int index = (int) v.getTag();
        if (index != -1) {
            // The listener may reject the choice; the dialog closes without changing the selection
            boolean permitted = true;
            if (listener != null) {
                // items must still line up with itemViews here. The listener receives the item's
                // value and extra, not its index.
                permitted = listener.matches(items.get(index).value, items.get(index).extra);
            }
            if (!permitted) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            // The highlight moves only when one was already set. With selectedIndex -1 or out of
            // range, a permitted pick just closes the dialog.
            if (selectedIndex >= 0 && selectedIndex < itemViews.size()) {
                itemViews.get(selectedIndex).setSelected(false);
                selectedIndex = index;
                itemViews.get(selectedIndex).setSelected(true);
            }
        }
        // Cancel and permitted picks both end here, dismissing the dialog when one is attached.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static class SelectItem {
        public String text;
        public int value;
        /**
         * Defaults to -1, but the only constructor always assigns it.
         */
        public int extra = -1;

        public SelectItem(String text, int value, int extra) {
            this.text = text;
            this.value = value;
            this.extra = extra;
        }
    }
}
