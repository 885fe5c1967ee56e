/*
 * Shows the about screen: inflates its layout, sets the title, and writes
 * DeviceInfo2.knightsVersionName into the version_name text view.
 */
package com.evteria.knights.ui.basecamp;

import android.os.Bundle;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.util.DeviceInfo2;

/**
 * 关于：应用名与版本号。
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the version view lookup returns null.
        setContentView(R.layout.act_about_layout);
        setTitleRes(R.string.knights_acbout);
        ((TextView) findViewById(R.id.version_name)).setText(DeviceInfo2.knightsVersionName);
    }
}
