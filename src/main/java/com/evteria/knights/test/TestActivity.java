/*
 * Shows a GameInfoViewPointListFragment inside an activity that uses a dark immersive status bar,
 * with the status bar turned off after its color is set.
 */
package com.evteria.knights.test;

import android.os.Bundle;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.viewpoint.GameInfoViewPointListFragment;

public class TestActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        setStatusBarEnabled(false);
        setContentView(R.layout.act_test_layout);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the replacement can then be lost when the state is restored.
        getFragmentManager().beginTransaction()
                .replace(R.id.conatiner, new GameInfoViewPointListFragment())
                .commitAllowingStateLoss();
    }


    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_DARK;
    }
}
