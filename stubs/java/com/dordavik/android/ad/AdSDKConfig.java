/*
 * Stand-in for the Dordavik ad SDK's remote configuration (served by the ad network, not rebuilt):
 * it never loads, and every key answers its default.
 */
package com.dordavik.android.ad;

import com.dordavik.android.ad.util.UtilTools;

public class AdSDKConfig {
	private static AdSDKConfig sInstance;
	private AdMasterService mAdMaster;

	public enum ConfigKey {
		APP_WALL_URI, APP_WALL_DATA_URI, APP_WALL_JS_URI, APP_WALL_CSS_URI, APP_MANIFEST_CACHE
	}

	public static synchronized AdSDKConfig getInstance() {
		if (sInstance == null) {
			sInstance = new AdSDKConfig();
		}
		return sInstance;
	}

	public void setAdMaster(AdMasterService adMaster) {
		mAdMaster = adMaster;
	}

	public boolean loadConfig() {
		UtilTools.debugLog("AdSDKConfig", "loadConfig (" + mAdMaster + "): no config");
		return false;
	}

	public String getConfig(ConfigKey key, String defaultValue) {
		return defaultValue;
	}
}
