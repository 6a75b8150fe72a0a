package com.yp.ibox.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an app's page (market://details?id=) in a market app.
 */
public class MarketUtils {

	/**
	 * The intent that shows packageName's page in the market app marketPackageName (in its
	 * activity searchViewName when one is given), or null when that market is not installed.
	 */
	public static Intent getMarket(String marketPackageName, String searchViewName, String packageName, Context context) {
		if (TextUtils.isEmpty(marketPackageName) || !PackageUtils.isAppInstalled(context, marketPackageName)) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		if (TextUtils.isEmpty(searchViewName)) {
			intent.setPackage(marketPackageName);
		} else {
			intent.setClassName(marketPackageName, searchViewName);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Opens packageName's page in that market; false when it could not.
	 */
	public static boolean jumpMarket(String marketPackageName, String searchViewName, String packageName, Context context) {
		Intent intent = getMarket(marketPackageName, searchViewName, packageName, context);
		if (intent == null) {
			return false;
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens this app's page in whatever market handles it, to rate it.
	 */
	public static void appRank(Context context) {
		appRank(context, context.getPackageName());
	}

	public static void appRank(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogHelper.e("MarketUtils", "no market app for " + packageName);
		}
	}
}
