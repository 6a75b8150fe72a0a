/*
 * Stand-in for the Dordavik ad SDK's debug helper: writes to the log.
 */
package com.dordavik.android.ad.util;

import android.util.Log;

public class UtilTools {
	private static final String TAG = "Dordavik";

	public static void debugLog(String message) {
		Log.d(TAG, message);
	}

	public static void debugLog(String tag, String message) {
		Log.d(tag, message);
	}
}
