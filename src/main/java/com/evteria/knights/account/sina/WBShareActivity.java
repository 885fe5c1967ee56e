/*
 * Hosts the Weibo share round trip in an activity that shows no enter or exit animation. onCreate
 * builds a WeiboShareHelper, and onNewIntent passes each incoming intent to it. The helper calls
 * back onResponse, which shows the result as a toast and finishes the activity. A second onResume
 * before the activity has finished is treated as a cancel.
 */
package com.evteria.knights.account.sina;

import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.util.AppUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WBShareActivity extends BaseActivity implements IWeiboHandler.Response {
    private final String TAG = WBShareActivity.class.getSimpleName();
    private WeiboShareHelper shareHelper;
    private int resumeCount = 0;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogFacade.error(TAG, "onCreate savedInstanceState =" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Passing zero for both animation ids turns the transition off; onDestroy does the same
        // for the exit.
        overridePendingTransition(0,0);
        shareHelper = new WeiboShareHelper(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogFacade.error(TAG, "onNewIntent intent =" + intent);
        super.onNewIntent(intent);
        if (shareHelper != null) {
            // handled says whether the helper recognised the intent as a Weibo response; it is
            // only logged.
            boolean handled = shareHelper.handleIntent(intent, this);
            LogFacade.error(TAG, "flag =" + handled);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        LogFacade.error(TAG, " onResponse");
        // errCode 0, 1 and 2 show the success, cancel and failure toasts; any other code shows
        // nothing, but the activity still finishes.
        switch (baseResponse.errCode) {
             //分享成功     
            case 0: {
                AppUtils.showLongToastForRes(R.string.share_success);
                break;
            }
            case 1:
                AppUtils.showLongToastForRes(R.string.share_cancel);
                break;
            case 2:
                AppUtils.showLongToastForRes(R.string.share_failed);
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    protected void onResume() {
        LogFacade.error(TAG, "onResume");
        super.onResume();
        // The first resume follows onCreate, so only a later one (count 2 or more) closes the
        // activity with a cancel toast.
        resumeCount++;
        if (resumeCount > 1) {
            AppUtils.showLongToastForRes(R.string.share_cancel);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        LogFacade.error(TAG, "onDestroy");
        super.onDestroy();
        overridePendingTransition(0,0);
        executor.shutdown();
    }
}
