/*
 * Holds process-wide toolbox settings as static members, so no instance is ever needed. A few are
 * final constants, such as broadcast action strings and the system browser package name. The rest
 * are mutable flags, sizes, paths, ids, storage keys and titles that start at a default or unset
 * value and can be reassigned at runtime, so every reader sees the last value written.
 */
package com.yp.ibox.toolbox;

import android.content.Intent;

public class YBOXConstants {
	/**
	 * As a final primitive constant, this value is copied into any class that uses it when that
	 * class is compiled.
	 */
	public static final int YBOXVersionCode = 34;
	// 下载更新通知栏action
	public static final String DOWNLOAD_NOTIFCATION_RECEVIER = "com.notifcation.action.download";
	/**
	 * Companion action to the download action above, for the error case.
	 */
	public static final String DOWNLOAD_ERROR_NOTIFCATION_RECEVIER = "com.notifcation.action.error";
	// 取消下载更新通知栏action
	public static final String DOWNLOAD_CANCEL_NOTIFCATION_RECEVIER = "com.notifcation.action.cancel";
	// 是否是GP版本
	public static boolean isGPVersion = false;
	// 是否是测试服务器
	public static boolean isTestServer = false;
	// 是否显示Facebook按钮
	public static boolean isShowFbBtn = true;
	// 是否有通知栏
	public static boolean isHaveNotification = true;
	// 通知栏开关是否在工具箱内设置
	public static boolean isSettingSwitchInNotifcationToolBox = true;
	// 屏幕尺寸
	public static int SCREEN_WIDTH ;
	/**
	 * Both sizes stay 0 until some code assigns them.
	 */
	public static int SCREEN_HEIGHT;
	// 存放图标路径
	public static String TOOLBOX_ICON_PATH;
	/**
	 * Both paths stay null until set.
	 */
	public static String NOTIFCATION_TOOLBOX_ICON_PATH;

	public static String baidupushAppid;
	// 用户id
	public static String baidupushUserId;
	// 用户通道id
	public static String baidupushChannelId;

	// SDK是否被市场关闭
	public static boolean isSDKCloseByMarket = false;
	/**
	 * The base address ends with a slash.
	 */
	public static String TOOLBOX_SERVER = "http://catalog.example/";

	/**
	 * These keys are not final, so reassigning one changes the key that every later lookup uses.
	 */
	public static String Serializable_Net_NotificationAppConfig_KEY = "NotificationAppConfig_Net";
	public static String Serializable_Local_NotificationAppConfig_KEY = "NotificationAppConfig_Local";
	public static String Serializable_Setting_OrderAppConfig_KEY = "Setting_OrderAppConfig";
	public static String Serializable_Setting_OrderReplaceDownAppConfig_KEY = "Setting_OrderReplaceDownAppConfig";
	public static String Serializable_Switch = "switch";
	public static String Serializable_BMC = "bmc";

	// 更新通知栏action
	public static String UPDATE_NOTIFCATION_RECEVIER = "com.yp.ibox.action.notification.update";
	// 设置页Intent
	public static Intent settingIntent = null;

	/**
	 * Both banner addresses stay null until assigned.
	 */
	public static String TOOLBOX_BANNER_URL;
	public static String TOOLBOX_BANNER_ICON_URL;
	// 系统浏览器包名
	public static final String SYSTEM_BROWSER_PACKAGENAME = "com.android.browser";

	// 是否多盟应用列表显示
	public static boolean isShowDuoMengAppList = false;
	public static boolean isShowDotoolsSwitch = false;
	public static boolean isToolBoxNewUpdateMsgApps = false;
	public static boolean isFirstInitDownDir = false;

	public static String TOOLBOX_chTitle = "推荐应用";
	public static String TOOLBOX_enTitle = "App";
	public static String TOOLBOX_subChTitle = "游戏";
	public static String TOOLBOX_subEnTitle = "DoTools";
	public static String dmSwitchTitle = "";
	public static String dmSort = "2";
	public static String UMENG_CHANNEL = "";
	public static String YP_LIBID = "";
	
	public static int YBOXMAXVersionCode = 1;
	
	public static int POSTION = 1;
	//设置默认下载缓存时间为一个月
	public static long CACHEAPKTIME = 30*24*60*60;
	//默认下载缓存大小
	public static long CACHEAPKSIZE = 100*1024;

}
