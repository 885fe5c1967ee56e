/*
 * Maps callbacks to numeric IDs held in one static map, so code can pass a number around and later
 * take the callback back.
 */
package com.xiaomi.gamecenter.alipay.token;

import com.xiaomi.gamecenter.alipay.AlipayCallback;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class RequestRegistry implements Serializable {

	private static AtomicLong idCounter = new AtomicLong();
	private static Map pending = Collections.synchronizedMap(new HashMap());

	public static long register(AlipayCallback callback) {
		long id;
		// A null callback is never stored and gets 0; stored IDs start at 1 because the counter
		// increments before use, so 0 never names a stored callback.
		if (callback == null) {
			id = 0L;
		} else {
			id = idCounter.incrementAndGet();
			pending.put(id, callback);
		}
		return id;
	}

	/**
	 * Removes while returning, so a second take with the same ID yields null.
	 */
	public static AlipayCallback take(long id) {
		return (AlipayCallback) pending.remove(id);
	}
}
