/*
 * A debug screen that shows the account uuid, channel, a fixed version string and the screen size
 * and density, each as a row without an arrow. It also has a switch for the log preference, a row
 * that opens the knights folder on external storage, a row that runs a network ping, and a field
 * that opens the game info page for a typed numeric id. The ping work runs on a private
 * HandlerThread that is created in onCreate and stopped in onDestroy. Results go to the log, and
 * the finishing toast is posted back through the inherited handler field.
 */
package com.evteria.knights.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.ChannelUtil;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.setting.widget.CheckedBoxPreference;
import com.evteria.knights.ui.setting.widget.NormalPreference;
import com.evteria.knights.util.CpuInfo;
import com.evteria.knights.util.DnsUtils;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.PreferenceUtil;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.account.AccountManager2;

import java.io.File;
import java.util.List;

public class DebugActivity extends BaseActivity implements View.OnClickListener, CheckedBoxPreference.CheckedChangeListener {
    /**
     * Resolved once, when the class loads. It is shown in the sdcard row and opened by openDir.
     */
    public static final String knightsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/knights";
    /**
     * These fields are filled by ButterKnife.bind in onCreate. They are not private because the
     * generated DebugActivity_ViewBinding assigns them directly.
     */
    @BindView(R.id.user_id)
    NormalPreference mUserIdNP;
    @BindView(R.id.channel)
    NormalPreference mChannelNP;
    @BindView(R.id.version_name)
    NormalPreference mVersionNameNP;
    @BindView(R.id.screen_info)
    NormalPreference mScreenInfo;
    @BindView(R.id.log_level)
    CheckedBoxPreference mLogLevelCP;
    @BindView(R.id.sdcard_loc)
    NormalPreference mSdcardLoc;
    @BindView(R.id.ping_log)
    NormalPreference mPingLog;
    @BindView(R.id.game_id)
    EditText mGameIdEt;
    /**
     * Runs on handlerThread's looper, so the DNS lookups and pings in pingNetwork stay off the
     * main thread.
     */
    private Handler pingHandler;
    private HandlerThread handlerThread;

