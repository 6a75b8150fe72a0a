/*
 * Answers two connectivity questions from ConnectivityManager: whether any network is connected,
 * and whether Wi-Fi is.
 */
package com.yp.ibox.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network, or a connected Wi-Fi.
 */
public class NetworkUtils {

	public static boolean isNetworkAvaialble(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null means no default network; isConnected excludes one still connecting.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiNetworkAvaialble(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks Wi-Fi even when another network is active; null where Wi-Fi is unsupported.
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
}
