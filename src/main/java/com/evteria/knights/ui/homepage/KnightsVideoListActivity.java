/*
 * Shows a full-screen video list for one section and picks the fragment by sectionType: 2 gives
 * KnightsVideoDailyFragment, 5 KnightsVideoTopicVideoFragment, 1 KnightsVideoNormalFragment, and
 * any other value finishes the activity. Parameters come from intent extras or, when the intent
 * carries data, from that URI's query. After 500 ms the chosen fragment gets the IDs as arguments
 * and is added to the container, and 1000 ms later it is shown; onDestroy removes both pending
 * tasks. On recreation, a fragment already in the container is reused.
 */
package com.evteria.knights.ui.homepage;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.BaseFragment;
import com.evteria.knights.MainHandler;
import com.evteria.knights.R;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.widget.YellowColorActionBar;

public class KnightsVideoListActivity extends BaseActivity {
    /**
     * Filled by parseIntentParams: an absent extra gives -1, while an absent URI query value
     * leaves the field at 0.
     */
    private String title;
    private int sectionType;
    private int sectionId;
    private int channelId;
    private YellowColorActionBar actionBar;
    private BaseFragment currentFragment;
    /**
     * Kept so that onDestroy can remove them from the shared main handler if they have not run;
     * showFragmentTask is set only once addFragmentTask runs.
     */
    private Runnable addFragmentTask;
    private Runnable showFragmentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dark page: its rows, built from this activity, take the dark theme's text colours.
        getTheme().applyStyle(android.R.style.ThemeOverlay_Material_Dark, true);

        setContentView(R.layout.act_knights_video_list_layout);
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_121216));

        parseIntentParams();

        // -1 means no usable sectionType was found; finish and return stop any fragment from being
        // added.
        if (sectionType == -1) {
            finish();
            return;

        } else {
            actionBar.setTitle(title);

            if (sectionType == 2) {
                currentFragment = new KnightsVideoDailyFragment();
            } else if (sectionType == 5) {
                currentFragment = new KnightsVideoTopicVideoFragment();
            } else if (sectionType == 1) {
                currentFragment = new KnightsVideoNormalFragment();
            } else {
                finish();
                return;
            }

        }

        // super.onCreate has already restored the fragment into the container, so reusing it
        // avoids adding a second copy; the new instance made above is then left unused.
        if (savedInstanceState != null) {
            BaseFragment restored = (BaseFragment) getFragmentManager().findFragmentById(R.id.container);
            if (restored != null) {
                currentFragment = restored;
                currentFragment.showFragment();
                return;
            }
        }

        // Adding waits 500 ms and showing waits a further 1000 ms; the arguments are set before
        // the add, so the fragment's readArguments finds them.
        MainHandler.getInstance().postDelayed(addFragmentTask = new Runnable() {
            @Override
            public void run() {
                if (currentFragment != null) {
                    Bundle args = new Bundle();
                    args.putInt("sectionId", sectionId);
                    args.putInt("sectionType", sectionType);
                    args.putInt("channelId", channelId);
                    currentFragment.setArguments(args);

                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.container, currentFragment, null);
                    ft.commitAllowingStateLoss();

                    MainHandler.getInstance().postDelayed(showFragmentTask = new Runnable() {
                        @Override
                        public void run() {
                            currentFragment.showFragment();
                        }
                    }, 1000);
                }
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        MainHandler.getInstance().removeCallbacks(addFragmentTask);
        MainHandler.getInstance().removeCallbacks(showFragmentTask);
        super.onDestroy();
    }

    @Override
    protected View createCustomView() {
        // Creates the action bar and keeps it in actionBar, where onCreate sets the title.
        actionBar = new YellowColorActionBar(this);
        actionBar.setType(2);
        return actionBar;
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    private void parseIntentParams() {
        // With no intent the activity finishes here; sectionType stays 0, which also sends
        // onCreate down its final else branch to finish.
        if (getIntent() == null) {
            finish();
            return;
        }

        // Without a URI, extras are read with -1 defaults; e.g. a missing sectionType extra gives
        // -1, and onCreate finishes.
        Uri data = getIntent().getData();
        if (data == null) {
            sectionType = getIntent().getIntExtra("sectionType", -1);
            title = getIntent().getStringExtra("title");
            sectionId = getIntent().getIntExtra("sectionId", -1);
            channelId = getIntent().getIntExtra("channelId", -1);
            return;

        } else {
            // With a URI, each number is read only when its query value is not empty, so a missing
            // sectionType keeps 0, and onCreate then finishes.
            title = data.getQueryParameter("title");
            try {
                if (!TextUtils.isEmpty(data.getQueryParameter("sectionType"))) {
                    sectionType = Integer.valueOf(data.getQueryParameter("sectionType"));
                }
                if (!TextUtils.isEmpty(data.getQueryParameter("sectionId"))) {
                    sectionId = Integer.valueOf(data.getQueryParameter("sectionId"));
                }
                if (!TextUtils.isEmpty(data.getQueryParameter("channelId"))) {
                    channelId = Integer.valueOf(data.getQueryParameter("channelId"));
                }
            } catch (Throwable t) {
                // A non-numeric value stops parsing at that field. If sectionType was not set
                // before the failure it becomes -1, so onCreate finishes. For example,
                // sectionType=abc gives -1, while sectionType=2&sectionId=x keeps 2.
                t.printStackTrace();
                if (sectionType == 0) {
                    sectionType = -1;
                }
            }
        }
    }

    @Override
    public OriginModel getOriginModel(boolean startActivity) {
        // For reports that are not activity launches, the fragment's child origin is attached when
        // currentFragment is set; there is no fallback lookup.
        OriginModel model = super.getOriginModel(startActivity);
        if (!startActivity) {
            if (currentFragment != null) {
                model.child = currentFragment.getChildOriginModel();
            }
        }
        return model;
    }
}
