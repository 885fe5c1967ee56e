/*
 * Edits the user's signature, up to 30 characters, starting from the signature on
 * MyUserInfoManager's cached user. A label counts down the characters left, and a text watcher
 * trims anything past 30 just before the cursor. onBack hands the current text to
 * NicknameEditPresenter.saveSignature, so leaving through onBack is what stores the edit.
 */
package com.evteria.knights.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.widget.DefaultActionBar;

public class PersonalEditSignActivity extends BaseActivity implements DefaultActionBar.ConfirmListener {
    private EditText signInput;
    private TextView countLabel;
    private int selectionStart;
    private int selectionEnd;
    private CharSequence lastText;
    private NicknameEditPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.personal_edit_sign);
        addActionBarItem(getResources().getString(R.string.save), this);
        setContentView(R.layout.act_personal_edit_sign_layout);
        signInput = (EditText) findViewById(R.id.personal_edit_sign_text);
        signInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for an Enter key event marks it handled. Editor actions with a
                // null event fall through to default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        countLabel = (TextView) findViewById(R.id.personal_edit_sign_lable);

        signInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the text as it is after each change so that afterTextChanged can measure
                // the new length.
                lastText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 25 characters shows 5. With 31 characters the label briefly reads
                // -1, then the setText below runs the watcher again and it shows 0.
                int number = 30 - s.length();
                countLabel.setText(String.valueOf(number));
                selectionStart = signInput.getSelectionStart();
                selectionEnd = signInput.getSelectionEnd();
                // lastText is set in onTextChanged, which runs before this callback. Past 30
                // characters, the characters over 30 just before the cursor are removed. For example,
                // typing a 31st character at position 31 deletes the range 30..31, and pasting 7
                // characters after 26 deletes the last 3 of them.
                if (lastText.length() > 30) {
                    int cursor = selectionStart - (lastText.length() - 30);
                    s.delete(cursor, selectionEnd);
                    signInput.setText(s);
                    signInput.setSelection(cursor);
                }
            }
        });

        presenter = new NicknameEditPresenter(this);
        loadSign();
    }

    public void loadSign() {
        // A null or empty signature leaves the field blank. Otherwise the cursor goes to the end.
        String sign = MyUserInfoManager.getInstance().getUser().getSignature();
        if (!TextUtils.isEmpty(sign)) {
            signInput.setText(sign);
            signInput.setSelection(sign.length());
        }
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.NORMAL;
    }

    @Override
    public void onBack() {
        presenter.saveSignature(signInput.getText().toString());
    }

    @Override
    protected boolean usesHandler() {
        return false;
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }
}
