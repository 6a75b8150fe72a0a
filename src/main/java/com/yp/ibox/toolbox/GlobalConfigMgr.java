/*
 * Keeps the toolbox's local settings as static get/set pairs over one private SharedPreferences
 * file. Each getter reads its own key and falls back to a default when that key was never written:
 * a YBOXConstants value, or a literal such as false, true, 0 or an empty string. Each setter goes
 * through a typed helper that opens an editor and commits at once, so a later getter in the same
 * process reads the new value. The new-content flag at the end lives only in a static
 * YBOXConstants field, not in the file.
 */
package com.yp.ibox.toolbox;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 工具盒的本地配置，保存在SharedPreferences中。时间均为秒，统计间隔为毫秒。
 */
public class GlobalConfigMgr {

	/**
	 * Every key below shares this one file, so renaming it would make every getter return its
	 * default again.
	 */
	private static final String PREFS_NAME = "yp_ibox_config";

	/**
	 * Looked up on each call rather than held in a field, so no Context is kept past the call.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each setter writes one key in its own editor. commit() is synchronous, so the call blocks
	 * until the write ends, and its success flag is not passed back to the caller.
	 */
	private static void putBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	private static void putLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}

	private static void putString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	// APK缓存大小
	public static long getCacheAPKDirSize(Context context) {
		// YBOXConstants.CACHEAPKSIZE is returned until a size has been stored.
		return getPrefs(context).getLong("CacheAPKDirSize", YBOXConstants.CACHEAPKSIZE);
	}

	public static void setCacheAPKDirSize(Context context, long size) {
		putLong(context, "CacheAPKDirSize", size);
	}

	// APK缓存时长
	public static long getCacheAPKTime(Context context) {
		return getPrefs(context).getLong("CacheAPKTime", YBOXConstants.CACHEAPKTIME);
	}

	public static void setCacheAPKTime(Context context, long time) {
		putLong(context, "CacheAPKTime", time);
	}

	// 通知栏开关提示框是否已弹出
	public static boolean getNotifcationSwitchDialogAlert(Context context) {
		return getPrefs(context).getBoolean("NotifcationSwitchDialogAlert", false);
	}

	public static void setNotifcationSwitchDialogAlert(Context context, boolean isAlert) {
		putBoolean(context, "NotifcationSwitchDialogAlert", isAlert);
	}

	// 统计上报间隔（毫秒），默认90分钟
	public static long getStatisticIntervalTime(Context context) {
		// The default works out as 90 × 60 s × 1000 ms = 5400000 ms.
		return getPrefs(context).getLong("StatisticIntervalTime", 5400000l);
	}

	public static void setStatisticIntervalTime(Context context, long interval) {
		putLong(context, "StatisticIntervalTime", interval);
	}

	// 标签抬头
	public static String getAppTitleNameCN(Context context) {
		// Each of the four title getters has its own YBOXConstants default, so a title not yet
		// stored comes back as the built-in text.
		return getPrefs(context).getString("AppTitleNameCN", YBOXConstants.TOOLBOX_chTitle);
	}

	public static void setAppTitleNameCN(Context context, String name) {
		putString(context, "AppTitleNameCN", name);
	}

	public static String getAppTitleNameEN(Context context) {
		return getPrefs(context).getString("AppTitleNameEN", YBOXConstants.TOOLBOX_enTitle);
	}

	public static void setAppTitleNameEN(Context context, String name) {
		putString(context, "AppTitleNameEN", name);
	}

	public static String getMustAppTitleNameCN(Context context) {
		return getPrefs(context).getString("MustAppTitleNameCN", YBOXConstants.TOOLBOX_subChTitle);
	}

	public static void setMustAppTitleNameCN(Context context, String name) {
		putString(context, "MustAppTitleNameCN", name);
	}

	public static String getMustAppTitleNameEN(Context context) {
		return getPrefs(context).getString("MustAppTitleNameEN", YBOXConstants.TOOLBOX_subEnTitle);
	}

	public static void setMustAppTitleNameEN(Context context, String name) {
		putString(context, "MustAppTitleNameEN", name);
	}

	// 评分
	public static boolean getIsRank(Context context) {
		// IsRank and LastRankAlertTime are separate keys, so setting one leaves the other as it
		// was.
		return getPrefs(context).getBoolean("IsRank", false);
	}

	public static void setIsRank(Context context, boolean isRank) {
		putBoolean(context, "IsRank", isRank);
	}

	public static long getLastRankAlertTime(Context context) {
		return getPrefs(context).getLong("LastRankAlertTime", 0);
	}

	public static void setLastRankAlertTime(Context context, long time) {
		putLong(context, "LastRankAlertTime", time);
	}

	// 通知栏工具箱里的设置开关
	public static boolean getSettingSwitchForNTBox(Context context) {
		// Defaults to true, unlike the other flags here, so the switch counts as on until false is
		// stored.
		return getPrefs(context).getBoolean("SettingSwitchForNTBox", true);
	}

	public static void setSettingSwitchForNTBox(Context context, boolean isShow) {
		putBoolean(context, "SettingSwitchForNTBox", isShow);
	}

	// 设置页Intent的URI
	public static String getSettingIntentUri(Context context) {
		// Returns an empty string, not null, while no URI is stored.
		return getPrefs(context).getString("SettingIntentUri", "");
	}

	public static void setSettingIntentUri(Context context, String uri) {
		putString(context, "SettingIntentUri", uri);
	}

	// 闪屏
	public static boolean getGlitterState(Context context) {
		return getPrefs(context).getBoolean("GlitterState", false);
	}

	public static void setGlitterState(Context context, boolean state) {
		putBoolean(context, "GlitterState", state);
	}

	public static String getGlitterJson(Context context) {
		// Holds the splash reply as raw JSON text, an empty string until one is stored.
		return getPrefs(context).getString("GlitterJson", "");
	}

	public static void setGlitterJson(Context context, String json) {
		putString(context, "GlitterJson", json);
	}

	// 市场延迟截止时间，0为未设置
	public static long getMarketDelayToolbox(Context context) {
		// 0 doubles as the unset value, so a stored deadline of 0 cannot be told apart from none.
		return getPrefs(context).getLong("MarketDelayToolbox", 0);
	}

	public static void setMarketDelayToolbox(Context context, long time) {
		putLong(context, "MarketDelayToolbox", time);
	}

	public static boolean getSDKCloseByMarket(Context context) {
		return getPrefs(context).getBoolean("SDKCloseByMarket", false);
	}

	public static void setSDKCloseByMarket(Context context, boolean isClose) {
		putBoolean(context, "SDKCloseByMarket", isClose);
	}

	// 通知栏存活统计的上次时间
	public static long getStatisticNotificationAliveTime(Context context) {
		// Returns 0 until first set, so the first comparison measures from the epoch start.
		return getPrefs(context).getLong("StatisticNotificationAliveTime", 0);
	}

	public static void setStatisticNotificationAliveTime(Context context, long time) {
		putLong(context, "StatisticNotificationAliveTime", time);
	}

	/**
	 * 工具盒有新内容的标记
	 */
	public static void changeToolBox(Context context, boolean isNew) {
		// Only the in-memory static field changes; nothing goes to the preferences file, so the
		// mark does not outlive the process.
		YBOXConstants.isToolBoxNewUpdateMsgApps = isNew;
	}

	/**
	 * 新内容已看过，清除标记
	 */
	public static void clickToolBox(Context context) {
		// Same as changeToolBox with false, so it also writes nothing to disk.
		changeToolBox(context, false);
	}
}
