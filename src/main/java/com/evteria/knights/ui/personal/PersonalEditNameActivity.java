/*
 * Lets a logged-in user change their nickname within a 12-character limit and a remaining-edit
 * count kept on the cached User. onCreate closes the screen when no one is logged in or
 * MyUserInfoManager has no user. Otherwise it shows the remaining count and pre-fills the current
 * name. On save, the input is validated and, if it differs from the stored name, sent by a
 * SetUserInfoTask run on TaskExecutors, which answers through onResult or onCode. On success the
 * cached user gets the new name and one fewer edit, is passed to updateUser, and the screen
 * closes.
 */
package com.evteria.knights.ui.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.activity.widget.PublishActionBar;
import com.evteria.knights.ui.register.SetUserInfoListener;
import com.evteria.knights.ui.register.SetUserInfoResult;
import com.evteria.knights.ui.register.SetUserInfoTask;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.TaskExecutors;

public class PersonalEditNameActivity extends BaseActivity implements PublishActionBar.OnPublishClickListener, SetUserInfoListener {
    private EditText nickNameInput;
    private TextView tipView;
    private PublishActionBar actionBar;
    /**
     * Cached profile from MyUserInfoManager. It supplies the current name and the remaining count,
     * and is changed in place after a successful save.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        setContentView(R.layout.act_personal_edit_name_layout);
        // initViews runs before the login check so that updateNickNameHint finds nickNameInput and
        // tipView already bound.
        initViews();
        if (!AccountManager2.getInstance().isLoggedIn()) {
            finish();
        } else {
            user = MyUserInfoManager.getInstance().getUser();
            if (user == null) {
                finish();
            } else {
                updateNickNameHint(user.getNickNameCount());
                if (!TextUtils.isEmpty(user.getNickName())) {
                    nickNameInput.setText(user.getNickName());
                    // Puts the cursor at the end of the pre-filled name so typing appends to it.
                    nickNameInput.setSelection(user.getNickName().length());
                }
            }
        }
    }

    private void initViews() {
        nickNameInput = (EditText) findViewById(R.id.nick_name_edit);
        nickNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input over 12 characters is cut to its first 12, with the cursor at the end. For
                // example, pasting to reach 15 characters keeps the first 12. The setText call
                // runs this watcher again, but that pass sees exactly 12 characters and does
                // nothing.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    return;
                }
                if (s.toString().length() > 12) {
                    nickNameInput.setText(s.toString().substring(0, 12));
                    nickNameInput.setSelection(12);
                }
            }
        });
        tipView = (TextView) findViewById(R.id.nick_name_edit_tip);
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }


    @Override
    protected View createCustomView() {
        actionBar = new PublishActionBar(this);
        actionBar.setOnPublishClickListener(this);
        actionBar.setActionTitle(R.string.save);
        actionBar.setTitle(getResources().getString(R.string.edit_nick_name));
        actionBar.setBackgroundColor(getResources().getColor(R.color.color_121216));
        return actionBar;
    }

    @Override
    public void onPublish() {
        // Save is disabled at once so a second tap cannot send a duplicate request. It is turned
        // back on when validation fails, when the name is unchanged so nothing is sent, or in
        // onCode.
        actionBar.setPublishEnabled(false);
        if (validateNickName(nickNameInput.getText())) {
            if (!TextUtils.equals(nickNameInput.getText().toString(), user.getNickName())) {
                SetUserInfoTask setUserInfoTask = new SetUserInfoTask();
                setUserInfoTask.setNickName(nickNameInput.getText().toString());
                setUserInfoTask.setListener(PersonalEditNameActivity.this);
                TaskExecutors.executeLevel2(setUserInfoTask, new Void[0]);
            } else {
                actionBar.setPublishEnabled(true);
            }
        } else {
            actionBar.setPublishEnabled(true);
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    /**
     * A count of 0 locks both the input and save, shows the no-edits tip and hides the keyboard.
     * Any other value enables both and shows the count in the tip. For example, 3 formats
     * edit_nick_name_count with 3, and the keyboard opens on the input.
     */
    private void updateNickNameHint(int mNickNameEditCount) {
        if (mNickNameEditCount == 0) {
            actionBar.setPublishEnabled(false);
            nickNameInput.setEnabled(false);
            tipView.setText(getResources().getString(R.string.edit_nick_name_no_count));
            KeyboardUtils.hideKeyboardDelayed(this);
        } else {
            nickNameInput.setEnabled(true);
            actionBar.setPublishEnabled(true);
            tipView.setText(getResources().getString(R.string.edit_nick_name_count, mNickNameEditCount));
            KeyboardUtils.showKeyboardDelayed(this, nickNameInput);
        }


    }

    /**
     * Runs its checks in order: null input, empty or whitespace-only text, more than 12
     * characters, then AppUtils.isAlphaNumeric. The first check that fails shows its own toast and
     * returns false. For example, "   " gives nick_name_empty.
     */
    private boolean validateNickName(Editable s) {
        if (s == null) {
            return false;
        }
        String nn = s.toString();
        if (TextUtils.isEmpty(nn) || TextUtils.isEmpty(nn.trim())) {
            AppUtils.showLongToastForRes(R.string.nick_name_empty);
        } else if (nn.length() > 12) {
            AppUtils.showLongToastForRes(R.string.nick_name_long_num);
        } else if (!AppUtils.isAlphaNumeric(nn)) {
            AppUtils.showLongToastForRes(R.string.nick_name_invalid);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onResult(SetUserInfoResult result) {
        // Only a non-null result with retCode 0 counts as success. Anything else shows the generic
        // failure toast.
        if (result != null && result.getRetCode() == 0) {
            AppUtils.showLongToastForRes(R.string.nick_name_edit_success);
            user.setNickName(nickNameInput.getText().toString());
            // Charges one edit locally rather than refetching, and updateUser stores the result in
            // the manager that onCreate reads from.
            user.setNickNameCount(user.getNickNameCount() - 1);
            MyUserInfoManager.getInstance().updateUser(user);
            finish();
        } else {
            AppUtils.showLongToastForRes(R.string.nick_name_edit_fail);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, including after finish.
        KeyboardUtils.hideKeyboard(this, nickNameInput);
    }

    @Override
    public void onCode(int code) {
        // Save is re-enabled first for every code. Code 5405 shows nick_name_repeat, 5406 shows
        // nick_name_long, and any other code shows the generic failure text.
        actionBar.setPublishEnabled(true);
        switch (code) {
            case 5405:
                AppUtils.showLongToastForRes(R.string.nick_name_repeat);
                break;
            case 5406:
                AppUtils.showLongToastForRes(R.string.nick_name_long);
                break;
            default:
                AppUtils.showLongToastForRes(R.string.nick_name_edit_fail);
                break;
        }
    }
}
