// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory. The stand-in
// WeChat is "installed" and answers each request at once the way WeChat does: it opens the app's
// <package>.wxapi.WXEntryActivity with the answer (sign-in: the device account's auth code; share:
// done), which handleIntent hands to the event handler.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {
    public static final String TEST_AUTH_CODE = "wx-code-device";

    private WXAPIFactory() {
    }

    /**
     * This stub ignores checkSignature; the WeChat SDK uses it to check the installed WeChat's
     * signing certificate.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                BaseResp resp;
                if (req instanceof SendAuth.Req) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = TEST_AUTH_CODE;
                    auth.state = ((SendAuth.Req) req).state;
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.transaction = req.transaction;
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity"));
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle bundle = intent != null ? intent.getExtras() : null;
                if (bundle == null || !bundle.containsKey("_wxapi_command_type")) {
                    return false;
                }
                BaseResp resp;
                if (bundle.getInt("_wxapi_command_type") == 1) {
                    resp = new SendAuth.Resp(bundle);
                } else {
                    resp = new SendMessageToWX.Resp();
                    resp.fromBundle(bundle);
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
