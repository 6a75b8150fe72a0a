/*
 * Stand-in for the iinmobi ad SDK (an ad service, not rebuilt): shows no ad, logs what it was asked.
 */
package com.iinmobi.adsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AdSdk {
	private static final String TAG = "AdSdk";
	private static AdSdk sInstance;
	private String mPub;
	private int mLocationQuantity;

	public static synchronized AdSdk getInstance() {
		if (sInstance == null) {
			sInstance = new AdSdk();
		}
		return sInstance;
	}

	public void start(Context context) {
		Log.d(TAG, "start for " + context.getPackageName());
	}

	public void setPub(String pub) {
		mPub = pub;
		Log.d(TAG, "setPub " + pub);
	}

	public void setLocationQuantity(int quantity) {
		mLocationQuantity = quantity;
		Log.d(TAG, "setLocationQuantity " + quantity);
	}

	public void activityStart(Activity activity) {
		Log.d(TAG, "activityStart " + activity.getClass().getName() + " (pub " + mPub + ", "
				+ mLocationQuantity + " locations): no smart wall shown");
	}
}
