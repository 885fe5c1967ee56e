/*
 * The setters through which the update screen's state is applied. KnightsNewVersionActivity
 * implements each one by changing a single view.
 */
package com.evteria.knights.ui.setting;

public interface NewVersionView {
    void setVersionName(String name);

    void setVersionSize(String size);

    void disableUpdateButton();

    void setButtonText(int res);

    void setButtonEnabled(boolean enabled);

    void setButtonAlpha(float alpha);

    void addDescLine(int index, String desc);

    void setDescAreaVisibility(int visibility);

    void setReleaseTime(String time);
}
