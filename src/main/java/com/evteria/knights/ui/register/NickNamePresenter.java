/*
 * Drives the nickname-and-sex registration screen. It enables the complete button only when both a
 * name and a sex are present, validates the name on submit, then sends the profile through
 * SetUserInfoTask. When a head image path exists and the channel is not "TEST", UploadPhotoTask
 * runs first and its listener submits the profile, with the avatar time when the upload succeeds.
 * An invite code needs the phone-state permission, so a missing grant opens a dialog before
 * anything is sent. The last submitted nickname, sex and invite code are kept in fields so that
 * dialog retries and upload callbacks can resubmit them.
 */
package com.evteria.knights.ui.register;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evteria.knights.BaseContext;
import com.evteria.knights.ChannelUtil;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountEventPoster;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.ui.UsageStatsDialogActivity;
import com.evteria.knights.ui.friendinvite.manager.InvitedFriendTaskManager;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.DeviceInfo;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.util.TaskExecutors;

public class NickNamePresenter extends BaseContext {
    /**
     * Kept so releaseTasks can cancel an upload that is still running when the screen goes away.
     */
    private UploadPhotoTask uploadTask;
    /**
     * Set by registerUser and read back by the upload listener and the retry dialogs, so they
     * resubmit exactly what was last sent.
     */
    private String nickName;
    private int sex;
    private PersonalProfileView view;
    private String referrer;//介绍人
    private boolean nickNameFilled;
    /**
     * Raw RadioGroup id; it becomes a sex value only at submit, through view.sexFromRadioId.
     */
    private int selectedSexId;
    private boolean sexChosen;
    /**
     * Set when the user is sent to the app permission screen; checkPendingPermission consumes it.
     */
    private boolean permissionPending;
    private int loginType;
    private SetUserInfoTask setUserInfoTask;

    public NickNamePresenter(Context context, PersonalProfileView view) {
        super(context);
        this.view = view;
    }

    /**
     * Handles the finished SetUserInfoTask. onResult only sees retCode 0, while onCode sees server
     * codes and -2001 for a missing response. Both hide the loading view and re-enable the
     * complete button.
     */
    private SetUserInfoListener setUserInfoListener = new SetUserInfoListener() {
        @Override
        public void onResult(SetUserInfoResult result) {
            view.hideLoading();
            if (result != null) {
                // Status 1 shows the invite tip instead of the login-success toast. The screen
                // finishes either way.
                if (result.getStatus() == 1) {
                    AppUtils.showLongToastForRes(R.string.invite_imei_exist_tip);
                } else {
                    AppUtils.showToastForRes(R.string.login_success, Toast.LENGTH_LONG);
                }
                view.finish();
                view.setCompleteEnabled(true);

                // A returned user goes to the invited-friend manager under the current uuid.
                // Otherwise the usage-stats and phone-bind screens open when still needed, the
                // usage-stats one without a transition animation.
                if (result.getUser() != null) {
                    InvitedFriendTaskManager.getInstance().saveFollowUser(AccountManager2.getInstance().getUuid(), result.getUser());
                } else {
                    if (!PermissionHelper.hasUsageStatsPermission(context)) {
                        LaunchUtils.startActivity(context, new Intent(context, UsageStatsDialogActivity.class));
                        ((Activity) context).overridePendingTransition(0, 0);

                    }
                    if (!AppSettings.getInstance().isPhoneBound()) {
                        LaunchUtils.startActivity(context, new Intent(context, PhoneBindActivity.class));

                    }
                }
                // Posted after every successful submit, whichever branch ran above.
                AccountEventPoster.postChange(2);
            }
        }

        @Override
        public void onCode(int retCode) {
            view.setCompleteEnabled(true);
            view.hideLoading();
            // retCode 5411 shows a dialog instead of an inline tip, and its first button resubmits
            // without an invite code.
            if (retCode == 5411) {//邀请码错误
                DialogHelper.showSimpleDialogRes(context, R.string.invite_code_invalid,
                        R.string.invite_code_login, R.string.invite_code_retry, dialogListener);
            } else {
                String errorMessage;
                // 5405 and 5406 each pick their own nickname tip. Any other code, including -2001
                // for a missing response, shows the generic register error under the name field.
                switch (retCode) {
                    case 5405:
                        errorMessage = context.getString(R.string.nick_name_repeat);
                        break;
                    case 5406:
                        errorMessage = context.getString(R.string.nick_name_long);
                        break;
                    default:
                        errorMessage = context.getString(R.string.register_error);
                        break;
                }
                view.setNickNameTips(errorMessage);
                view.setNickNameTipsVisibility(View.VISIBLE);
            }
        }
    };

