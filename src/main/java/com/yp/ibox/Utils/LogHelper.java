/*
 * Forwards debug, info and error messages to android.util.Log, each level dropping the message
 * when FeatureConfig.DEBUG_LOG is off.
 */
package com.yp.ibox.Utils;

import android.util.Log;

/**
 * The toolbox's log; silent unless FeatureConfig.DEBUG_LOG.
 */
public class LogHelper {

	public static void d(String tag, String msg) {
		if (FeatureConfig.DEBUG_LOG) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (FeatureConfig.DEBUG_LOG) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (FeatureConfig.DEBUG_LOG) {
			Log.e(tag, msg);
		}
	}
}
