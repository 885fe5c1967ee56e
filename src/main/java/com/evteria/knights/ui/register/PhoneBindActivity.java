/*
 * Binds a phone number to the current account in two steps. The first step requests an SMS code
 * for the country prefix plus the number, and the second submits that code with the same number.
 * Text watchers keep phone and verifyCode current and enable the buttons. The country picker sets
 * the prefix through CountryCodeSelectActivity, and a 60-second countdown blocks repeat requests
 * after a code is sent. After any failed request, a locally drawn image captcha appears, and it
 * must be matched before a code can be submitted. Both the not-now link and the back key lead
 * through an exit confirmation dialog.
 */
package com.evteria.knights.ui.register;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.register.phone.BindPhoneTask;
import com.evteria.knights.ui.register.phone.GetSmsCodeTask;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.CaptchaGenerator;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.widget.CenteredImageSpan;

public class PhoneBindActivity extends BaseActivity implements View.OnClickListener {

    private TextView notNowView;
    private TextView globalRoamingView;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private TextView getCodeView;
    private TextView verifyView;
    private TextView tipsView;
    /**
     * True while the exit dialog is open, so back presses do not open a second one. It is cleared
     * in onDismissed.
     */
    private boolean exitDialogShown;
    private Handler countdownHandler = new Handler();
    /**
     * Holds an empty string when the field is blank or only whitespace, and the untrimmed text
     * otherwise. It stays null until the first edit.
     */
    private String phone;
    private String verifyCode;
    private int countdownSeconds;
    private View bitmapVerifyArea;
    private EditText bitmapVerifyEdit;
    private ImageView bitmapVerifyImage;
    /**
     * The text of the captcha currently shown. The captcha edit must equal it exactly, case
     * included.
     */
    private String expectedBitmapCode;

