package com.evteria.knights.ui.register;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.account.user.UserInfoRemote;
import com.evteria.knights.model.User;
import com.evteria.knights.proto.UserProto;

/**
 * Sends profile fields and maps the response to SetUserInfoResult. Unset fields stay 0 or null.
 */
public class SetUserInfoTask extends AsyncTask<Void, Void, SetUserInfoResult> {
    private long userId;
    private String inviteCode;
    private String nickName;
    private int sexValue;
    private String signature;
    private String photoUrl;
    private String birthday;
    private SetUserInfoListener listener;

    public void setListener(SetUserInfoListener listener) {
        this.listener = listener;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sexValue = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    protected SetUserInfoResult doInBackground(Void... params) {
        return submitUserInfo(params);
    }

    @Override
    protected void onPostExecute(SetUserInfoResult setUserInfoResult) {
        notifyResult(setUserInfoResult);
    }

    /**
     * Runs off the main thread. A null response yields a null result. A non-zero retCode yields a
     * result with only retCode set.
     */
    protected SetUserInfoResult submitUserInfo(Void... params) {
        UserProto.SetUserInfoRsp setUserInfoRsp = UserInfoRemote.uploadUserInfo(inviteCode,
                userId, nickName, sexValue, signature, photoUrl, birthday);
        SetUserInfoResult ret = null;
        if (setUserInfoRsp == null) {
            ret = null;
        } else {
            ret = new SetUserInfoResult();
            ret.retCode = setUserInfoRsp.getRetCode();
            if (setUserInfoRsp.getRetCode() == 0) {
                // On success, the cached user is updated in place or created. Only non-empty
                // strings and a non-zero userId (the avatar time) or sex overwrite it, while uid is
                // always set. inviteCode carries the cover photo, as sent in uploadUserInfo.
                User user = MyUserInfoManager.getInstance().getUser();
                if (user == null) {
                    user = new User();
                }
                user.setUid(com.evteria.knights.account.AccountManager2.getInstance().getUuid());
                if (userId != 0) {
                    user.setAvatar(userId);
                }
                if (!TextUtils.isEmpty(nickName)) {
                    user.setNickName(nickName);
                }
                if (!TextUtils.isEmpty(signature)) {
                    user.setSignature(signature);
                }
                if (sexValue != 0) {
                    user.setSex(sexValue);
                }
                if (!TextUtils.isEmpty(inviteCode)) {
                    user.setCoverPhoto(inviteCode);
                }

                MyUserInfoManager.getInstance().updateUser(user);
                // ret.user stays null when the response has no user info. The presenter branches
                // on this.
                if (setUserInfoRsp.hasUserInfo()) {
                    ret.user = new User(setUserInfoRsp.getUserInfo());
                }
                ret.status = setUserInfoRsp.getStatus();
            }
        }
        return ret;
    }

    /**
     * Exactly one listener call per result: -2001 for no response, the server code when it is
     * non-zero, otherwise onResult.
     */
    protected void notifyResult(SetUserInfoResult result) {
        super.onPostExecute(result);
        if (result == null) {
            if (listener != null) {
                listener.onCode(-2001);
            }
        } else if (result.getRetCode() != 0) {
            if (listener != null) {
                listener.onCode(result.getRetCode());
            }
        } else {
            if (listener != null) {
                listener.onResult(result);
            }

        }
    }
}
