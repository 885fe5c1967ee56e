/*
 * Screen for creating or editing one delivery address, acting as the view side of a presenter.
 * Each text field pushes its text to the presenter after every change, and the presenter calls
 * back the show methods to fill fields, set the title and enable the save button. Province and
 * city data load separately through CityDataLoader; a tap on the region row before that data
 * arrives is remembered, and the picker opens once onProvincesLoaded runs. Deleting an existing
 * address runs an update task and, on success, returns result code 200 and closes.
 */
package com.evteria.knights.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.ui.activity.model.AddressModel;
import com.evteria.knights.ui.activity.task.UpdateUserAddressTask;
import com.evteria.knights.ui.activity.widget.AddressActionBar;
import com.evteria.knights.widget.citypickerview.model.ProvinceModel;
import com.evteria.knights.widget.citypickerview.parser.CityDataLoader;

import java.util.List;

/**
 * Desc: 新增收货地址
 */

public class AddressActivity extends BaseActivity implements AddressEditView,
        CityDataLoader.ProvincesLoadedListener {

    private AddressActionBar mActionBar;
    private EditText mReceivingPeople;
    private EditText mPhoneNum;
    private EditText mBackupQq;
    private EditText mQq;
    private EditText mDetailAddress;
    private TextView mPublishBtn;
    private TextView mProvinceArea;
    private View mArrowRight;

    private AddressEditPresenter presenter;

    private List<ProvinceModel> cityList;
    /**
     * hasCityData and cityRequested together let a region tap and the city load arrive in either
     * order: whichever comes second opens the picker.
     */
    private boolean hasCityData = false;
    private boolean cityRequested = false;
    /**
     * Null while creating a new address; showAddress sets it, and it decides whether the delete
     * action does anything.
     */
    private AddressModel address;

    /**
     * Only a result of exactly 0 counts as success. A null or any other result, and any code
     * callback, show the delete failure toast. On success, result code 200 is what the list screen
     * checks before reloading.
     */
    private ResultListener<Integer> deleteCallback = new ResultListener<Integer>() {
        @Override
        public void onResult(Integer result) {
            if (result != null && result == 0) {
                setResult(200);
                AddressActivity.this.finish();
            } else {
                AppUtils.showLongToastForRes(R.string.delete_fail);
            }
        }

        @Override
        public void onCode(int code) {
            AppUtils.showLongToastForRes(R.string.delete_fail);
        }
    };

    private AddressActionBar.OnNewAddressClickListener actionBarListener = new AddressActionBar.OnNewAddressClickListener() {
        @Override
        public void onNewAddressClick() {
            // With no loaded address there is nothing to delete, so the tap is ignored;
            // showAddress also hides the action in that case.
            if (address != null) {
                DialogHelper.showSimpleDialogRes(AddressActivity.this,
                        R.string.delete_dialog_title, R.string.delete, R.string.cancel,
                        new BaseDialog.DialogClickListener() {
                            @Override
                            public void onFirst() {
                                // The outcome of the task comes back through deleteCallback.
                                TaskExecutors.executeLevel2(new UpdateUserAddressTask(address, deleteCallback, 2));
                            }

                            @Override
                            public void onSecond() {

                            }

                            @Override
                            public void onDismissed() {

                            }
                        });
            }
        }
    };

    /**
     * Each watcher reports only in afterTextChanged, so the presenter receives the full text after
     * every edit, including the setText calls the show methods make when they fill a field.
     */
    private TextWatcher receivingPeopleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.setReceiverName(s);
        }
    };

    private TextWatcher phoneNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.setPhone(s);

        }
    };

    private TextWatcher qqNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.setQq(s);
        }
    };

    /**
     * Attached to mBackupQq, so it forwards that field's text to setBackupQq.
     */
    private TextWatcher miIdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.setBackupQq(s);

        }
    };

    private TextWatcher detailAddressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.setDetailAddress(s);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews runs before the presenter exists; this works because the watchers touch the
        // presenter only on text changes, and the first such change comes from loadAddress below.
        setContentView(R.layout.act_address_layout);
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        initViews();
        // The presenter is created after the views are bound so its callbacks find them ready;
        // loadAddress reads the intent and fills the fields through the show methods.
        presenter = new AddressEditPresenter(this, this);
        presenter.loadAddress(getIntent());
        // The city list loads on its own, and its result arrives in onProvincesLoaded.
        CityDataLoader cityDataLoader = new CityDataLoader(this);
        cityDataLoader.setListener(this);
        TaskExecutors.executeLevel1(cityDataLoader);
    }

    private void initViews() {
        mReceivingPeople = ((EditText) findViewById(R.id.receiving_people));
        mReceivingPeople.addTextChangedListener(receivingPeopleWatcher);
        mPhoneNum = ((EditText) findViewById(R.id.phone_num));
        mPhoneNum.addTextChangedListener(phoneNumWatcher);
        mDetailAddress = ((EditText) findViewById(R.id.detail_address));
        mDetailAddress.addTextChangedListener(detailAddressWatcher);
        mQq = ((EditText) findViewById(R.id.qq_num));
        mQq.addTextChangedListener(qqNumWatcher);
        mBackupQq = ((EditText) findViewById(R.id.mi_id));
        mBackupQq.addTextChangedListener(miIdWatcher);

        mArrowRight = findViewById(R.id.arrow_right);
        mArrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is recorded even when no data has arrived yet, so onProvincesLoaded
                // can open the picker later.
                cityRequested = true;
                if (hasCityData) {
                    presenter.pickCity(cityList);
                }
            }
        });
        mPublishBtn = (TextView) findViewById(R.id.publish_btn);
        mPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.save();
            }
        });

        // Save starts disabled; only the presenter turns it on, through setSaveEnabled.
        mPublishBtn.setEnabled(false);
        mProvinceArea = ((TextView) findViewById(R.id.province_area));
        mProvinceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityRequested = true;
                if (hasCityData) {
                    presenter.pickCity(cityList);
                }
            }
        });
    }

    @Override
    protected BaseActivity.StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    @Override
    protected View createCustomView() {
        mActionBar = new AddressActionBar(this);
        mActionBar.setActionListener(actionBarListener);
        return mActionBar;
    }

    @Override
    public void showAddress(AddressModel model) {
        address = model;
        // A null model means a new address: the delete action is hidden and the new-address title
        // is shown.
        if (model == null) {
            mActionBar.setActionViewVisibility(View.GONE);
            mActionBar.setTitle(R.string.new_address);
        } else {
            mActionBar.setActionViewVisibility(View.VISIBLE);
            mActionBar.setActionTitle(R.string.delete);
            mActionBar.setTitle(R.string.edit_address);
        }
    }

    @Override
    public void showReceiverName(String name) {
        // Empty values leave the field untouched; filled text gets the cursor moved to its end so
        // typing continues after it.
        if (!TextUtils.isEmpty(name)) {
            mReceivingPeople.setText(name);
            mReceivingPeople.setSelection(name.length());
        }
    }

    @Override
    public void showPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            mPhoneNum.setText(phone);
            mPhoneNum.setSelection(phone.length());
        }
    }

    @Override
    public void showBackupQq(String backupQq) {
        if (!TextUtils.isEmpty(backupQq)) {
            mBackupQq.setText(backupQq);
            mBackupQq.setSelection(backupQq.length());
        }
    }

    @Override
    public void showQq(String qq) {
        if (!TextUtils.isEmpty(qq)) {
            mQq.setText(qq);
            mQq.setSelection(qq.length());
        }
    }

    @Override
    public void showDetailAddress(String detailAddress) {
        if (!TextUtils.isEmpty(detailAddress)) {
            mDetailAddress.setText(detailAddress);
            mDetailAddress.setSelection(detailAddress.length());
        }
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        mPublishBtn.setEnabled(enabled);
    }

    @Override
    public void showRegion(String region) {
        if (!TextUtils.isEmpty(region)) {
            mProvinceArea.setText(region);
        }
    }

    @Override
    public void onProvincesLoaded(List<ProvinceModel> models) {
        // The data is stored first so that a later tap opens the picker directly; if a tap already
        // happened, the picker opens now.
        hasCityData = true;
        this.cityList = models;
        if (cityRequested) {
            presenter.pickCity(this.cityList);
        }
    }
}
