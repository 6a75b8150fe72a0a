/*
 * Stand-in for the Dordavik ad SDK's floating ad service (an ad service, not rebuilt): keeps and
 * logs what it is given, shows no ad, so nothing is ever clicked.
 */
package com.dordavik.android.ad.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dordavik.android.ad.AdRequest;
import com.dordavik.android.ad.util.UtilTools;

public class MysteriousAdService extends Service {
	private final MysteriousAdServiceBinder mBinder = new MysteriousAdServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class MysteriousAdServiceBinder extends Binder {
		private AdRequest mAdRequest;
		private Activity mActivity;

		public void setAdRequest(AdRequest adRequest) {
			mAdRequest = adRequest;
			UtilTools.debugLog("MysteriousAdService", "setAdRequest pub " + adRequest.getPub());
		}

		public void setActivity(Activity activity) {
			mActivity = activity;
			UtilTools.debugLog("MysteriousAdService", "setActivity " + activity.getClass().getName());
		}

		public boolean checkIsClicked() {
			return false;
		}

		public void close() {
			UtilTools.debugLog("MysteriousAdService", "close (pub " + mAdRequest.getPub() + ", "
					+ mActivity.getClass().getName() + ")");
		}
	}
}
