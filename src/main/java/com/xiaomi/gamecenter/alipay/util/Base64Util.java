/*
 * URL-safe Base64 codec that emits no line breaks and writes padding as dots instead of equals
 * signs.
 */
package com.xiaomi.gamecenter.alipay.util;

import android.util.Base64;

public final class Base64Util {
	public static String encode(byte[] val) {
		String base64String = Base64.encodeToString(val, Base64.URL_SAFE | Base64.NO_WRAP );

		return base64String.replaceAll("=", ".");
	}

	public static byte[] decode(String encodedString ) {
		return Base64.decode( encodedString, Base64.URL_SAFE );
	}
}
