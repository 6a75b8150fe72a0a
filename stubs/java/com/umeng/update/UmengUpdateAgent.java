/*
 * Stand-in for the Umeng update SDK (a server-side service, not rebuilt). The answer is posted to
 * the main looper, as the listener may be set after the check is asked for: status 1 (no update)
 * when the device has a connected network, 3 (time out) when it has not.
 */
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static UmengUpdateListener sListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void update(Context context) {
		check(context, "update");
	}

	public static void forceUpdate(Context context) {
		check(context, "forceUpdate");
	}

	private static void check(Context context, String how) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		final int status = (info != null && info.isConnected()) ? 1 : 3;
		Log.d(TAG, how + " for " + context.getPackageName() + ", status " + status);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener != null) {
					sListener.onUpdateReturned(status, status == 1 ? new UpdateResponse() : null);
				}
			}
		});
	}
}
