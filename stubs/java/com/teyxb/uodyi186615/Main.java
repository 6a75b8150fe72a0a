/*
 * Stand-in for the Airpush ad SDK (an ad service, not rebuilt): shows no ad, logs what it was asked.
 */
package com.teyxb.uodyi186615;

import android.app.Activity;
import android.util.Log;

import com.teyxb.uodyi186615.AdConfig.AdType;

public class Main {
	private static final String TAG = "AirpushMain";

	public Main(Activity activity) {
		Log.d(TAG, "created for " + activity.getClass().getName() + ", app id " + AdConfig.sAppId
				+ ", placement " + AdConfig.sPlacementId + ", caching " + AdConfig.sCachingEnabled);
	}

	public void start360BannerAd(Activity activity) {
		Log.d(TAG, "start360BannerAd in " + activity.getClass().getName() + ": no ad shown");
	}

	public void startInterstitialAd(AdType adType) {
		Log.d(TAG, "startInterstitialAd " + adType + ": no ad shown");
	}

	public void showCachedAd(AdType adType) {
		Log.d(TAG, "showCachedAd " + adType + ": no ad shown");
	}
}
