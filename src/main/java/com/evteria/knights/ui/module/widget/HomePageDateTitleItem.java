/*
 * Shows a section header with a date, a title and an optional "all" button, filled in from a
 * DateTitleData. Views are looked up once inflation finishes, and bind then copies the model's
 * fields into them, so bind must come after inflation.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.module.data.DateTitleData;
import com.evteria.knights.widget.BaseLinearLayout;

public class HomePageDateTitleItem extends BaseLinearLayout {

    DateTitleData model;

    private TextView dateView;
    private TextView titleView;
    private View allButton;
    String position;

    public HomePageDateTitleItem(Context context) {
        super(context);
    }

    public HomePageDateTitleItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the position as "L" plus the index, so index 3 becomes "L3". A null or empty model
     * still replaces the stored model but leaves every view showing its previous text and button
     * state.
     */
    public void bind(DateTitleData model, int position) {
        this.model = model;
        this.position = "L" + position;
        if (this.model != null && !model.isEmpty()) {
            dateView.setText(model.getDate());
            titleView.setText(model.getTitle());
            if (model.isShowAll()) {
                allButton.setVisibility(VISIBLE);
            } else {
                allButton.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dateView = (TextView) findViewById(R.id.date);
        titleView = (TextView) findViewById(R.id.act_title);
        allButton = findViewById(R.id.all_btn);
        allButton.setOnClickListener(new AllButtonClickListener(this));
    }

    @Override
    protected boolean isDisplayable() {
        return false;
    }
}