    /**
     * Returns true. The ping path posts its toast through the inherited handler field.
     */
    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_debug_layout);
        setTitleRes(R.string.debug_act_title);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        // The thread must be started before getLooper is called, or the handler below would have
        // no looper to attach to.
        handlerThread = new HandlerThread("DebugActivity");
        handlerThread.start();
        pingHandler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The view id R.id.ping_log is reused as the message code. onClick checks for
                    // the same code to avoid queueing a second ping.
                    case R.id.ping_log:
                        pingNetwork();
                        // The toast is posted back to the main thread, and only while the activity
                        // is not finishing.
                        if (!DebugActivity.this.isFinishing()) {
                            DebugActivity.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(DebugActivity.this, R.string.debug_act_ping_toast, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        break;
                }
            }
        };
        mUserIdNP.setTitleViewText(
                TextFormatter.formatResString(R.string.debug_act_uuid_title, AccountManager2.getInstance().getUuid()));
        mUserIdNP.setDescViewText(R.string.debug_act_uuid_desc);
        mUserIdNP.getRightArrow().setVisibility(View.GONE);

        mChannelNP.setTitleViewText(
                TextFormatter.formatResString(R.string.debug_act_channel_title, ChannelUtil.getChannel()));
        mChannelNP.setDescViewText(R.string.debug_act_channel_desc);
        mChannelNP.getRightArrow().setVisibility(View.GONE);

        // The version shown here is a fixed literal rather than a value read at run time.
        mVersionNameNP.setTitleViewText(
                TextFormatter.formatResString(R.string.debug_act_version_title, "1.00.254"));
        mVersionNameNP.setDescViewText(R.string.debug_act_version_desc);
        mVersionNameNP.getRightArrow().setVisibility(View.GONE);

        mScreenInfo.setTitleViewText(
                TextFormatter.formatResString(R.string.debug_act_screen_title, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), ScreenUtils.getDensity()));
        mScreenInfo.setDescViewText(R.string.debug_act_screen_desc);
        mScreenInfo.getRightArrow().setVisibility(View.GONE);

        mLogLevelCP.setTexts(R.string.debug_act_log_title, R.string.debug_act_log_desc);
        mLogLevelCP.setListener(this);
        // The tag doubles as the preference key. onSwitchClicked stores the new value under the
        // tag, so it must match the key read on the next line.
        mLogLevelCP.setTag("sp_toogle_log");
        mLogLevelCP.setChecked(PreferenceUtil.
                getBoolean("sp_toogle_log", false));

        mSdcardLoc.setTitleViewText(R.string.debug_act_sdcard_title);
        mSdcardLoc.setDescViewText(
                TextFormatter.formatResString(R.string.debug_act_sdcard_desc, knightsDir));

        mPingLog.setTitleViewText(R.string.debug_act_ping_title);
        mPingLog.setDescViewText(R.string.debug_act_ping_desc);
        PreferenceUtil.logDefaultPreferences();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending pings are dropped and the looper stops. A ping already inside handleMessage runs
        // to its end, and the isFinishing check then skips its toast.
        pingHandler.removeCallbacksAndMessages(null);
        handlerThread.quit();
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.NORMAL;
    }

    /**
     * Left empty. The value is saved only on a user click, in onSwitchClicked.
     */
    @Override
    public void onSwitchChanged(String tag, CompoundButton compoundButton, boolean isChecked) {
    }

    @Override
    public void onSwitchClicked(String tag, boolean isChecked) {
        // Stores the switch under its tag, then reapplies the app log level so the change takes
        // effect at once.
        PreferenceUtil.putBoolean(tag, isChecked);
        KnightsApp.setupLogLevel();
    }

    @OnClick({R.id.sdcard_loc, R.id.ping_log, R.id.gameinfo_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sdcard_loc:
                openDir();
                break;
            case R.id.ping_log:
                // hasMessages only sees a queued message. Once pingNetwork has started, the
                // message has left the queue, so another tap queues one more run.
                if (!pingHandler.hasMessages(R.id.ping_log)) {
                    pingHandler.sendEmptyMessage(R.id.ping_log);
                }
                break;
            case R.id.gameinfo_btn:
                String text = mGameIdEt.getText().toString();
                // isDigitsOnly rejects signs and spaces. A digit string too long for a long, such
                // as "99999999999999999999", still fails in parseLong and gets the same toast.
                if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {
                    long gameId;
                    try {
                        gameId = Long.parseLong(text);
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, R.string.debug_act_gameinfo_toast, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    KeyboardUtils.hideKeyboardDelayed(this);
                    GameInfoActivity.start(this, gameId, 0L, null);
                } else {
                    Toast.makeText(this, R.string.debug_act_gameinfo_toast, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void pingNetwork() {
        // The first buffer line is "ipList:N". Each resolved address then appends its ping output
        // to the same buffer, so with no addresses only that line is logged. CPU max and min
        // frequency and the core count are logged separately under the same tag.
        List<String> ipList = DnsUtils.resolveHostAddresses("ping.server.example");
        StringBuffer debugBuffer = new StringBuffer("ipList:" + ipList.size() + "\n");
        for (String ip : ipList) {
            DnsUtils.ping(ip, 5, debugBuffer);
        }
        LogSettings.logObjectTagged("DebugActivity", "CpuFreq:[" + CpuInfo.readMaxFreq() + " ~ " + CpuInfo.readMinFreq() +
                "] cpuNum:" + CpuInfo.countCpuCores());
        LogSettings.infoTagged("DebugActivity", debugBuffer.toString());
    }

    /**
     * Creates the folder if it is missing, then offers a chooser for a GET_CONTENT intent on the
     * folder's file Uri with type text/csv.
     */
    private void openDir() {
        File file = new File(knightsDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(Uri.fromFile(file), "text/csv");
        startActivity(Intent.createChooser(intent, TextFormatter.getAppString(R.string.debug_open_dir)));
    }

    /**
     * A null context is ignored.
     */
    public static void openActivity(Context context) {
        if (context != null) {
            LaunchUtils.startActivity(context, new Intent(context, DebugActivity.class));
        }
    }
}
