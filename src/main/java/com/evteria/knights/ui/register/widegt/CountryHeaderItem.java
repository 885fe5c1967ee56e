/*
 * Shows a section header for the country list. A "#" name becomes a localized common-area label
 * with a white star icon, and any other name is shown as is.
 */
package com.evteria.knights.ui.register.widegt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.register.model.CountryCode;

public class CountryHeaderItem extends FrameLayout {
    private TextView headerView;

    public CountryHeaderItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindCountry(CountryCode country) {
        if (country != null) {
            if (TextUtils.equals("#", country.getName())) {
                headerView.setText(R.string.common_area);
                headerView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.white_star, 0, 0, 0);
            } else {
                headerView.setText(country.getName());
                // Clears the left star so a header rebound from "#" to another name does not keep
                // it.
                headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // headerView is null until this runs, so bindCountry must be called after inflation.
        headerView = (TextView) findViewById(R.id.header);
    }

}
