package com.yp.ibox.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Shows the notification toolbox (on boot, and on the yp.alarm.action alarm), then stops.
 */
public class NotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		YBoxNotificationManager.showCustomizeNotification(this);
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
