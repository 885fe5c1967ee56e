/*
 * Shows one country row, filling the name and code text from a CountryCode and showing or hiding a
 * divider. The bound country is kept so its code can be read back.
 */
package com.evteria.knights.ui.register.widegt;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.register.model.CountryCode;

public class CountryCodeItem extends FrameLayout {
    /**
     * These views are null until onFinishInflate runs, so bindCountry must be called after
     * inflation.
     */
    private TextView nameView;
    private TextView codeView;
    private View divider;

    private CountryCode country;

    public CountryCodeItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindCountry(CountryCode country, boolean showDivider) {
        this.country = country;
        // With a null country the views keep their earlier text, yet getCode returns null because
        // the field was cleared above.
        if (country != null) {
            nameView.setText(country.getName());
            codeView.setText(country.getCode());
            // The divider is visible only when showDivider is true.
            divider.setVisibility(showDivider ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.country_name);
        codeView = (TextView) findViewById(R.id.country_code);
        divider = findViewById(R.id.divider);
    }

    public String getCode() {
        return country == null ? null : country.getCode();
    }
}