    private BaseDialog.DialogClickListener dialogListener = new BaseDialog.DialogClickListener() {
        @Override
        public void onFirst() {
            // Calls registerUser with a null invite code, so the permission check is skipped and
            // the profile is sent again with the current head image URL.
            registerUser(nickName, AccountManager2.getInstance().getHeadImgUrl(), sex, null);
        }

        @Override
        public void onSecond() {

        }

        @Override
        public void onDismissed() {

        }
    };


    /**
     * Both outcomes still submit the profile. A failed photo upload only means no avatar time is
     * set.
     */
    private final UploadPhotoTask.UploadListener uploadListener = new UploadPhotoTask.UploadListener() {
        @Override
        public void onUploadFailed(int requestType) {
            // Same submit as on success but without setHeadImgTs, so the task sends headImgTs 0
            // and the cached avatar is left unchanged.
            setUserInfoTask = new SetUserInfoTask();
            setUserInfoTask.setListener(setUserInfoListener);
            setUserInfoTask.setNickName(nickName);
            setUserInfoTask.setSex(sex);
            setUserInfoTask.setInviteCode(referrer);
            String imeiMd5 = DeviceInfo.imeiMd5;
            setUserInfoTask.setImei(imeiMd5);
            TaskExecutors.executeLevel2(setUserInfoTask, new Void[0]);
        }

        @Override
        public void onUploadSucceeded(int requestType, String thumbUrl) {
            setUserInfoTask = new SetUserInfoTask();
            setUserInfoTask.setListener(setUserInfoListener);
            // Takes the avatar time after the single underscore, e.g. "abc_12345" gives 12345.
            // "a_b_1" splits into three parts and is ignored, and so is a non-numeric tail.
            if (!TextUtils.isEmpty(thumbUrl) && thumbUrl.contains("_")) {
                String[] thumbUrlParts = thumbUrl.split("_");
                if (thumbUrlParts != null && thumbUrlParts.length == 2) {
                    String headImgTsStr = thumbUrlParts[1];
                    if (AppUtils.isInteger(headImgTsStr)) {
                        setUserInfoTask.setHeadImgTs(Long.parseLong(headImgTsStr));
                    }
                }
            }

            setUserInfoTask.setNickName(nickName);
            setUserInfoTask.setSex(sex);
            setUserInfoTask.setInviteCode(referrer);
            String imeiMd5 = DeviceInfo.imeiMd5;
            setUserInfoTask.setImei(imeiMd5);
            TaskExecutors.executeLevel2(setUserInfoTask, new Void[0]);

        }
    };


    /**
     * Only whether the text is empty matters here; the name is validated later in
     * onNickNameSubmit. A non-empty edit also hides any earlier name tip.
     */
    public void onNickNameChanged(Editable s) {
        boolean fill;
        if (s != null && !TextUtils.isEmpty(s.toString())) {
            LogFacade.error("afterTextChanged text=" + s.toString());
            view.setNickNameTipsVisibility(View.GONE);
            fill = true;
        } else {
            fill = false;
        }
        this.nickNameFilled = fill;
        updateSubmitState();
    }

    /**
     * Any check counts as a choice, and the id is stored unconverted.
     */
    public void onSexChanged(RadioGroup radioGroup, int checkedId) {
        this.selectedSexId = checkedId;
        this.sexChosen = true;
        updateSubmitState();
    }

