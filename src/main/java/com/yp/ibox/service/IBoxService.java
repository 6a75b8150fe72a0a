/*
 * Android service that, each time it is started, schedules a repeating RTC_WAKEUP alarm
 * broadcasting to UpdateNotifcationReceiver with extra type 1, which that receiver treats as a
 * statistics upload. Before scheduling, it loads the stored repeat interval from GlobalConfigMgr
 * into StatisticPolicyManager.STATISTIC_INTERVAL_TIME. The first firing comes 30 seconds after
 * start.
 */
package com.yp.ibox.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.statistic.StatisticPolicyManager;
import com.yp.ibox.toolbox.GlobalConfigMgr;

/**
 * 定时任务
 * 
 *         比如数据上报的
 */
public class IBoxService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// The service is start-only, so binding gets no binder.
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startTimerAlarm();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 启动每隔一段时间启动对应操作
	 */
	private void startTimerAlarm() {
		try {
			StatisticPolicyManager.STATISTIC_INTERVAL_TIME = GlobalConfigMgr
					.getStatisticIntervalTime(this);
			// 步骤一：创建一个闹钟
			AlarmManager alarmManager = (AlarmManager) this
					.getSystemService(Context.ALARM_SERVICE);
			// 步骤二：设置一个要定期启动的意图对象
			Intent intent = new Intent(this, UpdateNotifcationReceiver.class);
			// Type 1 selects the upload branch in UpdateNotifcationReceiver; any other value shows
			// the notification there.
			intent.putExtra("type", 1);
			// 步骤三：创建一个PendingIntent对象，用于启动新的广播接收者
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
					intent, 0);
			// 步骤四：设置定期启动的时间
			long firstDelay = 30 * 1000l;// 首次触发延迟30秒
			// An equal intent with request code 0 gives the same PendingIntent, so AlarmManager
			// replaces the earlier alarm; repeated starts do not stack alarms.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System
					.currentTimeMillis() + firstDelay,
					StatisticPolicyManager.STATISTIC_INTERVAL_TIME,
					pendingIntent);
			// 上报统计数据定时
			LogHelper.d("statistic", "exec startTimerAlarm");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
