/*
 * The app settings screen. initViews sets up each row with its text, tag and listener, then
 * SettingPresenter is created and initialize fills the rows through the SettingView setters. Row
 * clicks and switch changes go to the presenter. A reply-notify click goes to
 * ReplyNotifyPresenter, and a statistics click goes to RedPointManager. The activity stays
 * registered on EventBus from onCreate until onDestroy to receive Flags events. Activity results
 * are forwarded to the presenter.
 */
package com.evteria.knights.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.entity.Flags;
import com.evteria.knights.push.setting.ReplyNotifyPresenter;
import com.evteria.knights.redpoint.RedPointManager;
import com.evteria.knights.ui.setting.widget.CheckedBoxPreference;
import com.evteria.knights.ui.setting.widget.NormalPreference;
import com.evteria.knights.util.DeviceInfo2;
import com.evteria.knights.widget.EmptyLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener, SettingView,
        CheckedBoxPreference.CheckedChangeListener {
    private EmptyLoadingView loadingView;

    private SettingPresenter presenter;

    private CheckedBoxPreference gameStatisticsBox;
    private CheckedBoxPreference replyNotifyBox;
    private TextView loginOffView;
    private CheckedBoxPreference rmInstalledApkBox;
    private View gameStatisticsDivider;
    private NormalPreference gameUpdatePref;
    private NormalPreference clearPref;
    private NormalPreference playVideoPref;
    private NormalPreference videoSoundsPref;

    /**
     * Handles the reply notification switch when it is clicked.
     */
    private ReplyNotifyPresenter pushSettingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_layout);
        setTitleRes(R.string.setting);
        initViews();
        presenter = new SettingPresenter(this, this);
        pushSettingHelper = new ReplyNotifyPresenter();
        presenter.initialize();
        // The isRegistered check avoids registering the same subscriber twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.NORMAL;
    }

    private void initViews() {
        gameStatisticsBox = (CheckedBoxPreference) findViewById(R.id.game_statistics);
        gameStatisticsBox.setTexts(R.string.setting_title_game_statistics, R.string.setting_desc_game_statistics);
        // The tags identify rows in the switch callbacks. "game_statistics" and "tag_reply_notify"
        // are matched in onSwitchClicked, and every tag is passed to the presenter in
        // onSwitchChanged.
        gameStatisticsBox.setTag("game_statistics");
        gameStatisticsBox.setListener(this);

        gameStatisticsDivider = findViewById(R.id.game_statistics_divider);

        playVideoPref = (NormalPreference) findViewById(R.id.play_video);
        playVideoPref.setTitleViewText(R.string.setting_title_auto_play);
        playVideoPref.setOnClickListener(this);

        videoSoundsPref = (NormalPreference) findViewById(R.id.video_sounds);
        videoSoundsPref.setTitleViewText(R.string.setting_sounds_title);
        videoSoundsPref.setOnClickListener(this);

        clearPref = (NormalPreference) findViewById(R.id.clear);
        clearPref.setTitleAndDesc(R.string.setting_clear, 0);
        clearPref.setOnClickListener(this);

        gameUpdatePref = (NormalPreference) findViewById(R.id.game_update);
        // Starts with the installed version in the description. setGameUpdateDesc may replace it
        // later.
        gameUpdatePref.setTitleAndDesc(getResources().getString(R.string.setting_title_game_update),
                getResources().getString(R.string.setting_desc_game_update, DeviceInfo2.knightsVersionName));
        gameUpdatePref.setOnClickListener(this);

        replyNotifyBox = (CheckedBoxPreference) findViewById(R.id.reply_notify);
        replyNotifyBox.setTexts(R.string.setting_title_reply_notify, 0);
        replyNotifyBox.setDescColor(R.color.color_ff6253);
        replyNotifyBox.setTag("tag_reply_notify");
        replyNotifyBox.setListener(this);
        if (AccountManager2.getInstance().getUuid() <= 0) {
            // 如果未登录，不显示回复消息通知
            replyNotifyBox.setVisibility(View.GONE);
        }

        rmInstalledApkBox = (CheckedBoxPreference) findViewById(R.id.rm_installed_apk);
        rmInstalledApkBox.setTexts(R.string.setting_title_remove_installed_apk, R.string.setting_desc_remove_installed_apk);
        rmInstalledApkBox.setTag("remove_installed_apk");
        rmInstalledApkBox.setListener(this);

        loginOffView = (TextView) findViewById(R.id.login_off);
        loginOffView.setOnClickListener(this);

        loadingView = (EmptyLoadingView) findViewById(R.id.loading);
    }

    @Override
    public void setGameUpdateDesc(String desc) {
        // A null or empty description is ignored, so the initial version text stays.
        if (!TextUtils.isEmpty(desc))
            gameUpdatePref.setDesc(desc);
    }

    @Override
    public void setGameUpdateDescColor(int colorId) {
        gameUpdatePref.setDescColor(colorId);
    }

    /**
     * The divider is hidden or shown together with the statistics row.
     */
    @Override
    public void setGameStatisticsVisibility(int visibility) {
        gameStatisticsDivider.setVisibility(visibility);
        gameStatisticsBox.setVisibility(visibility);
    }

    @Override
    protected boolean usesHandler() {
        return false;
    }

    @Override
    protected void onHandleMessage(Message message) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter refreshes the statistics state on each resume, and the red point view is
        // rebound to the "red_point_usage_second" key.
        presenter.resumeStatistics();
        RedPointManager.getInstance().bindView("red_point_usage_second", null, gameStatisticsBox.getRedPointView());

    }

    @Override
    public void onSwitchChanged(String tag, CompoundButton compoundButton, boolean isChecked) {
        // Every switch change goes to the presenter with its tag. Clicks are handled separately in
        // onSwitchClicked.
        presenter.onSwitchChanged(tag, compoundButton, isChecked);
    }

    @Override
    public void onSwitchClicked(String tag, boolean isChecked) {
        if ("tag_reply_notify".equals(tag)) {
            pushSettingHelper.setReplyNotify(isChecked);
        } else if ("game_statistics".equals(tag)) {
            // After a statistics click the red point is marked shown, the view is rebound and an
            // update is posted for the same key.
            RedPointManager.getInstance().postShowState("red_point_usage_second", true);
            RedPointManager.getInstance().bindView("red_point_usage_second", null, gameStatisticsBox.getRedPointView());
            RedPointManager.getInstance().postUpdate("red_point_usage_second");
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void setGameStatisticsChecked(boolean isChecked) {
        gameStatisticsBox.setChecked(isChecked);
    }

    @Override
    public void setRmInstalledApkChecked(boolean isChecked) {
        rmInstalledApkBox.setChecked(isChecked);
    }

    /**
     * The explanatory description appears only while notifications are off. When on, 0 is passed
     * as the description.
     */
    @Override
    public void setReplyNotifyChecked(boolean isChecked) {
        replyNotifyBox.setChecked(isChecked);
        if (isChecked) {
            replyNotifyBox.setTexts(R.string.setting_title_reply_notify, 0);
        } else {
            replyNotifyBox.setTexts(R.string.setting_title_reply_notify, R.string.setting_desc_reply_notify);
        }
    }

    @Override
    public void setLoginOffVisibility(int visibility) {
        loginOffView.setVisibility(visibility);
    }

    @Override
    public void setPlayVideoDesc(String desc) {
        playVideoPref.setDescViewText(desc);
    }

    @Override
    public void setVideoSoundsDesc(String desc) {
        videoSoundsPref.setDescViewText(desc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_video:
                presenter.openVideoSetting();
                break;
            case R.id.video_sounds:
                presenter.openVideoSoundSetting();
                break;
            case R.id.clear:
                presenter.onClearCacheClick();
                break;
            case R.id.game_update:
                presenter.onUpdateMenuClick();
                break;
            case R.id.login_off:
                presenter.showLogoutDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter opens the sub-screens from onClick, so their results are handed back to
        // it.
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * When applied is true, the switch follows enabled. Otherwise it shows the opposite:
     * enabled=true with applied=false leaves the switch unchecked. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Flags flags) {
        if (flags != null) {
            if (flags.applied) {
                setReplyNotifyChecked(flags.enabled);
            } else {
                setReplyNotifyChecked(!flags.enabled);
            }
        }
    }

}