    /**
     * Checks run in order: null or blank, more than 12 chars, then not alphanumeric, and each
     * shows its own tip. For example, "   " trims to empty and gets the empty tip, and a 13-char
     * name gets the length tip even if it holds symbols. Only a name that passes all three is
     * registered, with the recruit text as the invite code. The complete button then stays
     * disabled until a callback re-enables it.
     */
    public void onNickNameSubmit(Editable nameText) {
        if (null == nameText) {
            view.setNickNameTips(context.getString(R.string.nick_name_empty));
            view.setNickNameTipsVisibility(View.VISIBLE);
        } else {
            String textName = nameText.toString();
            if (!TextUtils.isEmpty(textName) && !TextUtils.isEmpty(textName.trim())) {
                if (textName.length() > 12) {
                    view.setNickNameTips(context.getString(R.string.nick_name_long_num));
                    view.setNickNameTipsVisibility(View.VISIBLE);
                } else if (!AppUtils.isAlphaNumeric(textName)) {
                    view.setNickNameTips(context.getString(R.string.nick_name_invalid));
                    view.setNickNameTipsVisibility(View.VISIBLE);
                } else {
                    int sex = view.sexFromRadioId(selectedSexId);
                    registerUser(textName, AccountManager2.getInstance().getHeadImgUrl(), sex, view.getRecruitText());
                    view.setCompleteEnabled(false);
                }
            } else {
                view.setNickNameTips(context.getString(R.string.nick_name_empty));
                view.setNickNameTipsVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tells setNickNameText whether the string is a hint or a real name; NAME is 1 and HINT is 2.
     */
    public static class HintType {
        static int HINT = 2;
        static int NAME = 1;
    }

    /**
     * Prefills the screen from extras. An empty or missing nickname shows the input hint instead.
     * Sex is applied only when it is 1 or 2, so the default -2 or any other value leaves it
     * unchosen.
     */
    public void loadFromIntent(Intent intent) {
        if (intent != null) {
            String name = intent.getStringExtra("account_nickname");
            int sex = intent.getIntExtra("account_sex", -2);
            if (TextUtils.isEmpty(name)) {
                view.setNickNameText(HintType.HINT, context.getString(R.string.register_input_nick_name));
            } else {
                view.setNickNameText(HintType.NAME, name);
            }

            if (sex == 1
                    || sex == 2) {
                view.setSex(sex);
                this.sexChosen = true;
            }

            loginType = intent.getIntExtra("login_type", -1);
            updateSubmitState();
        }
    }

    /**
     * Takes one of three paths in order. An invite code without READ_PHONE_STATE granted asks for
     * the permission first. Otherwise, a non-empty head image path outside the "TEST" channel is
     * uploaded and the upload listener submits. Otherwise, the profile is submitted right away.
     * The arguments are stored in fields first, so every later path resubmits the same values.
     */
    private void registerUser(final String userName, final String headImgPath, final int sex, final String inviteCode) {
        this.nickName = userName;
        this.sex = sex;
        this.referrer = inviteCode;

        if (!TextUtils.isEmpty(this.referrer)
                && PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            DialogHelper.showSimpleDialogRes(context, R.string.permission_invite_message, R.string.open_now,
                    R.string.give_up, new BaseDialog.DialogClickListener() {
                        // onDismissed also follows a button; after giving up the request is running.
                        private boolean gaveUp;

                        @Override
                        public void onFirst() {
                            // The flag lets checkPendingPermission act once the user returns from
                            // the settings screen, and the button is re-enabled so they can submit
                            // again.
                            permissionPending = true;
                            Intent intent = AppUtils.getAppPermIntent((Activity) context);
                            LaunchUtils.startActivityWithReport(context, intent, false);
                            view.setCompleteEnabled(true);
                        }

                        @Override
                        public void onSecond() {
                            gaveUp = true;
                            // Passing a null invite code skips the permission branch on this
                            // second call, so registration continues without the referrer.
                            registerUser(nickName, headImgPath, NickNamePresenter.this.sex, null);
                        }

                        @Override
                        public void onDismissed() {
                            if (!gaveUp) {
                                view.setCompleteEnabled(true);
                            }
                        }
                    });
        } else if (!TextUtils.isEmpty(headImgPath) &&
                !TextUtils.equals(ChannelUtil.getChannel(), "TEST")) {
            // Request type 1 comes back in both upload callbacks, which do not read it.
            uploadTask = new UploadPhotoTask();
            uploadTask.setCallback(uploadListener);
            uploadTask.setRequestType(1);
            uploadTask.setPhotoPath(headImgPath);
            // Loading is shown only on this path; setUserInfoListener hides it when the submit
            // finishes.
            view.setNickNameTipsVisibility(View.GONE);
            view.showLoading();
            TaskExecutors.executeLevel2(uploadTask, new Void[0]);

        } else {
            // The direct submit leaves headImgTs at 0, so no avatar time is sent.
            setUserInfoTask = new SetUserInfoTask();
            setUserInfoTask.setNickName(userName);
            setUserInfoTask.setSex(sex);
            String imeiMd5 = DeviceInfo.imeiMd5;
            setUserInfoTask.setImei(imeiMd5);
            setUserInfoTask.setInviteCode(inviteCode);
            setUserInfoTask.setListener(setUserInfoListener);
            TaskExecutors.executeLevel2(setUserInfoTask, new Void[0]);
        }
    }


    /**
     * Both flags are required. For example, a sex prefilled from the intent with an empty name
     * still leaves the button disabled.
     */
    private void updateSubmitState() {
        if (nickNameFilled && sexChosen) {
            view.setCompleteEnabled(true);
        } else {
            view.setCompleteEnabled(false);
        }
    }


    /**
     * An upload is cancelled, with interruption, only while it is RUNNING. If user info was never
     * loaded, the account is cleared and status 2 is posted.
     */
    public void releaseTasks() {
        if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
            uploadTask.cancel(true);
            uploadTask = null;
        }
        if(!MyUserInfoManager.getInstance().isUserLoaded()){
            // user info was never loaded: log out again
            AccountManager2.getInstance().clearAccount();
            AccountEventPoster.postStatus(2);
        }
    }

    /**
     * Calls DeviceInfo.getInstance with this context once after the permission screen, then clears
     * the flag so later calls do nothing.
     */
    public void checkPendingPermission() {
        if (permissionPending) {
            DeviceInfo.getInstance(context);
            permissionPending = false;
        }
    }
}
