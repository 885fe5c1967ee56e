/*
 * The setters through which the settings screen's state is applied. The interface extends
 * PageMarker, and SettingActivity implements each method by updating one row.
 */
package com.evteria.knights.ui.setting;

import com.evteria.knights.PageMarker;

public interface SettingView extends PageMarker {
    void setLoginOffVisibility(int visibility);

    void setPlayVideoDesc(String str);

    void setVideoSoundsDesc(String str);

    void setGameUpdateDescColor(int colorId);

    void setReplyNotifyChecked(boolean isChecked);

    void closePage();

    void setGameUpdateDesc(String gameUpdateDesc);

    void setGameStatisticsVisibility(int visibility);

    void setGameStatisticsChecked(boolean isChecked);

    void setRmInstalledApkChecked(boolean isChecked);
}
