/*
 * Bound Android service that lets other apps ask whether the signed-in user has bought them.
 * onCreate brings up storage, account, device, channel and reporting state, then initSdk starts
 * the packet channel that later requests travel over. onBind hands out one shared PurchaseBinder.
 * Its checkLicense runs a fixed sequence (network, login, caller identity, channel connection,
 * then the server CheckDownloadPay query) and stops at the first failure. Each outcome goes both
 * to the LicenseCallback and to the int return value: 0 on success, or one of the negative CODE_
 * constants.
 */
package com.evteria.knights.payment.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.mi.milink.sdk.base.Global;
import com.mi.milink.sdk.data.ClientAppInfo;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.MainHandler;
import com.evteria.knights.ChannelUtil;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.payment.LicenseCallback;
import com.evteria.knights.payment.LicenseInterface;
import com.evteria.knights.payment.request.CheckDownloadPayRequest;
import com.evteria.knights.proto.PayProto;
import com.evteria.knights.push.PushPacketHandler;
import com.evteria.knights.push.manager.PushMsgManager;
import com.evteria.knights.report.DIndexManager;
import com.evteria.knights.report.ReportManager2;
import com.evteria.knights.report.ReportSetup;
import com.evteria.knights.store.KeyValueStore;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.DeviceInfo;
import com.evteria.knights.util.DeviceInfo2;
import com.evteria.knights.util.SystemInfo;

import java.util.Locale;

public class GamePurchaseService extends Service {
    private final String TAG = GamePurchaseService.class.getSimpleName();

    /**
     * Result codes used both as the return value and as the argument to callback.onError; success
     * is 0, which none of these use.
     */
    private final int CODE_NOT_LOGIN = -1;
    private final int CODE_NOT_PURCHASED = -2;
    private final int CODE_NO_NETWORK = -3;
    private final int CODE_SERVICE_UNAVAILABLE = -4;

    /**
     * Reset and set by each checkLicense call while it polls the packet channel. It lives on the
     * service, so every call on the single binder shares it.
     */
    private boolean pushConnected;
    private ClientAppInfo clientAppInfo;

    private PurchaseBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();

        MainHandler.init(getApplicationContext());

        DaoManager.init(this);
        AccountManager2.getInstance().init();
        KeyValueStore.init(this);
        DeviceInfo.getInstance(this);
        // The channel must be loaded here, before the report manager's setChannel and before
        // initSdk, because both read ChannelUtil.getChannel.
        ChannelUtil.loadChannel();

        // report
        ReportManager2.init(this);
        ReportManager2.getInstance().setDebug(false);
        ReportManager2.getInstance().setEnabled(true);
        ReportManager2.getInstance().setAppName("knights");
        ReportManager2.getInstance().setChannel(ChannelUtil.getChannel());
        ReportSetup.initCommonParams();
        DIndexManager.getInstance().init(this);

        initSdk();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Creates the binder once and returns that same instance for every later bind.
        if (binder == null) {
            binder = new PurchaseBinder();
        }
        return binder;
    }

    private void initSdk() {
        Global.init(getApplicationContext(), buildClientAppInfo());
        PacketSender.getInstance().addPacketHandler(new PushPacketHandler());
        // the channel connects once initialized: checkLicense waits for it
        PacketSender.getInstance().initChannel();
        PushMsgManager.getInstance().init();
        KnightsApp.setupLogLevel();
    }

    /**
     * Builds the client description on first call and caches it in clientAppInfo. Channel, version
     * and locale are captured then, so a later locale change does not reach it.
     */
    private ClientAppInfo buildClientAppInfo() {
        if (clientAppInfo == null) {
            clientAppInfo = new ClientAppInfo.Builder(10010)
                    .setAppName("KNIGHTS")
                    .setPackageName("com.evteria.knights")
                    .setReleaseChannel(ChannelUtil.getChannel())
                    .setVersionName(DeviceInfo2.knightsVersionName)
                    .setVersionCode(DeviceInfo2.knightsVersionCode)
                    .setLanguageCode(Locale.getDefault().toString())
                    .setServiceProcessName("com.evteria.knights:remote")
                    .setGv("4001000")
                    .setMipushAppId("YOUR_MIPUSH_APP_ID")
                    .setMipushAppKey("YOUR_MIPUSH_APP_KEY").build();
        }
        return clientAppInfo;
    }

    /**
     * Binder implementation
     */
    class PurchaseBinder extends LicenseInterface.Stub {
        @Override
        public int checkLicense(final String packageName, final LicenseCallback callback) throws RemoteException {
            int retValue = 0;

            // Step 0: Check network
            if (!SystemInfo.isNetworkConnected(GamePurchaseService.this)) {
                retValue = CODE_NO_NETWORK;
                callback.onError(retValue);
                return retValue;
            }

            // Step 1: Check login status
            AccountManager2.getInstance().init();
            long uuid = AccountManager2.getInstance().getUuid();
            if (!AccountManager2.getInstance().isLoggedIn() || uuid <= 0) {
                retValue = CODE_NOT_LOGIN;
                callback.onError(retValue);
                return retValue;
            }

            // Step 2: check package name and sign
            String callerPkgName = getPackageManager().getNameForUid(Binder.getCallingUid());

            final String callerSignMd5 = AppUtils.getPackageSignatureMd5(callerPkgName);

            // check if push service connected
            pushConnected = false;
            // Polls up to five times, sleeping one second after each miss. An interrupt only cuts
            // a sleep short, and the loop carries on. Example: if the channel is connected on the
            // third check, the call has waited about two seconds.
            for (int i=0;  i<5;  ++i) {
                if (PacketSender.getInstance().isConnected()) {
                    pushConnected = true;
                    break;
                }
                else {
                    try {
                        Thread.sleep(1000);
                    }  catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!pushConnected) {
                retValue = CODE_SERVICE_UNAVAILABLE;
                callback.onError(retValue);
                return retValue;
            }

            CheckDownloadPayRequest request = new CheckDownloadPayRequest(uuid, DeviceInfo.imeiMd5, callerPkgName, callerSignMd5);
            PayProto.CheckDownloadPayRsp rsp = request.getResult();
            if (rsp != null) {
                LogFacade.info(TAG, "CheckDownloadPay rsp code = " + rsp.getRetCode() + " msg = " + rsp.getErrMsg());

                // A retCode of 0 means the query itself succeeded, and only then does isBuy choose
                // between success and CODE_NOT_PURCHASED. Any other retCode, or a null reply, maps
                // to CODE_SERVICE_UNAVAILABLE.
                if (rsp.getRetCode() == 0) {
                    if (rsp.getIsBuy()) {
                        callback.onSuccess();
                        retValue = 0;
                    }
                    else {
                        retValue = CODE_NOT_PURCHASED;
                        callback.onError(retValue);
                    }
                }
                else {
                    retValue = CODE_SERVICE_UNAVAILABLE;
                    callback.onError(retValue);
                }
            }
            else {
                LogFacade.info(TAG, "CheckDownloadPay rsp is null");
                retValue = CODE_SERVICE_UNAVAILABLE;
                callback.onError(retValue);
            }

            return retValue;
        }
    }
}
