/*
 * Handles two broadcast actions. The alarm action starts NotificationService. The delayed-download
 * action reads the name and url extras, logs the current time and hands both to
 * ToolBoxUtils.autoDownLoadThread.
 */
package com.yp.ibox.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.TimeUtil;
import com.yp.ibox.Utils.ToolBoxUtils;

public class AlarmReceiver extends BroadcastReceiver {
	
	public static String ACTION_DELAY_DL = "com.yp.ibox.action.dldl";
	public static String	URL_SEPARATOR = ",";


	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("yp.alarm.action")) {
			Intent service = new Intent();
			service.setClass(context, NotificationService.class);
			context.startService(service);
		}else if(intent.getAction().equals(ACTION_DELAY_DL)){
			String	name = intent.getStringExtra("name");
			String	url = intent.getStringExtra("url");
			try{
				// The clock is passed to TimeUtil in seconds, not milliseconds.
				LogHelper.d("auto download", "执行延时预下载时间:"+TimeUtil.getStandardTime(System.currentTimeMillis()/1000)+" 内容:"+name+":"+url);
				// Any exception from starting the download is caught and printed, so the receiver
				// still returns normally.
				ToolBoxUtils.autoDownLoadThread( name , url , context );
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}



}