    /**
     * Ticks once a second, showing the remaining seconds and then decrementing. Starting from 60,
     * the label reads 60 down to 1, and on the next tick, at 0, it returns to the get-code text
     * and accepts clicks again.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds == 0) {
                getCodeView.setText(R.string.get_verify_code);
                getCodeView.setClickable(true);
            } else {
                getCodeView.setText(getString(R.string.after_second_send, "" + countdownSeconds));
                countdownSeconds--;
                countdownHandler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    private ClickableSpan ministrySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("knights://openurl/http://wap.miit.gov.cn/n4858539/n4858615/n4858691/n4858742/c5345009/content.html"));
            LaunchUtils.startActivity(PhoneBindActivity.this, intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The link is drawn in the accent color without the default underline.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.color_ffda44));
        }
    };

    private ClickableSpan cacSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("knights://openurl/http://www.cac.gov.cn/2017-08/25/c_1121541842.htm"));
            LaunchUtils.startActivity(PhoneBindActivity.this, intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.color_ffda44));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_bind_layout);
        setStatusBarEnabled(false);
        initViews();
    }

    private void initViews() {
        notNowView = (TextView) findViewById(R.id.not_now_verify);
        notNowView.setOnClickListener(this);
        globalRoamingView = (TextView) findViewById(R.id.global_roaming);
        globalRoamingView.setOnClickListener(this);
        getCodeView = (TextView) findViewById(R.id.get_verify_code);
        getCodeView.setOnClickListener(this);
        verifyView = (TextView) findViewById(R.id.verify);
        verifyView.setOnClickListener(this);
        tipsView = (TextView) findViewById(R.id.tips);
        String placeHolder = getString(R.string.img_place_holder);
        String national = getString(R.string.china_network_safety);
        String advice = getString(R.string.internet_comments);
        // The three inserted strings are found again with indexOf, so the spans follow wherever
        // the translated template places them. Each one must appear in tipText, and its first
        // occurrence is the one styled.
        String tipText = getString(R.string.bind_phone_tip, placeHolder, national, advice);

        SpannableString spanText = new SpannableString(tipText);

        Drawable drawable = getResources().getDrawable(R.drawable.national_emblem);
        // An ImageSpan drawable needs bounds, and the intrinsic size keeps the emblem at its
        // natural size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        spanText.setSpan(imageSpan, tipText.indexOf(placeHolder), tipText.indexOf(placeHolder) + placeHolder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanText.setSpan(ministrySpan, tipText.indexOf(national), tipText.indexOf(national) + national.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanText.setSpan(cacSpan, tipText.indexOf(advice), tipText.indexOf(advice) + advice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsView.setText(spanText);
        // The transparent highlight hides the press color on the links, and LinkMovementMethod is
        // what lets the ClickableSpans receive taps.
        tipsView.setHighlightColor(Color.TRANSPARENT);
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());

        phoneEdit = (EditText) findViewById(R.id.phone_num);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty and keeps the buttons disabled. Otherwise
                // the text is stored untrimmed.
                if (s == null || TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(s.toString().trim()))
                    phone = "";
                else
                    phone = s.toString();
                updateButtons();
            }
        });

        verifyCodeEdit = (EditText) findViewById(R.id.verify_code);
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same rule as the phone field.
                if (s == null || TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(s.toString().trim()))
                    verifyCode = "";
                else
                    verifyCode = s.toString();
                updateButtons();
            }
        });

        bitmapVerifyImage = (ImageView) findViewById(R.id.bitmap_verify_code);
        bitmapVerifyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read right after the bitmap is created, so the stored expectation
                // matches the image now shown.
                bitmapVerifyImage.setImageBitmap(CaptchaGenerator.getInstance().createCaptchaBitmap());
                expectedBitmapCode = CaptchaGenerator.getInstance().getCaptchaText();
            }
        });
        bitmapVerifyArea = findViewById(R.id.bitmap_verify_code_area);
        bitmapVerifyEdit = (EditText) findViewById(R.id.bitmap_verify_code_edit);

    }

    /**
     * Get-code needs a phone number, and verify needs both a number and a code. Only the enabled
     * state is set here, and the countdown controls clickable separately, so typing does not
     * re-arm a button whose countdown is still running.
     */
    private void updateButtons() {
        if (TextUtils.isEmpty(phone)) {
            getCodeView.setEnabled(false);
        } else {
            getCodeView.setEnabled(true);
        }

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
            verifyView.setEnabled(false);
        } else {
            verifyView.setEnabled(true);
        }
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_DARK;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.not_now_verify:
                showExitDialog();
                break;
            case R.id.global_roaming:
                openCountryPicker();
                break;
            case R.id.get_verify_code:
                requestSmsCode();
                break;
            case R.id.verify:
                submitVerifyCode();
                break;
            default:
                break;
        }
    }

    private void openCountryPicker() {
        // Request code 1 pairs with the check in onActivityResult.
        startActivityForResult(new Intent(this, CountryCodeSelectActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned code replaces the label text, and that label is later prefixed to the
        // number. For example, a label of +44 with a phone of 1234 sends +441234.
        if (requestCode == 1 && resultCode == 200 && data != null) {
            String countryCode = data.getStringExtra("country_code");
            globalRoamingView.setText(countryCode);
        }
    }

    private void showExitDialog() {
        // The flag is set before the dialog shows, so a back press that arrives meanwhile is
        // ignored.
        exitDialogShown = true;
        DialogHelper.showBindPhoneDialog(this, new BaseDialog.DialogClickListener() {
            @Override
            public void onFirst() {

            }

            @Override
            public void onSecond() {
                finish();
            }

            @Override
            public void onDismissed() {
                exitDialogShown = false;
            }
        });
    }

    private void requestSmsCode() {
        // A number that AppUtils.isInteger rejects only gets a toast. Otherwise the button stops
        // taking clicks until the callback either starts the countdown or re-enables it.
        if (!AppUtils.isInteger(phone)) {
            AppUtils.showLongToastForRes(R.string.phone_num_invalid);
        } else {
            getCodeView.setClickable(false);
            TaskExecutors.executeLevel2(
                    new GetSmsCodeTask(
                            globalRoamingView.getText() + phone,
                            1,
                            AccountManager2.getInstance().getUuid(),
                            sendSmsCallback),
                    new Void[0]);
        }
    }

    private void submitVerifyCode() {
        if (TextUtils.isEmpty(this.verifyCode)) {
            AppUtils.showLongToastForRes(R.string.verify_code_invalid);
        } else {
            // The captcha is checked only while its area is visible, which happens after a failed
            // request. TextUtils.equals compares characters, so the Editable can be matched
            // against the String. A mismatch stops before the bind request is sent.
            if (bitmapVerifyArea.getVisibility() == View.VISIBLE) {
                if (!TextUtils.equals(bitmapVerifyEdit.getText(), this.expectedBitmapCode)) {
                    AppUtils.showLongToastForRes(R.string.bitmap_verify_code_invalid);
                    return;
                }
            }
            TaskExecutors.executeLevel2(
                    new BindPhoneTask(
                            AccountManager2.getInstance().getUuid(),
                            globalRoamingView.getText() + phone,
                            verifyCode,
                            verifyCallback),
                    new Void[0]);
        }
    }

    /**
     * Shows the captcha area and replaces both the image and the expected text. It is called after
     * every failed SMS or bind attempt, and nothing here hides the area again.
     */
    private void refreshBitmapCode() {
        bitmapVerifyArea.setVisibility(View.VISIBLE);
        bitmapVerifyImage.setImageBitmap(CaptchaGenerator.getInstance().createCaptchaBitmap());
        expectedBitmapCode = CaptchaGenerator.getInstance().getCaptchaText();
    }

    private ResultListener<Integer> sendSmsCallback = new ResultListener<Integer>() {
        @Override
        public void onResult(Integer ret) {
            // Going by the toasts, 5013 is an invalid number, 5014 is a number already bound, and
            // 0 means the code was sent. A null or any other value is a generic failure.
            if (ret != null && (ret == 5014 || ret == 0 || ret == 5013)) {
                if (ret == 5013) {
                    AppUtils.showLongToastForRes(R.string.phone_num_invalid);
                    getCodeView.setClickable(true);
                    refreshBitmapCode();
                } else if (ret == 5014) {
                    AppUtils.showLongToastForRes(R.string.phone_has_bind);
                    getCodeView.setClickable(true);
                    refreshBitmapCode();
                } else {
                    // Clears any old code before the countdown starts. post runs the first tick at
                    // once, so the label shows 60 straight away, and clicks stay blocked until the
                    // countdown reaches 0.
                    verifyCodeEdit.setText("");
                    AppUtils.showToast(getResources().getString(R.string.phone_send_sms, phone), Toast.LENGTH_LONG);
                    countdownSeconds = 60;
                    countdownHandler.post(countdownRunnable);
                }
            } else {
                AppUtils.showLongToastForRes(R.string.phone_get_sms_failed);
                getCodeView.setClickable(true);
                refreshBitmapCode();
            }
        }

        @Override
        public void onCode(int code) {
            // The error-code path recovers the same way as a failed result.
            getCodeView.setClickable(true);
            refreshBitmapCode();
        }
    };

    private ResultListener<Integer> verifyCallback = new ResultListener<Integer>() {
        @Override
        public void onResult(Integer ret) {
            // A null result brings up a fresh captcha without showing a toast.
            if (ret == null) {
                refreshBitmapCode();
            } else if (ret == 0) {
                AppUtils.showLongToastForRes(R.string.phone_verify_success);
                // After a successful bind the cached user's phone is set to the number without its
                // country prefix, and the user is marked bound.
                MyUserInfoManager.getInstance().getUser().setPhone(phone);
                MyUserInfoManager.getInstance().getUser().setPhoneBound(true);
                finish();
            } else {
                AppUtils.showLongToastForRes(R.string.phone_verify_failed);
                refreshBitmapCode();
            }
        }

        @Override
        public void onCode(int code) {
            refreshBitmapCode();
        }
    };


    @Override
    public void finish() {
        // Zero animations remove the closing transition. This override also applies when the
        // dialog's second button or a successful bind calls finish.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The soft keyboard is hidden whenever the screen loses focus.
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown ticks, so the runnable does not update views after the screen
        // is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. It only opens the exit dialog, and a press while
        // the dialog is open does nothing here.
        if (!exitDialogShown) {
            showExitDialog();
        }
    }
}
