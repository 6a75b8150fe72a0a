package com.yp.ibox.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yp.ibox.toolbox.SwitchControl;

/**
 * A few stored settings of the toolbox.
 */
public class ConfigsManager {

	private static final String PREFS_NAME = "ibox_configs";
	private static final String KEY_EVERY_DAY_SUBMIT_COUNT_TIME = "everyDaySubmitCountTime";
	private static final String KEY_DOTOOLS_SWITCH = "doToolsSwitch";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The notification toolbox's on/off switch, as SwitchControl keeps it.
	 */
	public static boolean getHaveNotifcationSwitch(Context context) {
		return SwitchControl.getNotifcationSwitch();
	}

	/**
	 * When the daily statistics were last sent (epoch seconds; 0 never).
	 */
	public static long getEveryDaySubmitCountTime(Context context) {
		return getPrefs(context).getLong(KEY_EVERY_DAY_SUBMIT_COUNT_TIME, 0);
	}

	public static void setEveryDaySubmitCountTime(Context context, long time) {
		getPrefs(context).edit().putLong(KEY_EVERY_DAY_SUBMIT_COUNT_TIME, time).commit();
	}

	/**
	 * Whether the "must have" (DoTools) tab is shown, as the server last said; off until it has.
	 */
	public static boolean getDoToolsSwitch(Context context) {
		return getPrefs(context).getBoolean(KEY_DOTOOLS_SWITCH, false);
	}

	public static void setDoToolsSwitch(Context context, boolean isShow) {
		getPrefs(context).edit().putBoolean(KEY_DOTOOLS_SWITCH, isShow).commit();
	}
}
