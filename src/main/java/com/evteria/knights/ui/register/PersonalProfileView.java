/*
 * Operations a presenter calls to drive the personal profile screen. PersonalProfileActivity
 * implements them, and finish is met by the activity's own finish.
 */
package com.evteria.knights.ui.register;

public interface PersonalProfileView {
    void setCompleteEnabled(boolean enable);

    void setNickNameTips(String tips);

    void setNickNameTipsVisibility(int visibility);

    void setNickNameText(int type,String text);

    int sexFromRadioId(int radioId);

    void setSex(int sex);

    void showLoading();

    void hideLoading();

    String getRecruitText();

    void finish();
}
