/*
 * Debounces clicks through one static timestamp shared by all callers: a call within the interval
 * after the last accepted one reports rapid and leaves the timestamp unchanged.
 */
package com.evteria.knights.util;

public class ClickThrottle {

	private static long lastTime = 0l;

	public static boolean isRapidClick() {
		return isRapidClick(300l);
	}

	public static boolean isRapidClick(long expectedInterval) {
		if (expectedInterval > 0) {
			long now = System.currentTimeMillis();
			long timeWaster = now - lastTime;
			if (timeWaster >= 0 && timeWaster < expectedInterval) {
				return true;
			}
			lastTime = now;
			return false;
		}

		return true;
	}

}
