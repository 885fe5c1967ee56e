/*
 * Entry point for QQ wallet payments. init builds a single instance whose constructor sets up
 * config, settings, analytics and SDK state, and pay launches HyQQWappayActivity with the app and
 * order details. pay registers the callback in CallbackRegistry and stores the returned number as
 * the app info timestamp instead of putting the callback in the bundle. If neither QQ nor QQ WAP
 * payment is available, pay reports failure -713 directly and starts nothing.
 */
package com.xiaomi.gamecenter.qqwap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.gamecenter.qqwap.error.ErrorCodes;
import com.xiaomi.gamecenter.qqwap.config.PaySettings;
import com.xiaomi.gamecenter.qqwap.config.SdkConfig;
import com.xiaomi.gamecenter.qqwap.util.BuildVersion;
import com.xiaomi.gamecenter.qqwap.util.QqPayChecker;
import com.xiaomi.gamecenter.qqwap.util.SdkInitializer;
import com.xiaomi.gamecenter.qqwap.token.CallbackRegistry;
import com.xiaomi.gamecenter.qqwap.token.PayAppInfo;
import com.xiaomi.gamecenter.qqwap.model.QqWapOrderInfo;
import com.xiaomi.gamecenter.qqwap.analytics.Analytics;

public class HyQQPay {

	private static volatile HyQQPay instance;
	private String appId;
	private String appKey;
	private Context context;

	/**
	 *  调用支付接口前需要先进行初始化
	 *
	 * @param context 一般传入THE Application的context
	 * @param appId 支付后台的appId
	 * @param appKey 支付后台的appKey
	 */
	public static void init(Context context, String appId, String appKey) {
		// Only the first call builds the instance; later calls, even with a different ID or key,
		// are ignored.
		if (instance == null) {
			BuildVersion.init(context.getApplicationContext());
			instance = new HyQQPay(context, appId, appKey);
		}
	}

	/**
	 * 初始化后才能调用本方法
	 */
	public static HyQQPay getInstance() {
		if (instance == null) {
			throw new IllegalStateException("please HyQQPay.init() in application before use this method");
		}
        return instance;
	}

	public HyQQPay(Context context, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
		this.context = context;
		// SdkConfig must be initialised before its instance is fetched and loaded.
		SdkConfig.init(context, appId);
		SdkConfig.getInstance().load();
		PaySettings.init(context);
		Analytics.init(context);
		SdkInitializer.init(context);
	}

	/**
	 * 启动支付
	 *
	 * @param activity 需要activity 是因为拉起qqpay时，需要用到activity
	 * @param purchase 支付信息
	 * @param callback 支付结果回调
	 */
	public void pay(final Activity activity, final QqWapOrderInfo purchase, final PayCallback callback) {
		SdkConfig.getInstance().prepare();

		Intent intent = new Intent(activity, HyQQWappayActivity.class);
		PayAppInfo appinfo = new PayAppInfo();
		appinfo.setAppId(appId);
		appinfo.setAppKey(appKey);

		long timestamp = CallbackRegistry
				.register(callback);

		appinfo.setTimestamp(timestamp);

		// Fails only when both checks are false; either an installed QQ or WAP support is enough
		// to go on.
		if (!QqPayChecker.isQqInstalled(context) && !QqPayChecker.isQqWapSupported(context)) {
			callback.onFailure(-713,
					ErrorCodes.messages.get(Integer.valueOf(-713)));
			return;
		}

		// Exactly one channel, QPAY, is set; the activity shows its fragment only when the list
		// contains QPAY.
		String[] types = new String[1];
		types[0] = "QPAY";
		appinfo.setChannels(types);

		// The app info and order are nested in one bundle under _bundle, which the activity reads
		// back by the same keys.
		Bundle bundle = new Bundle();
		bundle.putSerializable("_appinfo", appinfo);
		bundle.putSerializable("_purchase", purchase);
		intent.putExtra("_bundle",bundle);
		activity.startActivity(intent);
	}
}
