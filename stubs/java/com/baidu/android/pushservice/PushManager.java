/*
 * Stand-in for the Baidu push SDK (a server that commands devices, not rebuilt): keeps and logs what
 * it is given. Its broadcasts to the app's push receiver are sent by the host (a test or a run).
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PushManager {
	private static final String TAG = "PushManager";
	private static final Map<Integer, CustomPushNotificationBuilder> sBuilders = new HashMap<Integer, CustomPushNotificationBuilder>();
	private static int sLoginType;
	private static String sApiKey;

	public static void startWork(Context context, int loginType, String apiKey) {
		sLoginType = loginType;
		sApiKey = apiKey;
		Log.d(TAG, "startWork for " + context.getPackageName() + ", login type " + sLoginType
				+ ", api key " + sApiKey);
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		sBuilders.put(id, builder);
		Log.d(TAG, "setNotificationBuilder " + id + ": " + builder);
	}
}
