/*
 * Stand-in for the Airpush ad SDK's settings (an ad service, not rebuilt): logs them, and keeps
 * those that Main logs when it is created.
 */
package com.teyxb.uodyi186615;

import android.util.Log;

public class AdConfig {
	private static final String TAG = "AdConfig";

	public enum AdType {
		overlay, smartwall, appwall, video
	}

	static int sAppId;
	static boolean sCachingEnabled;
	static int sPlacementId;

	public static void setAppId(int appId) {
		sAppId = appId;
		Log.d(TAG, "setAppId " + appId);
	}

	public static void setApiKey(String apiKey) {
		Log.d(TAG, "setApiKey " + apiKey);
	}

	public static void setAdListener(AdListener listener) {
		Log.d(TAG, "setAdListener " + listener);
	}

	public static void setCachingEnabled(boolean enabled) {
		sCachingEnabled = enabled;
		Log.d(TAG, "setCachingEnabled " + enabled);
	}

	public static void setPlacementId(int placementId) {
		sPlacementId = placementId;
		Log.d(TAG, "setPlacementId " + placementId);
	}
}
