/*
 * One three-option picker serves two settings: auto-play mode when the "setting_type" extra is 1,
 * and video sound otherwise. The current value from the intent checks the matching radio, and
 * onClick keeps exactly one radio checked. finish() is overridden so every exit returns the choice
 * in a result intent with code 200, in the same extra key it was read from. The setting kind is
 * stored in a static field, so the last instance to read its intent sets it for all instances.
 */
package com.evteria.knights.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.setting.widget.SimpleRadioButton;

public class VideoSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it is 0 until applyIntentSettings runs. Until then getPageName and finish take
     * the sound branch.
     */
    private static int settingType;
    private SimpleRadioButton firstRadio;
    private SimpleRadioButton secondRadio;
    private SimpleRadioButton thirdRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_play_setting_layout);
        initViews();
        // Must run before the title is chosen, because the title depends on settingType.
        applyIntentSettings();
        if (settingType == 1)
            setTitleRes(R.string.setting_play_video_activity_title);
        else
            setTitleRes(R.string.setting_sounds_title);
    }

    private void applyIntentSettings() {
        if (getIntent() != null) {
            // A missing extra defaults to 1, the auto-play picker.
            settingType = getIntent().getIntExtra("setting_type", 1);
            if (settingType == 1) {
                firstRadio.setRadioTitle(R.string.setting_desc_auto_play_any);
                secondRadio.setRadioTitle(R.string.setting_desc_auto_play_wifi);
                thirdRadio.setRadioTitle(R.string.setting_desc_auto_play_no);
                // Play values map out of order: 0 checks the second radio, 1 the third and 2 the
                // first. Any other value leaves all three unchecked.
                int playModel = getIntent().getIntExtra("knights_setting_play_video", 0);
                switch (playModel) {
                    case 0:
                        secondRadio.setRadioBtnChecked(true);
                        break;
                    case 1:
                        thirdRadio.setRadioBtnChecked(true);
                        break;
                    case 2:
                        firstRadio.setRadioBtnChecked(true);
                        break;
                }
            } else {
                // Sound values map in order: 0, 1 and 2 check the first, second and third radio.
                int videoSound = getIntent().getIntExtra("knights_setting_play_video_sound", 0);
                firstRadio.setRadioTitle(R.string.setting_sounds_off);
                secondRadio.setRadioTitle(R.string.setting_sounds_on);
                thirdRadio.setRadioTitle(R.string.setting_sounds_last);
                switch (videoSound) {
                    case 0:
                        firstRadio.setRadioBtnChecked(true);
                        break;
                    case 1:
                        secondRadio.setRadioBtnChecked(true);
                        break;
                    case 2:
                        thirdRadio.setRadioBtnChecked(true);
                        break;
                }
            }
        }
    }

    private void initViews() {
        firstRadio = (SimpleRadioButton) findViewById(R.id.first_setting);
        firstRadio.setOnClickListener(this);

        secondRadio = (SimpleRadioButton) findViewById(R.id.second_setting);
        secondRadio.setOnClickListener(this);

        thirdRadio = (SimpleRadioButton) findViewById(R.id.third_setting);
        thirdRadio.setOnClickListener(this);
        // The last row hides its divider.
        thirdRadio.setDividerVisibility(View.GONE);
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

    /**
     * Each tap checks the tapped radio and unchecks the other two, so at most one stays checked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_setting:
                firstRadio.setRadioBtnChecked(true);
                secondRadio.setRadioBtnChecked(false);
                thirdRadio.setRadioBtnChecked(false);
                break;
            case R.id.second_setting:
                firstRadio.setRadioBtnChecked(false);
                secondRadio.setRadioBtnChecked(true);
                thirdRadio.setRadioBtnChecked(false);
                break;
            case R.id.third_setting:
                firstRadio.setRadioBtnChecked(false);
                secondRadio.setRadioBtnChecked(false);
                thirdRadio.setRadioBtnChecked(true);
                break;
        }
    }

    /**
     * Reverses the mapping from applyIntentSettings, reading the choice back with isSelected. If
     * neither the first nor the second is selected, the else branch reports the third: 1 for play
     * and 2 for sound.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        if (settingType == 1) {
            int type;
            if (firstRadio.isSelected()) {
                type = 2;
            } else if (secondRadio.isSelected()) {
                type = 0;
            } else {
                type = 1;
            }
            intent.putExtra("knights_setting_play_video", type);
        } else {
            int videoSound;
            if (firstRadio.isSelected()) {
                videoSound = 0;
            } else if (secondRadio.isSelected()) {
                videoSound = 1;
            } else {
                videoSound = 2;
            }
            intent.putExtra("knights_setting_play_video_sound", videoSound);
        }
        // The result is set before super.finish, so a back press also returns the current choice.
        setResult(200, intent);
        super.finish();
    }

    @Override
    public String getPageName() {
        // Chooses the page name from the static settingType.
        return settingType == 1 ? "PlayVideoSettingAct" : "VideoSoundsSettingAct";
    }
}
