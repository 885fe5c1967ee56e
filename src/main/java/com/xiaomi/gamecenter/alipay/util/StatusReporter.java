/*
 * Runnable that sends one pay-status report. It gathers app, device and SDK details from the
 * PayClient into a parameter map, adds a JSON ext blob with package, version and local time, and
 * sends everything as the query string of a single request to a stats endpoint. Only the response
 * code is logged; any failure is printed and swallowed, and the connection is closed in finally.
 */
package com.xiaomi.gamecenter.alipay.util;

import android.text.TextUtils;

import com.evteria.gamecenter.report.util.DeviceInfo;
import com.xiaomi.gamecenter.alipay.log.StatLogger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class StatusReporter implements Runnable {
    final String packageName;
	final PayClient client;

    StatusReporter(PayClient payClient, String packageName) {
		this.client = payClient;
        this.packageName = packageName;
    }

	public void run() {
		HttpURLConnection conn = null;
		try {
			HashMap params = new HashMap();
			params.put("ac", "xmsdk");
			params.put("type", "sdkpaystatuscheck");
			params.put("ver", client.getVersion(client.context));
			params.put("appid", client.appId);

			// The hashed MAC is sent under the imei key and also passed along for the device
			// parameters.
			String mac = DeviceInfo.getHashedMac(client.context);
			params.put("imei", mac);

			client.appendDeviceParams(params, mac, client.appId);
			params.put("CID", StorageUtil.getChannelId(client.context));
			params.put("ua", BuildVersion.getUserAgent(client.context));
			params.put("jarver", "SDK_VISITOR_ALIPAY_2.1.0");

			JSONObject ext = new JSONObject();
			ext.put("packageName", packageName);
			ext.put("from", "alipay");
			ext.put("versionName", client.getVersionName(client.context));
			ext.put("localtime", System.currentTimeMillis());
			// ext goes in as JSON text, so it passes the String cast in getParameter.
			params.put("ext", ext.toString());

			String parameter = getParameter(params);
			conn = (HttpURLConnection) new URL(
					"https://stats.example/1px.gif?" + parameter)
					.openConnection();
			// Asking for the response code is what sends the request; nothing else is read from
			// the response.
			StatLogger.log(String.valueOf(conn.getResponseCode()));
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Joins key=value pairs with UTF-8 URL-encoded values, dropping entries whose value is null or
	 * empty; HashMap iteration means the pair order is not fixed.
	 */
	private String getParameter(HashMap params) {
		StringBuilder builder = new StringBuilder();
		Iterator iterator = params.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// The separator is appended even for entries skipped below
			if (builder.length() > 0) {
				builder.append("&");
			}

			if (TextUtils.isEmpty((CharSequence) entry.getValue())) {
				continue;
			}
			String encoded = (String) entry.getValue();

			builder.append((String) entry.getKey());
			builder.append("=");
			try {
				encoded = URLEncoder.encode(encoded, "UTF-8");
				builder.append(encoded);
			} catch (Exception e) {
				builder.append("");
				e.printStackTrace();
			}
		}

		return builder.toString();
	}
}
