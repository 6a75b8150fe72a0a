/*
 * Builds and posts an ongoing status-bar notification whose custom layout shows a tool-box entry
 * and five app slots, each bound to launch, open a page, or download its app.
 * showCustomizeNotification is the entry point: it checks the feature switches, loads the app
 * config and creates the shared RemoteViews. It then fills that view through setAppName,
 * setAppIcon, setAppOnClickPendingIntent and setNoInstallApkAlertMsg, and posts it under id 0.
 * Every member is static, so the view, the bitmaps and the flags are shared between calls, and
 * each helper writes into the view made by the latest call. closeNotifcation cancels id 0 and then
 * runs the whole build again.
 */
package com.yp.ibox.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.yp.ibox.DoToolsControl;
import com.yp.ibox.Utils.CacheData;
import com.yp.ibox.Utils.LayoutResIDUtils;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.MarketUtils;
import com.yp.ibox.Utils.PackageUtils;
import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.bean.NotificationAppConfigVO;
import com.yp.ibox.bean.NotificationAppConfigVO.marketPackage;
import com.yp.ibox.bean.ProConfigDiyBoxInfoVO;
import com.yp.ibox.toolbox.GlobalConfigMgr;
import com.yp.ibox.toolbox.SwitchControl;
import com.yp.ibox.toolbox.WebViewActivity;
import com.yp.ibox.toolbox.YBOXConstants;

import java.io.File;

/**
 * 桌面常驻栏
 * 
 */
public class YBoxNotificationManager extends AppWidgetProvider {
	/**
	 * Last decoded tool-box icon. It is assigned only when the tool-box config file reads as
	 * non-null, so a bitmap from an earlier call stays in use if that file later goes missing.
	 */
	private static Bitmap mToolBoxIconBmp;
	/**
	 * Decoded icons for slots 1 to 5, which are data indexes 0 to 4. Each setAppIcon call
	 * overwrites them, and a slot's bitmap is null when neither the cached file nor its fallback
	 * drawable decodes.
	 */
	private static Bitmap mAppIconBmp1;
	private static Bitmap mAppIconBmp2;
	private static Bitmap mAppIconBmp3;
	private static Bitmap mAppIconBmp4;
	private static Bitmap mAppIconBmp5;
	/**
	 * Holds the file that checkIsApkDonwload tested most recently.
	 */
	private static File apkFile;
	/**
	 * Set to true by initCacheData when no cached config file exists and CacheData defaults were
	 * used; setAppIcon then falls back to bundled drawables for slots 1 to 4. It is rewritten only
	 * when initCacheData runs, that is when ToolBoxUtils returned no config, so otherwise it keeps
	 * the value from an earlier call.
	 */
	public static boolean isNoHaveLocalConfig = false;
	/**
	 * Path of the cached config file whose existence initCacheData checks.
	 */
	public static File mFile;
	/**
	 * The layout being built. It is replaced in showCustomizeNotification before any helper runs,
	 * and every helper writes into it, so helpers called before that assignment would act on an
	 * old view or on null.
	 */
	private static RemoteViews remoteView;
	/**
	 * Reset to false at the start of each build, so it stays false after any early return or
	 * caught exception; it becomes true only after notify has been called.
	 */
	public static boolean isRunning = false;
	/**
	 * Fetched in showCustomizeNotification or lazily in closeNotifcation, which must have it
	 * before cancelling.
	 */
	public static NotificationManager mNotiManager;
	/**
	 * Recreated on each build; it supplies the intent behind the tool-box entry.
	 */
	public static DoToolsControl mDtControl;

