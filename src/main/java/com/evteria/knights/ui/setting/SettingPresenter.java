/*
 * Drives the settings screen: initialize copies stored AppSettings values into SettingView and
 * labels the update entry from the stored version record. The class also handles the switch rows,
 * the usage-stats permission round trip, logout, and cache clearing, where a background size
 * measurement leads to a confirm dialog and then a background delete. Video autoplay and sound
 * open VideoSettingActivity with request codes 1 and 2, and onActivityResult stores what comes
 * back. autoPlaySetting and soundSetting are updated as a side effect of the description getters
 * and are the values sent to those pages. statisticsPending connects onSwitchChanged to
 * resumeStatistics, and hasNewVersion, set by checkNewVersion, decides what onUpdateMenuClick
 * does.
 */
package com.evteria.knights.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.evteria.knights.BaseContext;
import com.evteria.knights.BackgroundHandler;
import com.evteria.knights.BackgroundTask;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountEventPoster;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.sina.WeiboShareHelper;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.report.ReportSetup;
import com.evteria.knights.store.KeyValueStore;
import com.evteria.knights.ui.userpermission.UserPermissionManager;
import com.evteria.knights.update.KnightsSelfUpdateResult;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.DeviceInfo2;
import com.evteria.knights.util.FileUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.PermissionHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPresenter extends BaseContext {

    private SettingView view;

    /**
     * Last autoplay mode passed through getAutoPlayDesc; it is sent to the video page and is the
     * fallback when the result lacks the extra.
     */
    private int autoPlaySetting;
    /**
     * Last sound mode passed through getSoundDesc; it is used the same way for request code 2.
     */
    private int soundSetting;
    /**
     * Set to true only by checkNewVersion when the stored version compares as newer.
     */
    private boolean hasNewVersion;
    /**
     * 清除缓存dialog点击
     */
    private BaseDialog.DialogClickListener downloadListener = new BaseDialog.DialogClickListener() {

        // Confirming the clear-cache dialog opened by onClearCacheClick starts the actual
        // deletion.
        @Override
        public void onFirst() {
            clearCache();
        }

        @Override
        public void onSecond() {
        }

        @Override
        public void onDismissed() {
        }
    };

    /**
     * true代表在等待用户去授权
     * false代表没在等待
     */
    private boolean statisticsPending = false;

    public SettingPresenter(Context context, SettingView settingView) {
        super(context);
        this.view = settingView;
    }

    /**
     * 清除图片缓存
     */
    private void clearCache() {
        // Deletes both cache directories in compute and shows the success toast from the result
        // callback.
        BackgroundHandler.getInstance().post(new BackgroundTask() {
            @Override
            public Object compute() {
                // These two directories must match the ones measured in onClearCacheClick, or the
                // size quoted in the dialog will not reflect what gets deleted.
                FileUtils.delete(new File(Environment.getExternalStorageDirectory().getPath() + "/knights/pic"));
                FileUtils.delete(new File(context.getCacheDir(), "picasso-cache"));
                return null;
            }

            @Override
            public boolean runOnMainThread() {
                return true;
            }
        }, new BackgroundTask.ResultCallback() {
            @Override
            public void onResult(Object result) {
                AppUtils.showLongToastForRes(R.string.setting_clear_success);
            }
        });
    }

    /**
     * refreshSettings must run first, because its description calls seed autoPlaySetting and
     * soundSetting before any video page can be opened.
     */
    public void initialize() {
        refreshSettings();
        // 显示更新
        checkNewVersion();
        // 5.0 以下系统隐藏游戏统计开关
        if(DeviceInfo2.sdkVersion < 21) {
            view.setGameStatisticsVisibility(View.GONE);
        }
    }

    /**
     * Only hides the logout row when logged out; nothing here makes it visible again.
     */
    private void refreshSettings() {
        boolean usageStatistics = AppSettings.getInstance().getUsageStatistics();
        view.setGameStatisticsChecked(usageStatistics);

        boolean removeApk = AppSettings.getInstance().getRemoveInstalledApk();
        view.setRmInstalledApkChecked(removeApk);

        boolean replyNotify = AppSettings.getInstance().getReplyNotify();
        view.setReplyNotifyChecked(replyNotify);

        if (!AccountManager2.getInstance().isLoggedIn()) {
            //没有登录
            view.setLoginOffVisibility(View.GONE);
        }

        int playVideo = AppSettings.getInstance().getPlayVideo();
        // Besides returning text, this records playVideo in autoPlaySetting.
        String desc = getAutoPlayDesc(playVideo);
        view.setPlayVideoDesc(desc);

        int sound = AppSettings.getInstance().getVideoSoundType();
        String soundDesc = getSoundDesc(sound);
        view.setVideoSoundsDesc(soundDesc);
    }

    /**
     * Only "game_statistics" and "remove_installed_apk" are handled; other tags are ignored.
     * statisticsPending is cleared on every statistics change and set only when enabling fails for
     * lack of usage-stats permission.
     */
    public void onSwitchChanged(String tag, CompoundButton button, boolean isChecked) {
        if ("game_statistics".equals(tag)) {
            statisticsPending = false;
            if (isChecked) {
                //开启的时候去判断是否有授权
                if (PermissionHelper.hasUsageStatsPermission(context)) {
                    AppSettings.getInstance().setUsageStatistics(isChecked);
                } else {
                    // If the button's change listener routes back here, as CheckedBoxPreference's
                    // does, this call re-enters with isChecked false, stores false and clears
                    // statisticsPending. That is why the flag is set only after it.
                    button.setChecked(false);
                    AppSettings.getInstance().setUsageStatistics(false);
                    DialogHelper.showUsageStatsDialog(context, null);
                    statisticsPending = true;
                }
            } else {
                AppSettings.getInstance().setUsageStatistics(isChecked);
            }
        } else if ("remove_installed_apk".equals(tag)) {
            AppSettings.getInstance().setRemoveInstalledApk(isChecked);
        }
    }

    /**
     * Casting context to Activity for the Weibo helper requires the presenter to be built with an
     * Activity; confirming clears every local login trace, marks the sender as logged out, posts
     * status 2 and closes the page.
     */
    public void showLogoutDialog() {
        BaseDialog.DialogClickListener listener = new BaseDialog.DialogClickListener() {
            @Override
            public void onFirst() {
                AccountManager2.getInstance().clearAccount();
                MyUserInfoManager.getInstance().clearUser();
                AppUtils.removePref("sp_h5_token");
                WeiboShareHelper weiboHelper = new WeiboShareHelper((Activity) context);
                weiboHelper.logoutLocalWeibo();
                ReportSetup.initCommonParams();
                PacketSender.getInstance().release();
                PacketSender.getInstance().setLoggedOut(true);
                // 发出退出的消息
                AccountEventPoster.postStatus(2);
                UserPermissionManager.getInstance().release();
                view.closePage();
            }

            @Override
            public void onSecond() {
            }

            @Override
            public void onDismissed() {
            }
        };
        DialogHelper.showSimpleDialogRes(context, R.string.setting_dialog_loginoff_title, R.string
                .setting_dialog_loginoff_ok, R.string.setting_dialog_loginoff_cancel, listener);

    }

    /**
     * Maps 0 to Wi-Fi only, 1 to never and 2 to always; any other value returns null but is still
     * stored in autoPlaySetting.
     */
    public String getAutoPlayDesc(int playVideo) {
        autoPlaySetting = playVideo;
        String desc = null;
        switch (autoPlaySetting) {
            case 0:
                desc = context.getString(R.string.setting_desc_auto_play_wifi);
                break;
            case 1:
                desc = context.getString(R.string.setting_desc_auto_play_no);
                break;
            case 2:
                desc = context.getString(R.string.setting_desc_auto_play_any);
                break;
        }
        return desc;
    }

    /**
     * Maps 0 to off, 1 to on and 2 to last used; any other value returns null but is still stored
     * in soundSetting.
     */
    public String getSoundDesc(int sound) {
        soundSetting = sound;
        String desc = null;
        switch (soundSetting) {
            case 0:
                desc = context.getString(R.string.setting_sounds_off);
                break;
            case 1:
                desc = context.getString(R.string.setting_sounds_on);
                break;
            case 2:
                desc = context.getString(R.string.setting_sounds_last);
                break;
        }
        return desc;
    }

    /**
     * Adds the sizes of both cache directories, then asks for confirmation with that size
     * formatted with no decimals. A total of zero, or an exception while measuring, leaves size
     * null, and the callback shows the success toast without deleting anything.
     */
    public void onClearCacheClick() {
        BackgroundHandler.getInstance().post(new BackgroundTask() {
            @Override
            public Object compute() {
                return getCacheSize();
            }

            public String getCacheSize() {
                String size = null;
                try {
                    long cache = FileUtils.getDirSize(new File(Environment.getExternalStorageDirectory()
                            .getPath() + "/knights/pic")) + FileUtils.getDirSize(new File(context
                            .getCacheDir(), "picasso-cache"));
                    if (cache != 0)
                        size = AppUtils.formatSize(cache, "%.0f", context);
                } catch (Exception e) {
                    LogFacade.error("", "", e);
                }

                return size;
            }

            @Override
            public boolean runOnMainThread() {
                return true;
            }
        }, new BackgroundTask.ResultCallback<String>() {
            @Override
            public void onResult(String size) {
                try {
                    if (TextUtils.isEmpty(size)) {
                        AppUtils.showToastForRes(R.string.setting_clear_success, Toast.LENGTH_LONG);
                    } else {
                        DialogHelper.showSimpleDialog(context, context.getString(R.string
                                .setting_clear_image_cache, size), context.getString(android.R
                                .string.ok), context.getString(android.R.string.cancel),
                                downloadListener);
                    }
                } catch (Exception e) {
                    LogFacade.error("", "", e);
                }
            }
        });
    }

    /**
     * An empty record shows the installed version. A record whose version is not newer
     * (compareVersion result other than 1), or a parse failure, leaves the description unchanged
     * and hasNewVersion false.
     */
    private void checkNewVersion() {
        String newVersionInfoStr = KeyValueStore.getInstance().getString("knights_new_version_info");
        if (TextUtils.isEmpty(newVersionInfoStr)) {
            // 放置本地版本号
            view.setGameUpdateDesc(context.getResources().getString(R.string.setting_desc_game_update,
                    DeviceInfo2.knightsVersionName));
        } else {
            try {
                JSONObject json = new JSONObject(newVersionInfoStr);
                KnightsSelfUpdateResult updateResult = new KnightsSelfUpdateResult(json);
                // 检测到新版本
                if (AppUtils.compareVersion(updateResult.getVersionNumber(), DeviceInfo2
                        .knightsVersionName) == 1) {
                    view.setGameUpdateDesc(context.getString(R.string.setting_desc_game_update_new_version,
                            updateResult.getVersionNumber()));
                    view.setGameUpdateDescColor(Color.RED);
                    hasNewVersion = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onUpdateMenuClick() {
        if (hasNewVersion) {
            Intent upgradeIntent = new Intent(context, KnightsNewVersionActivity.class);
            LaunchUtils.startActivity(context, upgradeIntent);
        } else {
            // 显示“无更新”
            AppUtils.showToastForRes(R.string.no_update, Toast.LENGTH_LONG);
        }
    }

    /**
     * Passes the current mode in the intent; request code 1 is what onActivityResult matches for
     * autoplay. A non-Activity context does nothing.
     */
    public void openVideoSetting() {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, VideoSettingActivity.class);
            intent.putExtra("setting_type", 1);
            intent.putExtra("knights_setting_play_video", autoPlaySetting);
            ((Activity) context).startActivityForResult(intent, 1);
        }
    }

    /**
     * Same flow as openVideoSetting, using request code 2 and the sound extra.
     */
    public void openVideoSoundSetting() {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, VideoSettingActivity.class);
            intent.putExtra("setting_type", 2);
            intent.putExtra("knights_setting_play_video_sound", soundSetting);
            ((Activity) context).startActivityForResult(intent, 2);
        }
    }

    /**
     * Accepts only result code 200, not Activity.RESULT_OK. A result missing the extra falls back
     * to the current value, so the stored setting stays as it was.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == 200 && data != null) {
                int type = data.getIntExtra("knights_setting_play_video", autoPlaySetting);
                AppSettings.getInstance().setPlayVideo(type);
                String desc = getAutoPlayDesc(type);
                view.setPlayVideoDesc(desc);
            }
        } else if (requestCode == 2) {
            if (resultCode == 200 && data != null) {
                int type = data.getIntExtra("knights_setting_play_video_sound", soundSetting);
                AppSettings.getInstance().setVideoSoundType(type);
                String desc = getSoundDesc(type);
                view.setVideoSoundsDesc(desc);
            }
        }
    }

    /**
     * Ticks the switch only if enabling was refused for lack of permission and that permission has
     * since been granted.
     */
    public void resumeStatistics() {
        if (statisticsPending && PermissionHelper.hasUsageStatsPermission(context)) {
            view.setGameStatisticsChecked(true);
        }
    }
}
