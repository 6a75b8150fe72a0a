/*
 * Stand-in for the Dordavik ad SDK's app wall loader (its pages come from the ad network, not
 * rebuilt): logs what it is asked to preload and never has a wall loaded.
 */
package com.dordavik.android.ad.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dordavik.android.ad.eventlistener.AdListener;
import com.dordavik.android.ad.util.UtilTools;

public class AppwallService extends Service {
	private final AppwallServiceBinder mBinder = new AppwallServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class AppwallServiceBinder extends Binder {
		private AdListener mListener;

		public void setListener(AdListener listener) {
			mListener = listener;
		}

		public void preload(String manifestUrl, String wallUrl, String dataUrl, String jsUrl, String cssUrl) {
			UtilTools.debugLog("AppwallService", "preload " + manifestUrl + " " + wallUrl + " " + dataUrl
					+ " " + jsUrl + " " + cssUrl + " (listener " + mListener + "): nothing loaded");
		}

		public boolean isLoaded() {
			return false;
		}
	}
}
