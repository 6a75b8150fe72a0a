package com.yp.ibox.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Installed packages: whether one is there, its version, installing an APK, starting an app.
 */
public class PackageUtils {

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The installed version code, or defaultValue when the package is not installed.
	 */
	public static int getVersionCode(Context context, String packageName, int defaultValue) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return defaultValue;
		}
	}

	/**
	 * Opens the system installer on the APK file.
	 */
	public static void installApp(Context context, String apkPath) {
		context.startActivity(getInstallAppIntent(context, apkPath));
	}

	public static Intent getInstallAppIntent(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Starts the package's launcher activity; does nothing when it has none.
	 */
	public static void startupApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
