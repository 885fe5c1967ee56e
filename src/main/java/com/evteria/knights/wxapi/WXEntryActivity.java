/*
 * Receives results from the open SDK's login and share flows and turns them into toasts, an
 * event-bus message or a share report, then closes itself. Both onCreate and onNewIntent hand the
 * launching intent to WeixinManager.handleIntent with this activity as handler, which leads to
 * onReq or onResp being called. onResp picks its action from the error code and the response type
 * (1 for login, 2 for share), and every path ends in finish().
 */
package com.evteria.knights.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.evteria.knights.R;
import com.evteria.knights.account.weixin.WeixinManager;
import com.evteria.knights.entity.ResultHolders;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.report.XmClientReport;
import com.evteria.knights.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Compared with BaseResp.getType(); a response of any other type gets no toast or event in any
     * branch.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    /**
     * Authorization code from the latest successful login response; only written in onResp.
     */
    private String code;
    private WeixinManager weixinManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weixinManager = WeixinManager.getInstance();
        if (weixinManager != null) {
            weixinManager.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogFacade.warn("WXEntryActivity", "onNewIntent");
        super.onNewIntent(intent);
        // Replaces the stored intent so the getIntent() call below reads the newly delivered one
        // rather than the one the activity was first started with.
        setIntent(intent);
        if (weixinManager != null) {
            weixinManager.handleIntent(getIntent(), this);
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {
        LogFacade.warn("WXEntryActivity", "onReq req.getType = " + baseReq.getType() + "scope =" + (baseReq instanceof SendAuth.Req ? ((SendAuth.Req) baseReq).scope : null));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Bundle bundle = new Bundle();
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp.getType() == (RETURN_MSG_TYPE_LOGIN)) {
                    AppUtils.showToastForRes(R.string.share_cancel, Toast.LENGTH_LONG);
                } else if (baseResp.getType() == (RETURN_MSG_TYPE_SHARE)) {
                    AppUtils.showToastForRes(R.string.share_deny, Toast.LENGTH_LONG);
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp.getType() == (RETURN_MSG_TYPE_LOGIN)) {
                    //取消
                    LogFacade.error("login_cancel");
                    AppUtils.showToastForRes(R.string.login_cancel, Toast.LENGTH_LONG);
                    EventBus.getDefault().post(new ResultHolders.Placeholder());
                } else if (baseResp.getType() == RETURN_MSG_TYPE_SHARE && TextUtils.isEmpty(baseResp.openId) && TextUtils.isEmpty(baseResp.transaction)) {
                    LogFacade.error("login_cancel");
                    AppUtils.showToastForRes(R.string.login_cancel, Toast.LENGTH_LONG);
                    EventBus.getDefault().post(new ResultHolders.Placeholder());
                }
                break;

            case BaseResp.ErrCode.ERR_OK:
                if (baseResp.getType() == (RETURN_MSG_TYPE_SHARE)) {
                    // Reporting happens only when WeixinManager still holds the share data; with
                    // none, the success goes unreported.
                    ShareInfo shareInfo = weixinManager.getShareData();
                    if (shareInfo != null) {
                        new XmClientReport.XmClientReportBuilder().setClient(shareInfo.client)
                                .setOrigin(shareInfo.origin)
                                .setDetail(shareInfo.detail)
                                .build().send();
                    }
                }
                if (baseResp.getType() == (RETURN_MSG_TYPE_LOGIN)) {
                    // The generic response is copied into a bundle and rebuilt as SendAuth.Resp to
                    // read its code and state fields.
                    baseResp.toBundle(bundle);
                    final SendAuth.Resp resp = new SendAuth.Resp(bundle);
                    code = resp.code;
                    String state = resp.state;
                    LogFacade.warn("WXEntryActivity", "mCode=" + code + " state:" + state);
                    // Posts the code to event-bus subscribers; the other fields of the snapshot
                    // are left null.
                    ResultHolders.TaskSnapshot taskSnapshot = new ResultHolders.TaskSnapshot(1, 1, null, null, null, code, null);
                    EventBus.getDefault().post(taskSnapshot);
                }
                break;

            default:
                if (baseResp.getType() == (RETURN_MSG_TYPE_LOGIN)) {
                    AppUtils.showToastForRes(R.string.login_unknown, Toast.LENGTH_LONG);
                } else if (baseResp.getType() == (RETURN_MSG_TYPE_SHARE)) {
                    AppUtils.showToastForRes(R.string.share_unknown, Toast.LENGTH_LONG);
                }
                break;
        }

        // Runs after every branch, so the activity closes once a single response has been handled.
        finish();
    }
}
