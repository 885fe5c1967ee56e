/*
 * Displays a section title on the add-mention screen by copying the bound title into the title
 * view. The view is resolved in onFinishInflate, so bindData must come after inflation, and null
 * data leaves the previous title in place.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.holderdata.SectionTitleHolderData;

/**
 * 添加At页面标题holder
 */
public class AddAtTitleHolder extends LinearLayout {
    private TextView titleView;

    public AddAtTitleHolder(Context context) {
        super(context);
    }

    public AddAtTitleHolder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView)findViewById(R.id.title);
    }

    public void bindData(SectionTitleHolderData data) {
        if (data != null) {
            titleView.setText(data.getTitle());
        }
    }
}
