/*
 * Broadcast receiver that prints "download stop" on every broadcast it receives and never reads
 * the intent.
 */
package com.yp.ibox.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StopDownLoadAPKReceiver extends BroadcastReceiver {
	private static String TAG = StopDownLoadAPKReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			System.out.println("download stop");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