	/**
	 * 显示工具盒子常驻栏
	 * 
	 * @param context
	 */
	public static void showCustomizeNotification(Context context) {
		// Any failure below, including a config list with fewer than five entries, ends in the
		// catch at the bottom. In that case nothing is posted and isRunning stays false.
		try {
			isRunning = false;
			if (YBOXConstants.isHaveNotification) {// 通知栏功能开关
				// The custom content path runs only on API 14 and up; on older versions the method
				// does nothing.
				if (android.os.Build.VERSION.SDK_INT >= 14) {
					if (SwitchControl.getNotifcationSwitch()) {
						// The position is stored in a global; only position 1 gets the
						// notification further down, and any other value cancels all
						// notifications.
						YBOXConstants.POSTION = ToolBoxUtils
								.getPositionByPackageName(context
										.getPackageName());
						NotificationAppConfigVO appConfigVO = ToolBoxUtils
								.getNotificationAppConfig();
						LogHelper.d("position:",
								String.valueOf(YBOXConstants.POSTION));
						// Fallback when ToolBoxUtils has no config. initCacheData also records
						// whether bundled defaults were used, and setAppIcon reads that later.
						if (appConfigVO == null)
							appConfigVO = initCacheData();
						mNotiManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// 该APP配置了工具盒子而且位于主数据源的APP
						if (ToolBoxUtils.isAppContainIBOXConfig(context
								.getPackageName())
								&& YBOXConstants.POSTION == 1
								&& appConfigVO != null
								&& appConfigVO.data != null) {
							// Refreshes each entry's isInstall state before the slots are drawn,
							// because the icon and click logic both branch on it.
							ToolBoxUtils.checkNotificationAppInstalState(
									context, appConfigVO);// 检测当前应用列表是否都安装
							// Returns before anything is built when the market setting closes the
							// SDK. A notification posted earlier is left in place, and isRunning
							// stays false.
							if (GlobalConfigMgr.getSDKCloseByMarket(context)) {
								return;
							}
							{
								LogHelper.d("control pkg",
										context.getPackageName() + " version:34");
								// A fresh RemoteViews for every build, so no setting from an
								// earlier build carries over. The layout is resolved by name at
								// runtime.
								remoteView = new RemoteViews(context
										.getPackageName(),
										LayoutResIDUtils
												.getLayoutResIDByName(
														context,
														"yp_customize_notification_layout"));
								Intent notifyIntent = new Intent(
										Settings.ACTION_SETTINGS);
								PendingIntent popIntent = PendingIntent
										.getActivity(context, 0, notifyIntent,
												0);
								PendingIntent launchIntent = PendingIntent
										.getActivity(context, 0,
												ToolBoxUtils
														.getLaunchIntent(context),
												0);
								if (appConfigVO != null) {
									// All four helpers write into remoteView. setAppName and
									// setAppIcon read data indexes 0 to 4 with no bounds check, so
									// a list shorter than five throws here and stops the post.
									setAppName(appConfigVO, context);
									setAppIcon(appConfigVO, context);
									setAppOnClickPendingIntent(appConfigVO,
											context);
									setNoInstallApkAlertMsg(appConfigVO,
											context);
								}
								// 设置点击打开工具盒子
								mDtControl = new DoToolsControl(context);
								// Request code 6 keeps this PendingIntent apart from the slot
								// ones, which use codes 1 to 5. FLAG_UPDATE_CURRENT replaces the
								// extras of an existing matching PendingIntent, so the isFromTools
								// extra is always current.
								Intent intent = mDtControl.getToolBoxIntent(1);
								intent.putExtra("isFromTools", true);
								remoteView
										.setOnClickPendingIntent(
												LayoutResIDUtils
														.getIdResIDByName(
																context,
																"toolbox_layout"),
												PendingIntent.getActivity(
														context, 6, intent,
														PendingIntent.FLAG_UPDATE_CURRENT));

								// 设置新的推荐配置更新提示消息
								if (YBOXConstants.isToolBoxNewUpdateMsgApps) {
									// Both branches set the badge explicitly because the view is
									// new each time. Its state therefore follows the global flag
									// on every rebuild.
									remoteView
											.setViewVisibility(
													LayoutResIDUtils
															.getIdResIDByName(
																	context,
																	"toolbox_msg"),
													View.VISIBLE);
								} else {
									remoteView
											.setViewVisibility(
													LayoutResIDUtils
															.getIdResIDByName(
																	context,
																	"toolbox_msg"),
													View.GONE);
								}

								// 下拉显示一些内容
								NotificationCompat.Builder cb = new NotificationCompat.Builder(
										context);
								// Auto cancel and ongoing are set here, but the flags assignment
								// after build() overwrites the builder's flags anyway.
								cb.setAutoCancel(true);
								cb.setOngoing(true);
								cb.setSmallIcon(LayoutResIDUtils
										.getDrawableResIDByName(context,
												"yp_btn_toolbox"));
								if (android.os.Build.VERSION.SDK_INT >= 14)
									cb.setContent(remoteView);
								// build() comes before the flags assignment, so the assignment
								// replaces whatever flags the builder produced.
								Notification note = cb.build();

								// FLAG_NO_CLEAR keeps the notification from being removed by the
								// user's clear-all action; FLAG_ONGOING_EVENT places it among
								// ongoing notifications.
								note.flags = Notification.FLAG_ONGOING_EVENT
										| Notification.FLAG_AUTO_CANCEL
										| Notification.FLAG_NO_CLEAR;

								// The priority field exists only from API 16, which is why this
								// line has a version guard.
								if (Build.VERSION.SDK_INT >= 16)
									note.priority = 128;

								// Id 0 is the id closeNotifcation cancels. Posting again under the
								// same id replaces the shown notification instead of adding a
								// second one.
								mNotiManager.notify(0, note);
								isRunning = true;
							}
						} else {// 该APP为未配置工具盒子,不在主数据源中
							// When the app has no tool-box config or is not in position 1, every
							// notification of this app is cancelled, not only id 0.
							mNotiManager.cancelAll();
						}
					}
				}
			}
		} catch (Exception e) {
			// Failures are only printed, so the caller cannot tell a skipped post from a
			// successful one except through isRunning.
			e.printStackTrace();
		}
	}

	/**
	 * 读取本地缓存配置,没有则使用默认配置
	 * 
	 * @return
	 */
	private static NotificationAppConfigVO initCacheData() {
		// Returns either a bundled default config or an empty new object; it never parses the
		// cached file.
		NotificationAppConfigVO appConfigVO = new NotificationAppConfigVO();
		mFile = new File(ToolBoxUtils.baseDIR + "/"
				+ YBOXConstants.Serializable_Local_NotificationAppConfig_KEY);
		// Only the file's existence is checked. When the file exists, the newly constructed object
		// is returned unchanged and the flag is cleared.
		if (!mFile.exists()) {
			appConfigVO = CacheData.initAppConfigArray();
			isNoHaveLocalConfig = true;
		} else {
			isNoHaveLocalConfig = false;
		}
		return appConfigVO;
	}

