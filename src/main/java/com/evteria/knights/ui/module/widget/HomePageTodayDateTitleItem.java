/*
 * Shows a date title row on the home page with a date, a title and an optional icon.
 * onFinishInflate caches the views and attaches a click listener, built with this view, to the
 * "all" button. bindData then fills the views from DateTitleData. The openGameInfo method required
 * by ModuleItem does nothing here.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.imageloader.ImageLoader;
import com.evteria.knights.model.ImageSpec;
import com.evteria.knights.ui.module.model.DateTitleData;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 主页的日期
 */
public class HomePageTodayDateTitleItem extends BaseLinearLayout implements ModuleItem {
    private TextView dateView;
    private TextView titleView;
    private View allButton;
    private RecyclerImageView icon;

    /**
     * Package-private, so other classes in this package, such as the listener given this view, can
     * read them directly.
     */
    DateTitleData data;
    String dateKey;

    public HomePageTodayDateTitleItem(Context context) {
        super(context);
    }

    public HomePageTodayDateTitleItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected boolean isDividerVisible() {
        return false;
    }

    public void bindData(DateTitleData data, int position) {
        this.data = data;
        // The key is built from the list position, so position 0 gives "L0". Both fields are
        // stored before the empty check, so even null data replaces the previous binding.
        this.dateKey = "L" + position;
        if (this.data == null || this.data.isEmpty()) {
            return;
        }
        // Each branch sets both the icon visibility and the row background, so a recycled row
        // never keeps the white background or the icon from an earlier item.
        if (this.data.hasIcon()) {
            icon.setVisibility(VISIBLE);
            setBackgroundColor(Color.WHITE);
            ImageSpec imageSpec = ImageSpec.create(data.getIconUrl(), false);
            ImageLoader.getInstance().load(imageSpec, icon, 0);
        } else {
            icon.setVisibility(GONE);
            setBackgroundColor(Color.TRANSPARENT);
        }
        dateView.setText(data.getDate());
        titleView.setText(data.getTitle());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dateView = (TextView) findViewById(R.id.date);
        titleView = (TextView) findViewById(R.id.act_title);
        allButton = findViewById(R.id.all_btn);
        icon = (RecyclerImageView) findViewById(R.id.today_date_icon);
        // The listener receives this view itself, so it sees whatever data and dateKey the latest
        // bindData stored.
        allButton.setOnClickListener(new TodayDateTitleAllClickListener(this));
    }

    @Override
    public void openGameInfo() {

    }
}
