/*
 * Keeps one process-wide account token, persisted encrypted in a private file under a key derived
 * from a device identifier. saveToken encrypts raw JSON and writes it; loadToken reads it back
 * through readToken, parses the nested result object into a ServiceToken and caches it on the
 * singleton. Once a token is cached, later loads return it without touching the file again.
 */
package com.xiaomi.gamecenter.alipay.token;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.gamecenter.alipay.util.CryptoUtil;
import com.xiaomi.gamecenter.alipay.util.HashUtil;
import com.xiaomi.gamecenter.alipay.util.StorageUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenStore {

	/**
	 * volatile is needed for the double-checked locking in getInstance to publish a fully built
	 * instance to other threads.
	 */
	private static volatile TokenStore instance;

	private ServiceToken token;


	private TokenStore() {

	}

	public static TokenStore getInstance() {
		if (instance == null) {
			synchronized (TokenStore.class) {
				if (instance == null) {
					instance = new TokenStore();
				}
			}
		}
		return instance;
	}

	public boolean hasStoredToken(Context context) {
		return new File(context.getFilesDir(), ".huyugamepaytoken_security")
				.exists();
	}

	public boolean saveToken(Context context,
			String json) {
		return StorageUtil.saveFile(context, ".huyugamepaytoken_security",
				CryptoUtil.encrypt(deviceKey(context),
						json));
	}

	/**
	 * If decryption throws, the file is deleted so the unreadable copy is not retried, and null is
	 * returned.
	 */
	public String readToken(Context context) {
		String output = StorageUtil.readFile(context,
				".huyugamepaytoken_security");

		String result;
		try {
			result = CryptoUtil.decrypt(deviceKey(context), output);
		} catch (Exception e) {
			StorageUtil.deleteFile(context, ".huyugamepaytoken_security");
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public ServiceToken loadToken(Context context) {
		// Returns the cached token, or null when nothing is cached and no file exists.
		if (token != null || !hasStoredToken(context)) {
			return token;
		}
		String json = readToken(context);

		if (TextUtils.isEmpty(json)) {
			return token;
		}
		try {
			JSONObject response = new JSONObject(json);
			String errcode = response.optString("errcode");
			String result = response.optString("result");
			// The credentials live in a JSON string under result; both parses run before token is
			// assigned, so malformed JSON leaves token null and the next call reads the file
			// again.
			JSONObject data = new JSONObject(result);
			token = new ServiceToken();
			token.setAuthKey(data.optString("akey"));
			token.setSecretKey(data.optString("key"));
			token.setMiId(data.optString("miid"));
			token.setUid(data.optString("uid"));
			token.setToken(data.optString("t"));
			token.setSession(data.optString("session"));
			token.setOpenId(data.optString("openId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return token;
	}

	// The encryption key is derived from the Android ID, or the device ID when that is empty
	private String deviceKey(Context context) {
		String deviceId = Settings.Secure.getString(
				context.getContentResolver(), "android_id");
		if (TextUtils.isEmpty(deviceId)) {
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService("phone");
			deviceId = tManager.getDeviceId();
		}
		// The key is the hash of the identifier's bytes in the platform default charset.
		return HashUtil.hash(deviceId.getBytes());
	}
}