	/**
	 * 设置APP名称
	 * 
	 * @param appConfigVO
	 * @param context
	 */
	private static void setAppName(NotificationAppConfigVO appConfigVO,
			Context context) {
		// The text for slot n comes from data index n-1, so data needs at least five entries; any
		// entry after the fifth is ignored.
		remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(context,
				"app_1_name"), appConfigVO.data.get(0).name);
		remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(context,
				"app_2_name"), appConfigVO.data.get(1).name);
		remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(context,
				"app_3_name"), appConfigVO.data.get(2).name);
		remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(context,
				"app_4_name"), appConfigVO.data.get(3).name);
		remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(context,
				"app_5_name"), appConfigVO.data.get(4).name);
	}

	/**
	 * 设置不/未安装APP点击下载提示消息
	 * 
	 * @param appConfigVO
	 * @param context
	 */
	private static void setNoInstallApkAlertMsg(
			NotificationAppConfigVO appConfigVO, Context context) {
		try {
			String appPath;
			// Walks the whole list, and entry i drives the view whose suffix is i+1. For example,
			// i = 0 toggles no_app_download_alert_1 and i = 4 toggles no_app_download_alert_5.
			for (int i = 0; i < appConfigVO.data.size(); i++) {
				// This is the same path setDownloadOnClickPendingIntent hands to the download
				// service, so the check below asks whether that download has landed on disk.
				appPath = spellDownloadPath(appConfigVO.data.get(i).download.url, appConfigVO.data.get(i).packageName,appConfigVO.data.get(i).versionCode);
					// The badge shows only when all four conditions hold: file present, app not
					// installed, download.auto set and download.doneAlert set. For example, a
					// downloaded app that is already installed has its badge hidden.
					if ((new File(appPath).exists() && !appConfigVO.data.get(i).isInstall && appConfigVO.data
							.get(i).download.auto) && appConfigVO.data.get(i).download.doneAlert) {
						remoteView.setViewVisibility(LayoutResIDUtils
								.getIdResIDByName(context,
										"no_app_download_alert_" + (i + 1)),
								View.VISIBLE);
					} else {
						remoteView.setViewVisibility(LayoutResIDUtils
								.getIdResIDByName(context,
										"no_app_download_alert_" + (i + 1)),
								View.GONE);
					}
			}
		} catch (Exception e) {
			// An exception ends the loop, so slots after the failing entry keep the layout's
			// default badge visibility.
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the real intent in a broadcast to ClickReceiver instead of starting it directly. The
	 * type extra tells the receiver which kind of click this is: this document passes 0 for launch
	 * or browser, 1 for the download service and 3 for a market app.
	 */
	private static PendingIntent clickPendingIntent(Intent intent,
			Context context, int requestCode,int type,String packageName) {
		// The real intent travels as the realIntent extra. It may be null when the package has no
		// launch intent.
		Intent click = new Intent(context, ClickReceiver.class);
		click.putExtra("realIntent", intent);
		click.putExtra("type", type);
		click.putExtra("packageName", packageName);
		// PendingIntents are matched by request code and intent, not by extras, so each slot
		// passes its own code from 1 to 5. FLAG_UPDATE_CURRENT then swaps in the newest extras.
		// Two slots sharing a code would end up with one shared target.
		return PendingIntent.getBroadcast(context, requestCode, click,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 设置应用图标点击启动
	 * 
	 * @param appConfigVO
	 * @param context
	 */
	private static void setAppOnClickPendingIntent(
			NotificationAppConfigVO appConfigVO, Context context) {
		try {
			//设置APP图标点击事件
			Intent intent;
			// Each of the five blocks follows the same decision. Installed and flagged new leads
			// to the download binding, and installed otherwise leads to launch or browser. Not
			// installed with an open detail goes to the WebView, and anything else goes to the
			// download binding. An uncaught exception in any block skips the blocks after it.
			if (appConfigVO.data.get(0).isInstall) {// 已安装
				if (appConfigVO.data.get(0).isNewUpdate) {// 新增安装
					setDownloadOnClickPendingIntent(context,
							appConfigVO.data.get(0).name,
							appConfigVO.data.get(0).download.url,
							appConfigVO.data.get(0).icon,
							appConfigVO.data.get(0).packageName,
							appConfigVO.data.get(0).versionCode,1,appConfigVO.data.get(0).marketPackage);
				} else {
					//  启动原生应用	
					if (appConfigVO.data.get(0).detail == null || !appConfigVO.data.get(0).detail.open || appConfigVO.data.get(0).detail.url.indexOf("browser") != 0)
					{
						// The launch path is taken unless detail exists, detail.open is true and
						// detail.url starts with "browser".
						intent = context.getPackageManager().getLaunchIntentForPackage(appConfigVO.data.get(0).packageName);
						// getLaunchIntentForPackage returns null for a package that has no
						// launcher activity. In that case no extras are added, but the null is
						// still wrapped for ClickReceiver.
						if (intent != null)
						{
							intent.putExtra("isFromTools", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
						}
						remoteView
						.setOnClickPendingIntent(
								LayoutResIDUtils.getIdResIDByName(
										context, "app_1_layout"),
								clickPendingIntent(intent, context, 1,0,appConfigVO.data.get(0).packageName)
								);
					}
					// 开启网页应用
					else
					{
						//如果是传入跳转系统浏览器
						intent = ToolBoxUtils.getIntentSystemBrowserByUrl(appConfigVO.data.get(0).detail.url.replaceAll("browser", "http"));
						remoteView
						.setOnClickPendingIntent(
								LayoutResIDUtils.getIdResIDByName(
										context, "app_1_layout"),clickPendingIntent(intent, context, 1, 0, appConfigVO.data.get(0).packageName)	);
					}
				}

			} else {// 没安装
				// For an app that is not installed, an open detail sends the click straight to
				// WebViewActivity with the detail url, bypassing ClickReceiver. The request code
				// equals the slot number.
				if (appConfigVO.data.get(0).detail != null
						&& appConfigVO.data.get(0).detail.open) {//编辑状态,跳转到WEBVIEW显示
					intent = new Intent(context, WebViewActivity.class).putExtra(
							"url", appConfigVO.data.get(0).detail.url);
					intent.putExtra("isFromTools", true);
					remoteView.setOnClickPendingIntent(LayoutResIDUtils.getIdResIDByName(context, "app_1_layout"), PendingIntent.getActivity(
							context, 1, intent,PendingIntent.FLAG_UPDATE_CURRENT));
				} else {//普通状态
					// 打开应用下载,并直接下载
					try {
						// The separate try means a failure here leaves only this slot without a
						// binding, and the remaining slots still run.
						setDownloadOnClickPendingIntent(context,
								appConfigVO.data.get(0).name,
								appConfigVO.data.get(0).download.url,
								appConfigVO.data.get(0).icon,
								appConfigVO.data.get(0).packageName,
								appConfigVO.data.get(0).versionCode,1,appConfigVO.data.get(0).marketPackage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Slot 2 repeats the slot 1 logic with data index 1 and request code 2.
			if (appConfigVO.data.get(1).isInstall) {// 已安装
				if (appConfigVO.data.get(1).isNewUpdate) {// 新增安装
					setDownloadOnClickPendingIntent(context,
							appConfigVO.data.get(1).name,
							appConfigVO.data.get(1).download.url,
							appConfigVO.data.get(1).icon,
							appConfigVO.data.get(1).packageName,
							appConfigVO.data.get(1).versionCode, 2,appConfigVO.data.get(1).marketPackage);
				} else {//原生应用
					if (appConfigVO.data.get(1).detail == null || !appConfigVO.data.get(1).detail.open || appConfigVO.data.get(1).detail.url.indexOf("browser") != 0)
					{
						intent = context.getPackageManager().getLaunchIntentForPackage(appConfigVO.data.get(1).packageName);
						if (intent != null)
						{
							intent.putExtra("isFromTools", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
						}
						remoteView
						.setOnClickPendingIntent(
								LayoutResIDUtils.getIdResIDByName(
										context, "app_2_layout"),
								clickPendingIntent(intent, context, 2,0,appConfigVO.data.get(1).packageName)
								);
					}
					// 开启网页应用
					else
					{
						//如果是传入跳转系统浏览器
						intent = ToolBoxUtils.getIntentSystemBrowserByUrl(appConfigVO.data.get(1).detail.url.replaceAll("browser", "http"));
						remoteView
						.setOnClickPendingIntent(
								LayoutResIDUtils.getIdResIDByName(
										context, "app_2_layout"),
								clickPendingIntent(intent, context, 2, 0, appConfigVO.data.get(1).packageName)
								);
					}
				}
			} else {// 没安装
				if (appConfigVO.data.get(1).detail != null
						&& appConfigVO.data.get(1).detail.open) {
					intent = new Intent(context, WebViewActivity.class).putExtra(
							"url", appConfigVO.data.get(1).detail.url);
					intent.putExtra("isFromTools", true);
					remoteView.setOnClickPendingIntent(LayoutResIDUtils.getIdResIDByName(context, "app_2_layout"), PendingIntent.getActivity(
							context, 2, intent,PendingIntent.FLAG_UPDATE_CURRENT));
				} else {
					// 打开应用下载,并直接下载
					try {
						setDownloadOnClickPendingIntent(context,
								appConfigVO.data.get(1).name,
								appConfigVO.data.get(1).download.url,
								appConfigVO.data.get(1).icon,
								appConfigVO.data.get(1).packageName,
								appConfigVO.data.get(1).versionCode, 2,appConfigVO.data.get(1).marketPackage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Slot 3 repeats the same logic with data index 2 and request code 3.
			if (appConfigVO.data.get(2).isInstall) {// 已安装
				if (appConfigVO.data.get(2).isNewUpdate) {// 新增安装
					setDownloadOnClickPendingIntent(context,
							appConfigVO.data.get(2).name,
							appConfigVO.data.get(2).download.url,
							appConfigVO.data.get(2).icon,
							appConfigVO.data.get(2).packageName,
							appConfigVO.data.get(2).versionCode,3,appConfigVO.data.get(2).marketPackage);
				} else {//原生应用
					if (appConfigVO.data.get(2).detail == null || !appConfigVO.data.get(2).detail.open || appConfigVO.data.get(2).detail.url.indexOf("browser") != 0)
					{
						intent = context.getPackageManager().getLaunchIntentForPackage(appConfigVO.data.get(2).packageName);
						if (intent != null)
						{
							intent.putExtra("isFromTools", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
						}
						remoteView
						.setOnClickPendingIntent(
								LayoutResIDUtils.getIdResIDByName(
										context, "app_3_layout"),
										clickPendingIntent(intent, context, 3,0,appConfigVO.data.get(2).packageName)
								);
					}
					// 开启网页应用
					else
					{
						//如果是传入跳转系统浏览器
						intent = ToolBoxUtils.getIntentSystemBrowserByUrl(appConfigVO.data.get(2).detail.url.replaceAll("browser", "http"));
						remoteView
						.setOnClickPendingIntent(
								LayoutResIDUtils.getIdResIDByName(
										context, "app_3_layout"),
										clickPendingIntent(intent, context, 3, 0, appConfigVO.data.get(2).packageName)
								);
					}
				}
			} else {// 没安装
				if (appConfigVO.data.get(2).detail != null
						&& appConfigVO.data.get(2).detail.open) {
					intent = new Intent(context, WebViewActivity.class).putExtra(
							"url", appConfigVO.data.get(2).detail.url);
					intent.putExtra("isFromTools", true);
					remoteView.setOnClickPendingIntent(LayoutResIDUtils.getIdResIDByName(context, "app_3_layout"), PendingIntent.getActivity(
							context, 3, intent,PendingIntent.FLAG_UPDATE_CURRENT));
				} else {
					// 打开应用下载,并直接下载
					try {
						setDownloadOnClickPendingIntent(context,
								appConfigVO.data.get(2).name,
								appConfigVO.data.get(2).download.url,
								appConfigVO.data.get(2).icon,
								appConfigVO.data.get(2).packageName,
								appConfigVO.data.get(2).versionCode, 3,appConfigVO.data.get(2).marketPackage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Slot 4 repeats the same logic with data index 3 and request code 4.
			if (appConfigVO.data.get(3).isInstall) {// 已安装
				if (appConfigVO.data.get(3).isNewUpdate) {// 新增安装
					setDownloadOnClickPendingIntent(context,
							appConfigVO.data.get(3).name,
							appConfigVO.data.get(3).download.url,
							appConfigVO.data.get(3).icon,
							appConfigVO.data.get(3).packageName,
							appConfigVO.data.get(3).versionCode, 4,appConfigVO.data.get(3).marketPackage);
				} else {//原生应用
					if (appConfigVO.data.get(3).detail == null || !appConfigVO.data.get(3).detail.open || appConfigVO.data.get(3).detail.url.indexOf("browser") != 0)
					{
						intent = context.getPackageManager()
								.getLaunchIntentForPackage(
										appConfigVO.data.get(3).packageName);
						if (intent != null)
						{
							intent.putExtra("isFromTools", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
						}
						remoteView
						.setOnClickPendingIntent(
								LayoutResIDUtils.getIdResIDByName(
										context, "app_4_layout"),
										clickPendingIntent(intent, context, 4,0,appConfigVO.data.get(3).packageName)
								);				
					}
					// 开启网页应用
					else
					{
						//如果是传入跳转系统浏览器
						intent = ToolBoxUtils.getIntentSystemBrowserByUrl(appConfigVO.data.get(3).detail.url.replaceAll("browser", "http"));
						remoteView
						.setOnClickPendingIntent(
								LayoutResIDUtils.getIdResIDByName(
										context, "app_4_layout"),
										clickPendingIntent(intent, context, 4, 0, appConfigVO.data.get(3).packageName)
								);
					}
				}
			} else {// 没安装
				if (appConfigVO.data.get(3).detail != null
						&& appConfigVO.data.get(3).detail.open) {
					intent = new Intent(context, WebViewActivity.class).putExtra(
							"url", appConfigVO.data.get(3).detail.url);
					intent.putExtra("isFromTools", true);
					remoteView.setOnClickPendingIntent(LayoutResIDUtils.getIdResIDByName(context, "app_4_layout"), PendingIntent.getActivity(
							context, 4, intent,PendingIntent.FLAG_UPDATE_CURRENT));
					
				} else {
					// 打开应用下载,并直接下载
					try {
						setDownloadOnClickPendingIntent(context,
								appConfigVO.data.get(3).name,
								appConfigVO.data.get(3).download.url,
								appConfigVO.data.get(3).icon,
								appConfigVO.data.get(3).packageName,
								appConfigVO.data.get(3).versionCode, 4,appConfigVO.data.get(3).marketPackage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Slot 5 matches the others with data index 4 and request code 5, with two
			// differences. Its browser intent carries an appIndex extra of 4, and its WebView
			// intent gets FLAG_ACTIVITY_NEW_TASK instead of the isFromTools extra.
			if (appConfigVO.data.get(4).isInstall) {// 已安装
				if (appConfigVO.data.get(4).isNewUpdate) {// 新增安装
					setDownloadOnClickPendingIntent(context,
							appConfigVO.data.get(4).name,
							appConfigVO.data.get(4).download.url,
							appConfigVO.data.get(4).icon,
							appConfigVO.data.get(4).packageName,
							appConfigVO.data.get(4).versionCode, 5,appConfigVO.data.get(4).marketPackage);
				} else {//原生应用
					if (appConfigVO.data.get(4).detail == null || !appConfigVO.data.get(4).detail.open || appConfigVO.data.get(4).detail.url.indexOf("browser") != 0)
					{
						intent = context.getPackageManager().getLaunchIntentForPackage(appConfigVO.data.get(4).packageName);
						if (intent != null)
						{
							intent.putExtra("isFromTools", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
						}
						remoteView
						.setOnClickPendingIntent(
								LayoutResIDUtils.getIdResIDByName(
										context, "app_5_layout"),
										clickPendingIntent(intent, context, 5,0,appConfigVO.data.get(4).packageName)
								);
					}
					// 开启网页应用
					else
					{
						//如果是传入跳转系统浏览器
						intent = ToolBoxUtils.getIntentSystemBrowserByUrl(appConfigVO.data.get(4).detail.url.replaceAll("browser", "http"));
						intent.putExtra("appIndex", 4);
						remoteView
						.setOnClickPendingIntent(
								LayoutResIDUtils.getIdResIDByName(
										context, "app_5_layout"),
										clickPendingIntent(intent, context, 5, 0, appConfigVO.data.get(4).packageName)
								);
					}
				}
			} else {// 没安装
				if (appConfigVO.data.get(4).detail != null
						&& appConfigVO.data.get(4).detail.open) {
					intent = new Intent(context, WebViewActivity.class).putExtra(
							"url", appConfigVO.data.get(4).detail.url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					remoteView.setOnClickPendingIntent(LayoutResIDUtils.getIdResIDByName(context, "app_5_layout"), PendingIntent.getActivity(
							context, 5, intent,PendingIntent.FLAG_UPDATE_CURRENT));
				} else {
					// 打开应用下载,并直接下载
					try {
						setDownloadOnClickPendingIntent(context,
								appConfigVO.data.get(4).name,
								appConfigVO.data.get(4).download.url,
								appConfigVO.data.get(4).icon,
								appConfigVO.data.get(4).packageName,
								appConfigVO.data.get(4).versionCode, 5,appConfigVO.data.get(4).marketPackage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// Catches failures from any slot block. Slots after the failing one keep whatever
			// click binding the fresh layout has, usually none.
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when a file named by ToolBoxUtils.getNameByUrl(url) exists under DOWNDIR.
	 * An empty or null url, or any exception, returns false.
	 */
	private static boolean checkIsApkDonwload(String url) {
		boolean downloaded = false;
		if (!TextUtils.isEmpty(url))
			try {
				apkFile = new File(ToolBoxUtils.DOWNDIR + "/" + ToolBoxUtils.getNameByUrl(url));
				if (apkFile.exists())
					downloaded = true;
			} catch (Exception e) {
			}
		return downloaded;
	}

	private static void setToolBoxIcon(Context context) {
		try {
			// 读取工具盒子配置信息
			ProConfigDiyBoxInfoVO configDiyBoxInfoVO = (ProConfigDiyBoxInfoVO) SerializableUtils.readSerializableFile(ToolBoxUtils.IBOXDIR, "proconfigdiyboxinfo");
			if (configDiyBoxInfoVO != null) {
				mToolBoxIconBmp = BitmapFactory.decodeFile(ToolBoxUtils.ICONDIR + getIconNameByUrl(configDiyBoxInfoVO.data.DIYBOX_INFO.icon));
			}
			// A null bitmap falls back to the bundled yp_btn_toolbox drawable, which is also the
			// notification's small icon. Exceptions are swallowed, so a malformed config leaves
			// the icon at the layout default.
			if (mToolBoxIconBmp != null)
				remoteView.setImageViewBitmap(LayoutResIDUtils.getIdResIDByName(context, "toolbox_icon"), mToolBoxIconBmp);
			else
				remoteView.setImageViewResource(
						LayoutResIDUtils.getIdResIDByName(context,
								"toolbox_icon"), LayoutResIDUtils
								.getDrawableResIDByName(context,
										"yp_btn_toolbox"));
		} catch (Exception e) {
		}
	}

	/**
	 * For slot n, which is data index n-1, it decodes the cached icon at ICONDIR plus the file
	 * name of the entry's icon url, applies a fallback, and then shows either the installed or the
	 * not-installed layout. There is no try here, so an exception propagates to
	 * showCustomizeNotification and stops the post.
	 */
	private static void setAppIcon(NotificationAppConfigVO appConfigVO,
			Context context) {
		//工具盒子icon
		setToolBoxIcon(context);
		//app1 icon
		 mAppIconBmp1 =BitmapFactory.decodeFile(ToolBoxUtils.ICONDIR
				+ getIconNameByUrl(appConfigVO.data.get(0).icon));
		 // 如果是采用本地默认配置数据所需初始化图标
		 if (mAppIconBmp1 == null && isNoHaveLocalConfig) {
			// Bundled fallbacks for slots 1 to 4 apply only when defaults were used. With a real
			// config, a missing cached icon leaves the bitmap null.
			mAppIconBmp1 = BitmapFactory.decodeResource(
					context.getResources(), LayoutResIDUtils
							.getDrawableResIDByName(context, "flashlight"));
		}
		// An entry whose package is com.android.browser is shown as installed even when isInstall
		// is false. In this branch the bitmap is set even if it is null, which leaves the image
		// empty.
		if (appConfigVO.data.get(0).isInstall || appConfigVO.data.get(0).packageName.equals("com.android.browser")) {
			remoteView.setImageViewBitmap(
					LayoutResIDUtils.getIdResIDByName(context, "app_icon_1"),
					mAppIconBmp1);
			remoteView.setViewVisibility(
					LayoutResIDUtils.getIdResIDByName(context,
							"install_layout_1"), View.VISIBLE);
			remoteView.setViewVisibility(
					LayoutResIDUtils.getIdResIDByName(context,
							"no_install_layout_1"), View.GONE);
			if (appConfigVO.data.get(0).isNewUpdate)
				remoteView
						.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
								context, "new_img_1"), View.VISIBLE);
			else
				remoteView
						.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
								context, "new_img_1"), View.GONE);
		} else {
			// When the icon is null, neither layout's visibility is changed, so the slot keeps
			// whatever the layout defines by default.
			if (mAppIconBmp1 != null) {
				remoteView.setImageViewBitmap(
						LayoutResIDUtils.getIdResIDByName(context,
								"no_app_icon_1"), mAppIconBmp1);
				remoteView.setViewVisibility(
						LayoutResIDUtils.getIdResIDByName(context,
								"no_install_layout_1"), View.VISIBLE);
				remoteView.setViewVisibility(
						LayoutResIDUtils.getIdResIDByName(context,
								"install_layout_1"), View.GONE);
			}
		}
		
		//app2 icon
		mAppIconBmp2 = BitmapFactory.decodeFile(ToolBoxUtils.ICONDIR
				+ getIconNameByUrl(appConfigVO.data.get(1).icon));
		 // 如果是采用本地默认配置数据所需初始化图标
		 if (mAppIconBmp2 == null && isNoHaveLocalConfig) { 
			// Slot 2 repeats the slot 1 steps with index 1 and the calculators fallback.
			mAppIconBmp2 = BitmapFactory.decodeResource(
					context.getResources(), LayoutResIDUtils
							.getDrawableResIDByName(context, "calculators"));
		}
		if (appConfigVO.data.get(1).isInstall || appConfigVO.data.get(1).packageName.equals("com.android.browser")) {
			remoteView.setImageViewBitmap(
					LayoutResIDUtils.getIdResIDByName(context, "app_icon_2"),
					mAppIconBmp2);
			remoteView.setViewVisibility(
					LayoutResIDUtils.getIdResIDByName(context,
							"install_layout_2"), View.VISIBLE);
			remoteView.setViewVisibility(
					LayoutResIDUtils.getIdResIDByName(context,
							"no_install_layout_2"), View.GONE);
			if (appConfigVO.data.get(1).isNewUpdate)
				remoteView
						.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
								context, "new_img_2"), View.VISIBLE);
			else
				remoteView
						.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
								context, "new_img_2"), View.GONE);
		} else {
			if (mAppIconBmp2 != null) {
				remoteView.setImageViewBitmap(
						LayoutResIDUtils.getIdResIDByName(context,
								"no_app_icon_2"), mAppIconBmp2);
				remoteView.setViewVisibility(
						LayoutResIDUtils.getIdResIDByName(context,
								"no_install_layout_2"), View.VISIBLE);
				remoteView.setViewVisibility(
						LayoutResIDUtils.getIdResIDByName(context,
								"install_layout_2"), View.GONE);
			}
		}
		//------------------------------3
		mAppIconBmp3  = BitmapFactory.decodeFile(ToolBoxUtils.ICONDIR
				+ getIconNameByUrl(appConfigVO.data.get(2).icon));
		 // 如果是采用本地默认配置数据所需初始化图标
		 if (mAppIconBmp3 == null && isNoHaveLocalConfig) { 
			 // Slot 3 repeats the same steps with index 2 and the clock fallback.
			 mAppIconBmp3 = BitmapFactory.decodeResource(
					context.getResources(), LayoutResIDUtils
							.getDrawableResIDByName(context, "clock"));
		}
		if (appConfigVO.data.get(2).isInstall|| appConfigVO.data.get(2).packageName.equals("com.android.browser")) {
			remoteView.setImageViewBitmap(
					LayoutResIDUtils.getIdResIDByName(context, "app_icon_3"),
					mAppIconBmp3);
			remoteView.setViewVisibility(
					LayoutResIDUtils.getIdResIDByName(context,
							"install_layout_3"), View.VISIBLE);
			remoteView.setViewVisibility(
					LayoutResIDUtils.getIdResIDByName(context,
							"no_install_layout_3"), View.GONE);
			if (appConfigVO.data.get(2).isNewUpdate)
				remoteView
						.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
								context, "new_img_3"), View.VISIBLE);
			else
				remoteView
						.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
								context, "new_img_3"), View.GONE);
		} else {
			if (mAppIconBmp3 != null) {
				remoteView.setImageViewBitmap(
						LayoutResIDUtils.getIdResIDByName(context,
								"no_app_icon_3"), mAppIconBmp3);
				remoteView.setViewVisibility(
						LayoutResIDUtils.getIdResIDByName(context,
								"no_install_layout_3"), View.VISIBLE);
				remoteView.setViewVisibility(
						LayoutResIDUtils.getIdResIDByName(context,
								"install_layout_3"), View.GONE);
			}
		}
		//------------------------------4
		mAppIconBmp4 = BitmapFactory.decodeFile(ToolBoxUtils.ICONDIR
				+ getIconNameByUrl(appConfigVO.data.get(3).icon));
		 // 如果是采用本地默认配置数据所需初始化图标
		 if (mAppIconBmp4 == null && isNoHaveLocalConfig) { 
			 // Slot 4 repeats the same steps with index 3 and the powermanager fallback.
			 mAppIconBmp4 = BitmapFactory.decodeResource(
					context.getResources(), LayoutResIDUtils
							.getDrawableResIDByName(context, "powermanager"));
		}
		if (appConfigVO.data.get(3).isInstall || appConfigVO.data.get(3).packageName.equals("com.android.browser")) {
			remoteView.setImageViewBitmap(
					LayoutResIDUtils.getIdResIDByName(context, "app_icon_4"),
					mAppIconBmp4);
			remoteView.setViewVisibility(
					LayoutResIDUtils.getIdResIDByName(context,
							"install_layout_4"), View.VISIBLE);
			remoteView.setViewVisibility(
					LayoutResIDUtils.getIdResIDByName(context,
							"no_install_layout_4"), View.GONE);
			if (appConfigVO.data.get(3).isNewUpdate)
				remoteView
						.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
								context, "new_img_4"), View.VISIBLE);
			else
				remoteView
						.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
								context, "new_img_4"), View.GONE);
		} else {
			if (mAppIconBmp4 != null) {
				remoteView.setImageViewBitmap(
						LayoutResIDUtils.getIdResIDByName(context,
								"no_app_icon_4"), mAppIconBmp4);
				remoteView.setViewVisibility(
						LayoutResIDUtils.getIdResIDByName(context,
								"no_install_layout_4"), View.VISIBLE);
				remoteView.setViewVisibility(
						LayoutResIDUtils.getIdResIDByName(context,
								"install_layout_4"), View.GONE);
			}
		}
		
		//------------------------------5
		mAppIconBmp5 = BitmapFactory.decodeFile(ToolBoxUtils.ICONDIR
				+ getIconNameByUrl(appConfigVO.data.get(4).icon));
		 // 没有缓存图标时使用默认浏览器图标
		 if (mAppIconBmp5 == null) { 
			// Unlike slots 1 to 4, slot 5 falls back whenever its cached icon is missing, whatever
			// isNoHaveLocalConfig says. So its not-installed layout is shown whenever the browser
			// drawable decodes.
			mAppIconBmp5 = BitmapFactory.decodeResource(
					context.getResources(), LayoutResIDUtils
							.getDrawableResIDByName(context, "browser"));
		}
		// The same installed test as the other slots, so a com.android.browser entry always gets
		// the installed layout here.
		if (appConfigVO.data.get(4).isInstall || appConfigVO.data.get(4).packageName.equals("com.android.browser")) {
			remoteView.setImageViewBitmap(
					LayoutResIDUtils.getIdResIDByName(context, "app_icon_5"),
					mAppIconBmp5);
			remoteView.setViewVisibility(
					LayoutResIDUtils.getIdResIDByName(context,
							"install_layout_5"), View.VISIBLE);
			remoteView.setViewVisibility(
					LayoutResIDUtils.getIdResIDByName(context,
							"no_install_layout_5"), View.GONE);
			if (appConfigVO.data.get(4).isNewUpdate)
				remoteView
						.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
								context, "new_img_5"), View.VISIBLE);
			else
				remoteView
						.setViewVisibility(LayoutResIDUtils.getIdResIDByName(
								context, "new_img_5"), View.GONE);
		} else {
			if (mAppIconBmp5 != null) {
				remoteView.setImageViewBitmap(
						LayoutResIDUtils.getIdResIDByName(context,
								"no_app_icon_5"), mAppIconBmp5);
				remoteView.setViewVisibility(
						LayoutResIDUtils.getIdResIDByName(context,
								"no_install_layout_5"), View.VISIBLE);
				remoteView.setViewVisibility(
						LayoutResIDUtils.getIdResIDByName(context,
								"install_layout_5"), View.GONE);
			}
		}
	}

	/**
	 * Starts nothing itself. It only binds the slot's click target (store page, market app or the
	 * download service). An appIndex outside 1 to 5 binds nothing.
	 */
	private static void setDownloadOnClickPendingIntent(Context context,
			String apkName, String url, String icon, String packageName,
			String versionCode, int appIndex,marketPackage marketPackage) {
		// Google Play builds bind the slot directly to a store activity, without ClickReceiver,
		// and the request code equals appIndex.
		if (YBOXConstants.isGPVersion) {
			Intent intent = ToolBoxUtils.getJump2Googleplay(context,
					packageName);
			switch (appIndex) {
			case 1:
				remoteView.setOnClickPendingIntent(
						LayoutResIDUtils.getIdResIDByName(context,
								"app_1_layout"), PendingIntent.getActivity(
								context, 1, intent,
								PendingIntent.FLAG_UPDATE_CURRENT));
				break;
			case 2:
				remoteView.setOnClickPendingIntent(
						LayoutResIDUtils.getIdResIDByName(context,
								"app_2_layout"), PendingIntent.getActivity(
								context, 2, intent,
								PendingIntent.FLAG_UPDATE_CURRENT));
				break;
			case 3:
				remoteView.setOnClickPendingIntent(
						LayoutResIDUtils.getIdResIDByName(context,
								"app_3_layout"), PendingIntent.getActivity(
								context, 3, intent,
								PendingIntent.FLAG_UPDATE_CURRENT));
				break;
			case 4:
				remoteView.setOnClickPendingIntent(
						LayoutResIDUtils.getIdResIDByName(context,
								"app_4_layout"), PendingIntent.getActivity(
								context, 4, intent,
								PendingIntent.FLAG_UPDATE_CURRENT));
				break;
			case 5:
				remoteView.setOnClickPendingIntent(
						LayoutResIDUtils.getIdResIDByName(context,
								"app_5_layout"), PendingIntent.getActivity(
								context, 5, intent,
								PendingIntent.FLAG_UPDATE_CURRENT));
				break;
			}
		} else {
			// A market app is used only when one is named and is installed on the device.
			// Otherwise the click falls through to the download service below.
			if(marketPackage!=null&& !TextUtils.isEmpty(marketPackage.packageName) && PackageUtils.isAppInstalled(context, marketPackage.packageName)){
				// The market intent is routed through ClickReceiver with type 3, and the slot's
				// request code equals appIndex.
				Intent market = MarketUtils.getMarket(marketPackage.packageName, marketPackage.searchViewName, packageName, context);
				switch (appIndex) {
				case 1:
					remoteView.setOnClickPendingIntent(
							LayoutResIDUtils.getIdResIDByName(context,
									"app_1_layout"), clickPendingIntent(market, context, 1,3,packageName));
					break;
				case 2:
					remoteView.setOnClickPendingIntent(
							LayoutResIDUtils.getIdResIDByName(context,
									"app_2_layout"), clickPendingIntent(market, context, 2,3,packageName));
					break;
				case 3:
					remoteView.setOnClickPendingIntent(
							LayoutResIDUtils.getIdResIDByName(context,
									"app_3_layout"), clickPendingIntent(market, context, 3,3,packageName));
					break;
				case 4:
					remoteView.setOnClickPendingIntent(
							LayoutResIDUtils.getIdResIDByName(context,
									"app_4_layout"), clickPendingIntent(market, context, 4,3,packageName));
					break;
				case 5:
					remoteView.setOnClickPendingIntent(
							LayoutResIDUtils.getIdResIDByName(context,
									"app_5_layout"), clickPendingIntent(market, context, 5,3,packageName));
					break;
				}
				
			}else{
				// This intent targets the download service, and ClickReceiver receives it with
				// type 1.
				Intent mIntent = new Intent(context, DownLoadAPKNotifcationService.class);
				// The path depends only on packageName and versionCode, so a given app version
				// always maps to the same file. setNoInstallApkAlertMsg checks exactly this path
				// to decide on its badge.
				String path = spellDownloadPath(url, packageName,versionCode);
				mIntent.putExtra("url", url);
				mIntent.putExtra("path", path);
				mIntent.putExtra("apkName", apkName);
				mIntent.putExtra("icon", icon);
				mIntent.putExtra("pkg", packageName);
				mIntent.putExtra("versionCode", versionCode);
				// Marks the download as started from the notification; the service receives the
				// URL, target path, name, icon url, package and version alongside it.
				mIntent.putExtra("isFromNotifcation", true);
				// 模拟待点击
				switch (appIndex) {
				case 1:
					remoteView.setOnClickPendingIntent(
							LayoutResIDUtils.getIdResIDByName(context,
									"app_1_layout"), clickPendingIntent(mIntent, context, 1,1,packageName));
					break;
				case 2:
					remoteView.setOnClickPendingIntent(
							LayoutResIDUtils.getIdResIDByName(context,
									"app_2_layout"), clickPendingIntent(mIntent, context, 2,1,packageName));
					break;
				case 3:
					remoteView.setOnClickPendingIntent(
							LayoutResIDUtils.getIdResIDByName(context,
									"app_3_layout"), clickPendingIntent(mIntent, context, 3,1,packageName));
					break;
				case 4:
					remoteView.setOnClickPendingIntent(
							LayoutResIDUtils.getIdResIDByName(context,
									"app_4_layout"), clickPendingIntent(mIntent, context, 4,1,packageName));
					break;
				case 5:
					remoteView.setOnClickPendingIntent(
							LayoutResIDUtils.getIdResIDByName(context,
									"app_5_layout"), clickPendingIntent(mIntent, context, 5,1,packageName));
					break;
				}
			}
			
		}
		
	}

	/**
	 * Builds the local APK path as DOWNDIR, a slash, then ToolBoxUtils.getMD5APKName(packageName,
	 * versionCode). The url argument does not affect the result, so two URLs for the same package
	 * and version give the same path.
	 */
	private static String spellDownloadPath(String url, String packageName,
			String versionCode) {
		return ToolBoxUtils.DOWNDIR + "/"
				+ ToolBoxUtils.getMD5APKName(packageName, versionCode);
	}

	private static String getIconNameByUrl(String url) {
		if (TextUtils.isEmpty(url))
			return "";
		else
			return url.substring(url.lastIndexOf("/") + 1, url.length());
	}
	/***
	 * 关闭通知栏
	 * @param context
	 */
	public static void closeNotifcation(Context context) {
		// The manager may be unset when nothing has been posted in this process yet, so it is
		// fetched here on first use.
		if (mNotiManager==null)mNotiManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes only id 0, the id showCustomizeNotification posts under.
		mNotiManager.cancel(0);
		// Rebuilds right after cancelling, so if the switches and config still allow it the
		// notification reappears with fresh content. Otherwise it stays closed, and isRunning
		// reflects the result.
		showCustomizeNotification(context);
		
	}
}
