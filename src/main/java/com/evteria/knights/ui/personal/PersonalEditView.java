/*
 * Callbacks for a profile-editing screen: cover, nickname, avatar, sex and signature fields, a
 * loading indicator, and the phone row's text, icon and state.
 */
package com.evteria.knights.ui.personal;

public interface PersonalEditView {
    void showCover(String cover);

    void setNickName(String nickName);

    void setAvatar(String avatarUrl);

    void setSex(String sex);

    void setSign(String sign);

    void showLoading();

    void hideLoading();

    void setPhoneEnabled(boolean enabled);

    void setPhoneClickable(boolean clickable);

    void setPhoneText(String phone);

    void setPhoneIcon(int phone);
}
