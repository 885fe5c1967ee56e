/*
 * A self-update screen. SelfUpdatePresenter holds the logic and drives the layout through the
 * NewVersionView setters that this activity implements. initViews must run before the presenter
 * loads version info, because every setter writes into those views. The update button forwards to
 * the presenter, and onResume asks it to refresh the button state each time the screen returns.
 */
package com.evteria.knights.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;

public class KnightsNewVersionActivity extends BaseActivity implements NewVersionView {
    private TextView versionSizeView;
    private TextView versionNameView;
    private TextView releaseTimeView;
    private TextView updateButton;
    private LinearLayout descArea;
    private SelfUpdatePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.setting_title_game_update);
        setContentView(R.layout.act_knights_new_ver_layout);
        initViews();

        // The presenter gets this activity as both its context and its view. The update click
        // listener reads the presenter field only when clicked, after this assignment.
        presenter = new SelfUpdatePresenter(this, this);
        presenter.loadVersionInfo();
    }

    private void initViews() {
        versionSizeView = (TextView) findViewById(R.id.version_size);
        versionNameView = (TextView) findViewById(R.id.version_name);
        releaseTimeView = (TextView) findViewById(R.id.release_time);
        updateButton = (TextView) findViewById(R.id.update_btn);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onUpdateClick();
            }
        });
        descArea = (LinearLayout) findViewById(R.id.desc_area);
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.NORMAL;
    }

    @Override
    protected boolean usesHandler() {
        return false;
    }

    @Override
    protected void onHandleMessage(Message message) {

    }

    @Override
    public void setVersionName(String name) {
        versionNameView.setText(getString(R.string.update_title, name));
    }

    @Override
    public void setVersionSize(String size) {
        versionSizeView.setText(size);
    }

    /**
     * Disables the button, dims it to 30% opacity and shows the updating text in one call.
     */
    @Override
    public void disableUpdateButton() {
        updateButton.setEnabled(false);
        updateButton.setAlpha(0.3f);
        updateButton.setText(R.string.updating);
    }

    @Override
    public void setButtonText(int res) {
        updateButton.setText(res);
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        updateButton.setEnabled(enabled);
    }

    @Override
    public void setButtonAlpha(float alpha) {
        updateButton.setAlpha(alpha);
    }

    /**
     * Each line appends a new view from the presenter, so repeated calls add up. For example,
     * index 2 with "Fix crash" shows "2.Fix crash".
     */
    @Override
    public void addDescLine(int index, String desc) {
        TextView descView = presenter.createDescView();
        descView.setText(index + "." + desc);
        descArea.addView(descView);
    }

    @Override
    public void setDescAreaVisibility(int visibility) {
        descArea.setVisibility(visibility);
    }

    /**
     * The release time view is shown only once a time has been set.
     */
    @Override
    public void setReleaseTime(String time) {
        releaseTimeView.setText(time);
        releaseTimeView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.refreshButtonState();
    }

}
