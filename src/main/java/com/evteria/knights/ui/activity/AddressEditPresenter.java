/*
 * Drives an address add-or-edit screen. loadAddress reads an optional AddressModel from the
 * launching Intent, choosing source type 1 when none is given and 3 when one is, and pushes its
 * fields to the AddressEditView. The text setters and the city picker callback update the
 * presenter's own copies of each field, and every change recomputes whether saving is allowed.
 * save validates those copies, writes them into the model and runs UpdateUserAddressTask through
 * TaskExecutors. The task reports back through onResult or onCode, which either finishes the view
 * with result code 200 or re-enables saving.
 */
package com.evteria.knights.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;

import com.evteria.knights.BaseContext;
import com.evteria.knights.R;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.activity.model.AddressModel;
import com.evteria.knights.ui.activity.task.UpdateUserAddressTask;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.widget.citypickerview.model.ProvinceModel;
import com.evteria.knights.widget.citypickerview.widget.CityPickerDialog;

import java.util.List;

/**
 * presenter
 */
public class AddressEditPresenter extends BaseContext implements ResultListener<Integer>,
        CityPickerDialog.OnCityPickedListener {
    /**
     * This is the model being edited. When adding, it stays null until save creates it; when
     * editing, the instance taken from the intent is overwritten in place.
     */
    private AddressModel address;
    private String receiverName;
    private String phone;
    private String qq;
    private String backupQq;
    private String detailAddress;
    private AddressEditView view;
    private String province;
    private String city;
    private String district;
    /**
     * Set by loadAddress to 1 when adding or 3 when editing, and passed unchanged to
     * UpdateUserAddressTask.
     */
    private int sourceType;
    /**
     * The region label is province, city and district joined by two spaces. updateSaveEnabled
     * requires it to be non-empty, so all three parts must be known before saving is enabled.
     */
    private String regionText;

    public AddressEditPresenter(Context context, AddressEditView v) {
        super(context);
        this.view = v;
    }

    public void loadAddress(Intent intent) {
        // A missing intent ends the screen, and this cast needs the context to be an Activity.
        if (intent == null) {
            ((Activity) context).finish();
            return;
        }
        address = intent.getParcelableExtra("address_model");
        if (address == null) {
            sourceType = 1;//添加
        } else {
            sourceType = 3;//编辑
        }
        // The view receives the model, which may be null, before the individual fields are filled
        // in.
        view.showAddress(address);
        fillFields();
    }

    /**
     * 显示已有内容
     */
    private void fillFields() {
        if (address != null) {
            receiverName = address.getReceivingPeople();
            view.showReceiverName(receiverName);
            phone = address.getPhoneNum();
            view.showPhone(phone);
            qq = address.getQqNum();
            view.showQq(qq);
            detailAddress = address.getDetailAddress();
            view.showDetailAddress(detailAddress);
            backupQq = address.getMiId();
            view.showBackupQq(backupQq);
            province = address.getProvince();
            city = address.getCity();
            district = address.getDistrict();
            // If any region part is missing, the label is cleared and the view's region is left as
            // it was, so a region must still be picked before updateSaveEnabled will allow saving.
            if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
                regionText = "";
            } else {
                // For example, parts "A", "B" and "C" give "A  B  C".
                regionText = province + "  " + city + "  " + district;
                view.showRegion(regionText);
            }
        }
    }

    /**
     * Empty input is stored as null rather than "", and TextUtils.isEmpty treats both the same in
     * updateSaveEnabled and save.
     */
    public void setReceiverName(Editable s) {
        if (s == null || s.length() == 0) {
            receiverName = null;
        } else {
            receiverName = s.toString();
        }
        updateSaveEnabled();
    }

    /**
     * The QQ field is optional: it does not count toward updateSaveEnabled, but a change still
     * triggers a recompute.
     */
    public void setQq(Editable s) {
        if (s == null || s.length() == 0) {
            qq = null;
        } else {
            qq = s.toString();
        }
        updateSaveEnabled();
    }

    /**
     * The backup QQ is written to the model's MiId field on save and, like qq, is optional.
     */
    public void setBackupQq(Editable s) {
        if (s == null || s.length() == 0) {
            backupQq = null;
        } else {
            backupQq = s.toString();
        }
        updateSaveEnabled();
    }

    public void setPhone(Editable s) {
        if (s == null || s.length() == 0) {
            phone = null;
        } else {
            phone = s.toString();
        }
        updateSaveEnabled();
    }

    public void setDetailAddress(Editable s) {
        if (s == null || s.length() == 0) {
            detailAddress = null;
        } else {
            detailAddress = s.toString();
        }
        updateSaveEnabled();
    }

    private void setRegion(String... region) {
        // Fewer than three parts clears the whole region, including regionText, which disables
        // saving. Any parts beyond the third are ignored.
        if (region == null || region.length == 0 || region.length < 3) {
            province = null;
            city = null;
            district = null;
            regionText = null;
        } else {
            province = region[0];
            city = region[1];
            district = region[2];
            regionText = province + "  " + city + "  " + district;
            view.showRegion(regionText);

        }
        updateSaveEnabled();
    }

    public void pickCity(List<ProvinceModel> datas) {
        // The keyboard is hidden before the picker opens. The dialog is preset with the current
        // province, city and district, which may be null, and a pick comes back through
        // onRegionPicked.
        KeyboardUtils.hideKeyboard((Activity) context);

        CityPickerDialog dialog = new CityPickerDialog.CityPickerBuilder(context)
                .provinceFlag(false)
                .cityFlag(false)
                .districtFlag(false)
                .data(datas)
                .province(province)
                .city(city)
                .district(district)
                .visibleItemCount(5)
                .itemPadding(context.getResources().getDimensionPixelSize(R.dimen.main_padding_40))
                .build();
        dialog.setOnCityPickedListener(this);
        dialog.show();
    }

    private void updateSaveEnabled() {
        // Saving needs the receiver, phone, detail address and region. The two QQ fields are
        // checked only in save.
        if (TextUtils.isEmpty(detailAddress) || TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(regionText)) {
            view.setSaveEnabled(false);
        } else {
            view.setSaveEnabled(true);
        }
    }

    /**
     * 保存地址
     */
    public void save() {
        // The checks run in order and stop at the first failure with a single toast. Text made
        // only of whitespace counts as empty.
        if (TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverName.trim())) {
            AppUtils.showLongToastForRes(R.string.receiving_people_empty);
            return;
        }
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.trim())) {
            AppUtils.showLongToastForRes(R.string.phone_num_empty);
            return;
        }
        // The phone must be exactly 11 characters and pass AppUtils.isInteger, so a 10-digit
        // number is refused here even though it is numeric.
        if (phone.length() != 11 || !AppUtils.isInteger(phone)) {
            AppUtils.showLongToastForRes(R.string.phone_num_invalid);
            return;
        }
        if (TextUtils.isEmpty(detailAddress) || TextUtils.isEmpty(detailAddress.trim())) {
            AppUtils.showLongToastForRes(R.string.detail_address_empty);
            return;
        }
        if (!TextUtils.isEmpty(qq)) {
            // A QQ value, when given, must be numeric and longer than 5 characters: 5 characters
            // fails the <= 5 test, while 6 passes.
            if (!AppUtils.isInteger(qq) || qq.length() <= 5) {
                AppUtils.showLongToastForRes(R.string.qq_invalid);
                return;
            }
        }
        if (!TextUtils.isEmpty(backupQq)) {
            if (!AppUtils.isInteger(backupQq) || backupQq.length() <= 5) {
                AppUtils.showLongToastForRes(R.string.qq_invalid);
                return;
            }
        }

        // When adding, the model is created only after every check has passed; when editing, the
        // received model's fields are overwritten.
        if (address == null) {
            address = new AddressModel();
        }
        address.setDetailAddress(detailAddress);
        address.setDistrict(district);
        address.setCity(city);
        address.setProvince(province);
        address.setReceivingPeople(receiverName);
        address.setPhoneNum(phone);
        address.setMiId(backupQq);
        address.setQqNum(qq);
        // Save is disabled while the task runs, so a second tap cannot submit again. A failure
        // reported to onResult or onCode turns it back on.
        view.setSaveEnabled(false);
        TaskExecutors.executeLevel2(new UpdateUserAddressTask(address, this, sourceType));
    }

    @Override
    public void onResult(Integer result) {
        // Only a non-null 0 counts as success, and the view is then finished with result code 200
        // and no data.
        if (result != null && result == 0) {
            AppUtils.showLongToastForRes(R.string.save_success);
            view.setResult(200, null);
            view.finish();
        } else {
            AppUtils.showLongToastForRes(R.string.save_fail);
            view.setSaveEnabled(true);
        }
    }

    @Override
    public void onCode(int code) {
        AppUtils.showLongToastForRes(R.string.save_fail);
        view.setSaveEnabled(true);
    }

    @Override
    public void onRegionPicked(String... strings) {
        setRegion(strings);
    }

    @Override
    public void onPickerCancel() {

    }
}
