/*
 * Stand-in for the Baidu push SDK's settings: keeps and logs the debug mode.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushSettings {
	private static boolean sDebugMode;

	public static void enableDebugMode(Context context, boolean debug) {
		sDebugMode = debug;
		Log.d("PushSettings", "enableDebugMode " + sDebugMode);
	}
}
