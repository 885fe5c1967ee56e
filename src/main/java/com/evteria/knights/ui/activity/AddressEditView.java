/*
 * Declares what the address edit presenter needs from its screen: showing the model and each
 * field, toggling the save control, setting an activity-style result and finishing.
 */
package com.evteria.knights.ui.activity;

import android.content.Intent;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.activity.model.AddressModel;

/**
 * 地址编辑
 */
public interface AddressEditView extends PageMarker {
    void showAddress(AddressModel address);

    void showReceiverName(String name);

    void showPhone(String phone);

    void showBackupQq(String qq);

    void showQq(String qq);

    void showDetailAddress(String detailAddress);

    void setSaveEnabled(boolean enabled);

    void finish();

    void showRegion(String regionText);

    void setResult(int resultCode, Intent data);

}
