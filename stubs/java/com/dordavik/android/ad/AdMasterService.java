/*
 * Stand-in for the Dordavik ad SDK's key check (the ad network's server, not rebuilt). Like a
 * licence server that refuses every key, verify() always throws, so no key file is ever written.
 */
package com.dordavik.android.ad;

import android.app.Activity;

import com.dordavik.android.ad.exception.AdMasterAuthException;
import com.dordavik.android.ad.util.UtilTools;

import java.io.File;

public class AdMasterService {
	private static final long KEY_LIFETIME = 24L * 60 * 60 * 1000;
	private Activity mActivity;
	private IAd mAd;

	public AdMasterService(Activity activity, IAd ad) {
		mActivity = activity;
		mAd = ad;
	}

	/** The key file a successful check would write; nothing creates it. */
	public File checkVerifyFile() {
		return new File(mActivity.getFilesDir(), "dordavik_ad.key");
	}

	public boolean isExpire() {
		return System.currentTimeMillis() - checkVerifyFile().lastModified() > KEY_LIFETIME;
	}

	public void verify() throws AdMasterAuthException {
		UtilTools.debugLog("AdMasterService", "verify for " + mAd.getAdRequest().getPub() + ": refused");
		throw new AdMasterAuthException("key check refused by the ad network stand-in");
	}
}
