package com.evteria.knights.report;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.util.DeviceInfo;
import com.evteria.knights.util.DeviceInfo2;
import com.evteria.knights.util.SystemInfo;
import com.evteria.knights.util.UnionIdManager;

import java.net.URLEncoder;

public class ReportSetup {
    public static void initCommonParams() {
        String uuid = String.valueOf(AccountManager2.getInstance().getUuid());
        String os = DeviceInfo2.buildIncremental;
        String sdkVer = DeviceInfo2.sdkVersion + "";

        String ua = null;
        try {
            // ua is URL-encoded here. fillJson encodes it a second time, while toQueryString(false)
            // sends it as it is. If encoding throws, ua stays null and is left out.
            ua = URLEncoder.encode(SystemInfo.getUserAgent(), "UTF-8");
        } catch (Exception e) {
            LogFacade.error("", e);
        }
        String version = DeviceInfo2.knightsVersionCode + "";
        String deviceId = DeviceInfo2.knightsVersionName;
        String imeiMd5 = DeviceInfo.imeiMd5;
        String macMd5 = DeviceInfo.macMd5;
        String imeiRaw = DeviceInfo.imei;
        String unionId = UnionIdManager.getUnionId();
        // Arguments are positional and must follow the parameter order of setParams.
        CommonParams.getInstance().setParams(uuid, os, ua, version, deviceId, imeiMd5, macMd5, sdkVer, imeiRaw, unionId);
    }
}
