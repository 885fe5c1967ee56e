/*
 * Submits profile fields off the main thread and reports the outcome to a listener. The setters
 * are called before execute, doInBackground sends the fields with UserInfoRemote.uploadUserInfo,
 * and onPostExecute hands the outcome to the listener. Unset fields go out as their defaults: null
 * strings, and 0 for headImgTs and sex. On retCode 0, the cached user in MyUserInfoManager is
 * merged with what was sent. A null response becomes onCode(-2001), any non-zero retCode goes to
 * onCode, and only retCode 0 reaches onResult.
 */
package com.evteria.knights.ui.register;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.account.user.UserInfoRemote;
import com.evteria.knights.model.User;
import com.evteria.knights.proto.UserProto;

public class SetUserInfoTask extends AsyncTask<Void, Void, SetUserInfoResult> {
    private long headImgTs;
    private String coverPhoto;
    private String nickName;
    private int sexValue;
    private String signature;
    private String imei;
    private String inviteCode;
    /**
     * Optional; with no listener set, the outcome is dropped.
     */
    private SetUserInfoListener listener;

    public void setListener(SetUserInfoListener listener) {
        this.listener = listener;
    }

    public void setHeadImgTs(long headImgTs) {
        this.headImgTs = headImgTs;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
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

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    @Override
    protected SetUserInfoResult doInBackground(Void... params) {
        // Runs on a background thread, so the network call and cache update in submitUserInfo stay
        // off the main thread.
        return submitUserInfo(params);
    }

    @Override
    protected void onPostExecute(SetUserInfoResult setUserInfoResult) {
        notifyResult(setUserInfoResult);
    }

    /**
     * Returns null only when the remote call gives no response. Otherwise it returns a result
     * whose user and status stay unset unless retCode is 0.
     */
    protected SetUserInfoResult submitUserInfo(Void... params) {
        UserProto.SetUserInfoRsp setUserInfoRsp = UserInfoRemote.uploadUserInfo(coverPhoto,
                headImgTs, nickName, sexValue, signature, imei, inviteCode);
        SetUserInfoResult ret = null;
        if (setUserInfoRsp == null) {
            ret = null;
        } else {
            ret = new SetUserInfoResult();
            ret.retCode = setUserInfoRsp.getRetCode();
            if (setUserInfoRsp.getRetCode() == 0) {
                // On success, the cached user is updated in place or created. Only non-empty
                // strings and a non-zero headImgTs (the avatar time) or sex overwrite it, while uid
                // is always set.
                User user = MyUserInfoManager.getInstance().getUser();
                if (user == null) {
                    user = new User();
                }
                user.setUid(com.evteria.knights.account.AccountManager2.getInstance().getUuid());
                if (headImgTs != 0) {
                    user.setAvatar(headImgTs);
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
                if (!TextUtils.isEmpty(coverPhoto)) {
                    user.setCoverPhoto(coverPhoto);
                }

                MyUserInfoManager.getInstance().updateUser(user);
                // This user is built from the response's own user info, separate from the cached
                // user updated above. It stays null when the response has none.
                if (setUserInfoRsp.hasUserInfo()) {
                    ret.user = new User(setUserInfoRsp.getUserInfo());
                }
                ret.status = setUserInfoRsp.getStatus();
            }
        }
        return ret;
    }

    /**
     * Called from onPostExecute on the main thread, so listeners may update views directly.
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
