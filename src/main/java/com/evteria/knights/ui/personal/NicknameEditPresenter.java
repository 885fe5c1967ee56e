/*
 * Checks and saves the user's signature text through a SetUserInfoTask, then reports the outcome
 * with toasts. saveSignature rejects null, empty or whitespace-only input before any request is
 * made. The task reports back through saveCallback, which closes the hosting activity only on a
 * zero return code.
 */
package com.evteria.knights.ui.personal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evteria.knights.BaseContext;
import com.evteria.knights.R;
import com.evteria.knights.ui.register.SetUserInfoListener;
import com.evteria.knights.ui.register.SetUserInfoResult;
import com.evteria.knights.ui.register.SetUserInfoTask;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.TaskExecutors;

public class NicknameEditPresenter extends BaseContext {
    public NicknameEditPresenter(Context context) {
        super(context);
    }

    public void saveSignature(String signature) {

        // 判断新的签名是否为空
        if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(signature.trim())) {
            AppUtils.showToastForRes(R.string.edit_empty, Toast.LENGTH_LONG);
            return;
        }

        SetUserInfoTask saveRequest = new SetUserInfoTask();
        saveRequest.setSignature(signature);
        saveRequest.setListener(saveCallback);
        TaskExecutors.executeLevel2(saveRequest);
    }

    private SetUserInfoListener saveCallback = new SetUserInfoListener() {
        @Override
        public void onResult(SetUserInfoResult result) {
            // Only retCode 0 counts as success, and a null result counts as a failure. The cast
            // requires context to be an Activity.
            if (result != null && result.getRetCode() == 0) {
                AppUtils.showToastForRes(R.string.edit_success, Toast.LENGTH_LONG);
                ((Activity) context).finish();

            } else {
                AppUtils.showToastForRes(R.string.edit_fail,Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onCode(int retCode) {
            AppUtils.showToastForRes(R.string.edit_fail, Toast.LENGTH_LONG);
        }
    };
}
