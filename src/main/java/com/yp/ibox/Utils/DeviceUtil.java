package com.yp.ibox.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Facts about the device: storage (sizes in KB), MAC address, language, system version.
 */
public class DeviceUtil {

	/**
	 * Free space of the external storage in KB, or -1 when none is mounted.
	 */
	public static long getSdCardHaveSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1024;
	}

	/**
	 * Total size of the external storage in KB, or -1 when none is mounted.
	 */
	public static long getSdCardCountSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getBlockCount() * stat.getBlockSize() / 1024;
	}

	/**
	 * Size in KB of a file, or of all the files in a folder and its subfolders.
	 */
	public static long getFileCountSize(File file) {
		return getBytes(file) / 1024;
	}

	private static long getBytes(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				size += getBytes(files[i]);
			}
		}
		return size;
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * The language of the device, e.g. "zh" or "en".
	 */
	public static String getLocalLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * The Android release, e.g. "4.4".
	 */
	public static String getSDKVserionName() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Closes the notification shade (a hidden call of the status bar service; failures are ignored).
	 */
	public static void collapseStatusBar(Context context) {
		try {
			Object service = context.getSystemService("statusbar");
			Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
			Method collapse;
			if (Build.VERSION.SDK_INT <= 16) {
				collapse = statusBarManager.getMethod("collapse");
			} else {
				collapse = statusBarManager.getMethod("collapsePanels");
			}
			collapse.invoke(service);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The installed package's info, or null when it is not installed.
	 */
	public static PackageInfo getLocalVersion(String packageName, Context context) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
