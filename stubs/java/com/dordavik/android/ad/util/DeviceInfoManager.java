/*
 * Stand-in for the Dordavik ad SDK's device helper: answers whether a network is connected.
 */
package com.dordavik.android.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceInfoManager {
	private static DeviceInfoManager sManager;

	public static synchronized DeviceInfoManager getTheManager() {
		if (sManager == null) {
			sManager = new DeviceInfoManager();
		}
		return sManager;
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
