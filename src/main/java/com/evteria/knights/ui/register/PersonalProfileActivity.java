/*
 * Screen where the user sets a nickname, a sex and a recruit field. NickNamePresenter makes the
 * decisions, and this activity only forwards input to it and carries out its instructions through
 * the PersonalProfileView methods. Nickname edits and sex changes reach the presenter as they
 * happen. The complete button submits the nickname depending on a permission check. onResume lets
 * the presenter recheck a pending permission, and onDestroy releases its tasks.
 */
package com.evteria.knights.ui.register;

import android.Manifest;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.YellowColorActionBar;

public class PersonalProfileActivity extends BaseActivity implements PersonalProfileView {

    private YellowColorActionBar titleBar;
    private EditText nickNameEdit;
    private TextView nickNameTips;
    private RadioGroup sexGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private TextView completeView;
    private EditText recruitEdit;
    private EmptyLoadingView loadingView;
    private NickNamePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personal_prifile_layout);
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        initViews();
        // The presenter is created after initViews, so the views are in place when loadFromIntent
        // reports back through the view methods.
        presenter = new NickNamePresenter(this, this);
        presenter.loadFromIntent(getIntent());

    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    @Override
    protected View createCustomView() {
        titleBar = new YellowColorActionBar(this);
        titleBar.setType(2);
        titleBar.setTitle(R.string.personal_profile);
        return titleBar;
    }

    private void initViews() {
        nickNameEdit = (EditText) findViewById(R.id.nick_name_edit);
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change reaches the presenter, including text set through setNickNameText,
                // because EditText.setText also fires afterTextChanged.
                presenter.onNickNameChanged(s);
            }
        });
        sexGroup = (RadioGroup) findViewById(R.id.sex_radio_group);
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Passes the raw checked id, which the presenter can turn into a sex value through
                // sexFromRadioId. setChecked calls made by setSex also fire this listener.
                presenter.onSexChanged(radioGroup, checkedId);
            }
        });
        maleRadio = (RadioButton) findViewById(R.id.male_radio);
        femaleRadio = (RadioButton) findViewById(R.id.female_radio);
        completeView = (TextView) findViewById(R.id.complete_tv);
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname is submitted only when checkPermissions returns false for the
                // storage and phone-state permissions, with 2 as the request code. Otherwise
                // nothing is submitted from this click.
                if(!PermissionHelper.checkPermissions(PersonalProfileActivity.this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                },2)){
                    presenter.onNickNameSubmit(nickNameEdit.getText());
                }

            }
        });
        nickNameTips = (TextView) findViewById(R.id.nick_name_tips);
        recruitEdit = (EditText) findViewById(R.id.recruit_edit);
        loadingView = (EmptyLoadingView) findViewById(R.id.loading);
    }

    /**
     * No message handler is used, so onHandleMessage is left empty.
     */
    @Override
    protected boolean usesHandler() {
        return false;
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    public void setCompleteEnabled(boolean enable) {
        completeView.setEnabled(enable);
    }

    @Override
    public void setNickNameTips(String tips) {
        nickNameTips.setText(tips);
    }

    @Override
    public void setNickNameTipsVisibility(int visibility) {
        nickNameTips.setVisibility(visibility);
    }

    @Override
    public void setNickNameText(int type, String text) {
        // A HINT type changes only the hint and keeps any typed text. Any other type replaces the
        // text, which also reaches onNickNameChanged through the watcher.
        if (type == NickNamePresenter.HintType.HINT) {
            nickNameEdit.setHint(text);
        } else {
            nickNameEdit.setText(text);
        }
    }

    @Override
    public int sexFromRadioId(int radioId) {
        // Maps the checked id to 1 for male and 2 for female. Any other id gives -1, including the
        // -1 that RadioGroup reports when the check is cleared.
        if (radioId == R.id.male_radio) {
            return 1;
        } else if (radioId == R.id.female_radio) {
            return 2;
        }
        return -1;
    }

    @Override
    public void setSex(int sex) {
        // Values other than 1 and 2 leave the current selection unchanged.
        if (sex == 1) {
            maleRadio.setChecked(true);
        } else if (sex == 2) {
            femaleRadio.setChecked(true);
        }
    }

    @Override
    public void showLoading() {
        loadingView.showLoading();
    }

    @Override
    public void hideLoading() {
        loadingView.hideLoading();
    }

    @Override
    public String getRecruitText() {
        // Returns the typed text, which may be empty, or null if the edit reports no text.
        return recruitEdit.getText() == null ? null : recruitEdit.getText().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter's background tasks are released when the screen is destroyed.
            presenter.releaseTasks();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(presenter != null){
            // Runs on every resume, including the return from a system permission dialog, so the
            // presenter can look again at a permission it had requested.
            presenter.checkPendingPermission();
        }
    }
}
