/*
 * Handles the alarm broadcast scheduled by IBoxService and branches on the int extra "type". A
 * value of 1 uploads statistics, but only while Wi-Fi is available. A null intent or any other
 * type shows the custom notification through YBoxNotificationManager.
 */
package com.yp.ibox.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.NetworkUtils;
import com.yp.ibox.statistic.StatisticPolicyManager;

/**
 * 更新通知栏广播执行处理类 1.统计 2.更新通知操作 UpdateNotifcationReceiver
 */
public class UpdateNotifcationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {

		// A missing extra defaults to 0, so that case takes the notification branch.
		if (null != intent && 1 == intent.getIntExtra("type", 0)) {
			/**
			 * 统计数据的上传
			 */
			// 上传应用内数据
			if (NetworkUtils.isWifiNetworkAvaialble(context)) {
				LogHelper.d("statistic", "exec upload statistic");
				StatisticPolicyManager.pushStatisticAll(context);
			}

		} else {
			LogHelper.d("notifcation", "update notifcation");
			/**
			 * 通知栏操作
			 */
			YBoxNotificationManager.showCustomizeNotification(context);
		}

	}

}
