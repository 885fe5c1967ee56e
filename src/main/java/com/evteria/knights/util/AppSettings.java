package com.evteria.knights.util;

import android.content.SharedPreferences;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.model.User;

/**
 * 设置项: video play mode and sound, removing installed apks, reply notify and usage statistics,
 * kept in the default preferences.
 */
public class AppSettings {
    /**
     * playVideo: 0 自动播放仅WiFi, 1 不自动播放, 2 总是自动播放
     */
    public static final int PLAY_VIDEO_WIFI = 0;
    public static final int PLAY_VIDEO_ALWAYS = 2;

    private static final AppSettings INSTANCE = new AppSettings();

    private int playVideo = PLAY_VIDEO_WIFI;
    private boolean playVideoSound;
    private int videoSoundType;
    private boolean removeInstalledApk = true;
    private boolean replyNotify = true;
    private boolean usageStatistics;

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppUtils.getDefaultPrefs();
    }

    public void loadSettings() {
        loadVideoSettings();
        removeInstalledApk = prefs().getBoolean("sp_remove_installed_apk", true);
        replyNotify = prefs().getBoolean("sp_reply_notify", true);
        usageStatistics = prefs().getBoolean("sp_usage_statistics", false);
    }

    public void loadVideoSettings() {
        playVideo = prefs().getInt("sp_play_video", PLAY_VIDEO_WIFI);
        playVideoSound = prefs().getBoolean("sp_play_video_sound", false);
        videoSoundType = prefs().getInt("sp_video_sound_type", 0);
    }

    public int getPlayVideo() {
        return playVideo;
    }

    public void setPlayVideo(int playVideo) {
        this.playVideo = playVideo;
        prefs().edit().putInt("sp_play_video", playVideo).apply();
    }

    public boolean isPlayVideoAlways() {
        return playVideo == PLAY_VIDEO_ALWAYS;
    }

    public boolean shouldAutoPlayVideo() {
        return playVideo == PLAY_VIDEO_ALWAYS
                || (playVideo == PLAY_VIDEO_WIFI && AppUtils.isWifiConnected(KnightsApp.getAppContext()));
    }

    public boolean getPlayVideoSound() {
        return playVideoSound;
    }

    public void setPlayVideoSound(boolean playVideoSound) {
        this.playVideoSound = playVideoSound;
        prefs().edit().putBoolean("sp_play_video_sound", playVideoSound).apply();
    }

    public int getVideoSoundType() {
        return videoSoundType;
    }

    public void setVideoSoundType(int videoSoundType) {
        this.videoSoundType = videoSoundType;
        prefs().edit().putInt("sp_video_sound_type", videoSoundType).apply();
    }

    public boolean getRemoveInstalledApk() {
        return removeInstalledApk;
    }

    public void setRemoveInstalledApk(boolean removeInstalledApk) {
        this.removeInstalledApk = removeInstalledApk;
        prefs().edit().putBoolean("sp_remove_installed_apk", removeInstalledApk).apply();
    }

    public boolean getReplyNotify() {
        return replyNotify;
    }

    public void setReplyNotify(boolean replyNotify) {
        this.replyNotify = replyNotify;
        prefs().edit().putBoolean("sp_reply_notify", replyNotify).apply();
    }

    public boolean getUsageStatistics() {
        return usageStatistics;
    }

    public void setUsageStatistics(boolean usageStatistics) {
        this.usageStatistics = usageStatistics;
        prefs().edit().putBoolean("sp_usage_statistics", usageStatistics).apply();
    }

    /**
     * Whether the signed-in user has bound a phone number.
     */
    public boolean isPhoneBound() {
        User user = MyUserInfoManager.getInstance().getUser();
        return user != null && user.isPhoneBound();
    }
}
