/*
 * Mutable holder for a signed-in account's credentials, which TokenStore fills field by field from
 * the stored JSON.
 */
package com.xiaomi.gamecenter.alipay.token;

import android.text.TextUtils;

public final class ServiceToken {
	private String uid;
	private String token;
	private String session;
	private String authKey;
	private String secretKey;
	private String miId;
	private String openId;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void setMiId(String miId) {
		this.miId = miId;
	}

	/**
	 * Prefers openId and falls back to uid when openId is null or empty, e.g. openId "" and uid
	 * "42" gives "42".
	 */
	public String getAccountId() {
		return TextUtils.isEmpty(openId) ? uid : openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * The short labels match the JSON keys TokenStore reads each field from.
	 */
	@Override
	public String toString() {
		return "ServiceToken{uid='" + uid + "', t='" + token + "', session='"
				+ session + "', akey='" + authKey + "', key='" + secretKey
				+ "', miid='" + miId + "', openId='" + openId + "'}";
	}
}
