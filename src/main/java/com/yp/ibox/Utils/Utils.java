package com.yp.ibox.Utils;

/**
 * Small helpers of the toolbox.
 */
public class Utils {

	private static long lastClickTime;

	/**
	 * Whether this click came within 800 ms of the previous one (then it is ignored).
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
