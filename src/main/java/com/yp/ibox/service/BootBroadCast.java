/*
 * Reacts to system broadcasts. After boot it starts NotificationService when the ConfigsManager
 * notification switch is on. On connectivity changes it pushes statistics and delayed downloads
 * while Wi-Fi is connected, and it records the daily-alive statistic in either case. On package
 * install and removal it refreshes app lists and the customized notification. The install path
 * counts an install only when this app's downloaded APK for that version still exists.
 */
package com.yp.ibox.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yp.ibox.Task.YBOXStatisticsTask;
import com.yp.ibox.Utils.ConfigsManager;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.PackageUtils;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.statistic.StatisticPolicyManager;
import com.yp.ibox.statistic.StatisticTask;
import com.yp.ibox.toolbox.YBOXConstants;

import java.io.File;
import java.net.URI;

public class BootBroadCast extends BroadcastReceiver{
    private NotificationManager mNotiManager;
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Stored so that installStatistics, which takes only the intent, can reach the context.
		this.mContext = context;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Queried for every action, although only the connectivity branch reads it.
		NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED") ){
			if(ConfigsManager.getHaveNotifcationSwitch(mContext)) {
				context.startService(new Intent(context, NotificationService.class));
			}
		}else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				// devices without Wi-Fi report no network info
				if(info != null && info.isConnected()){
					StatisticPolicyManager.pushStatisticAll(context);
					ToolBoxUtils.autoDownLoadDelayCache(context);
					LogHelper.d("", "android.net.conn.CONNECTIVITY_CHANGE");
				}
				ToolBoxUtils.statisticNotifcationDayAlive(context);
		}else if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){
			// Recomputed on each install broadcast from this app's own package name; the install
			// handling runs only when the result is 1.
			YBOXConstants.POSTION = ToolBoxUtils.getPositionByPackageName(mContext.getPackageName());
			if(YBOXConstants.POSTION == 1){
				//监听安装包情况
				ToolBoxUtils.AppConfigNetConverLocal(mContext,null);
				YBoxNotificationManager.showCustomizeNotification(context);
				mNotiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				if (mNotiManager != null) {
					mNotiManager.cancel(DownLoadAPKNotifcationService.downID);
				}
				installStatistics(intent);
			}
			return;
		}else if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			// The broadcast data is a package: URI, so the scheme-specific part is the bare
			// package name.
			String packageName = URI.create(intent.getDataString()).getSchemeSpecificPart();
			//卸载程序也会发此广播
			if(!mContext.getPackageName().equals(packageName) && !PackageUtils.isAppInstalled(mContext, packageName)){
				LogHelper.d("卸载包名:", packageName);
				ToolBoxUtils.updateIBoxAppsSerializableForRemove(packageName, context);
				YBoxNotificationManager.showCustomizeNotification(context);
			}
			return;
		}else if(intent.getAction().equals(YBOXConstants.UPDATE_NOTIFCATION_RECEVIER)){

		}
	}

	private void installStatistics(Intent intent) {
		try{
			String packageName = URI.create(intent.getDataString()).getSchemeSpecificPart();
			String versionCode = PackageUtils.getVersionCode(mContext,packageName,0)+"";
			LogHelper.d("statistics",packageName + " installed versionCode="+versionCode);
			// Builds the expected download path from the installed package and its version code,
			// so only a file downloaded for that exact version counts; for example, version 12 of
			// com.a checks DOWNDIR plus getMD5APKName("com.a", "12").
			String localPath = ToolBoxUtils.DOWNDIR + ToolBoxUtils.getMD5APKName(packageName, versionCode);
			if(new File(localPath).exists()) {
				new YBOXStatisticsTask( packageName + "_" + mContext.getPackageName() + "_install_finish_num", mContext, StatisticTask.TYPE_EVERY_TIME).start();
				LogHelper.d("statistics",packageName + " install +1");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
}
