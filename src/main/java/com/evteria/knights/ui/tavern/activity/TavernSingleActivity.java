/*
 * Shows a single tavern page for an activity id taken from the launching URI, hosting
 * TavernPageFragment under R.id.root. onCreate parses actId from the intent data and closes the
 * screen when the id is missing, not numeric or not positive. Otherwise it sets the header texts
 * and shows the fragment with the id and two flags. The tavern button opens a viewpoint list URI
 * for the same id, and start builds the URI that carries the id in.
 */
package com.evteria.knights.ui.tavern.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.comment.view.BackTitleBar;
import com.evteria.knights.ui.tavern.fragment.TavernPageFragment;
import com.evteria.knights.ui.tavern.view.TavernCommentBtn;
import com.evteria.knights.util.FragmentUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;

public class TavernSingleActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    BackTitleBar mTitleBar;
    @BindView(R.id.tavern_btn)
    public TavernCommentBtn mTavernBtn;
    /**
     * Stays -1 until onCreate parses a value; any value left at or below zero finishes the
     * activity.
     */
    private long actId = -1;

    @Override
    protected BaseActivity.StatusBarStyle getImmersiveMode() {
        setStatusBarEnabled(false);
        return BaseActivity.StatusBarStyle.ImmersiveMode_LIGHT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tavern_single_activity);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // An actId that is present but not numeric counts as missing.
        if (uri != null && uri.getQueryParameter("actId") != null) {
            try {
                actId = Long.parseLong(uri.getQueryParameter("actId"));
            } catch (NumberFormatException e) {
                actId = -1;
            }
        }
        // Example: actId=abc gives -1 and actId=0 gives 0, and both end here before any fragment
        // is added.
        if (actId <= 0) {
            finish();
            return;
        }
        // The button's count starts at 0.
        mTavernBtn.setText(String.valueOf(0));
        mTitleBar.getTitleView().setText(TextFormatter.formatResString(R.string.tavern_title, ""));

        // The fragment receives the id under extra_tavern_id, with the banner and auto-select
        // flags both set to true.
        Bundle bundle = new Bundle();
        bundle.putLong("extra_tavern_id", actId);
        bundle.putBoolean("extra_show_banner", true);
        bundle.putBoolean("extra_auto_select", true);
        FragmentUtils.showFragment(this, R.id.root, TavernPageFragment.class, bundle, false, false, true);
    }

    @OnClick({R.id.btn_back, R.id.tavern_btn})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tavern_btn:
                if (actId >= 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("knights://viewpoint_list?actId=" + actId + "&inputTitle=" + TextFormatter.formatResString(R.string
                            .tavern_title, "")));
                    LaunchUtils.startActivity(this, intent);
                }
                break;
        }
    }

    public static void start(Context context, long actId) {
        if (context != null) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            // The id goes in the URI query rather than an extra because onCreate reads it only
            // from the intent data.
            it.setData(Uri.parse("knights://tavern_single_act?actId=" + actId));
            LaunchUtils.startActivity(context, it);
        }
    }
}
