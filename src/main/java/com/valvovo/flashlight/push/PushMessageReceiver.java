/*
 * Receives push-service broadcasts and branches on the intent action. A message broadcast either
 * triggers an app-config request, when its custom content has type "1", or posts a notification
 * built from its title and description. A bind result copies the returned app, channel and user
 * ids into static fields and default preferences, then starts registration. A notification click
 * opens FlashLightActivity with the clicked title and content.
 */
package com.valvovo.flashlight.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.valvovo.flashlight.FlashLightActivity;
import com.valvovo.xxflashlight2.R;
import com.yp.ibox.Task.RegisterTask;
import com.yp.ibox.Task.RequestAppConfigTask;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.PushUtils;
import com.yp.ibox.bean.NotifcationVO;
import com.yp.ibox.toolbox.YBOXConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {

	/** TAG to Log */
	public static final String logTag = PushMessageReceiver.class
			.getSimpleName();

	/**
	 * 获取自定义消息内容的的json
	 */
	private JSONObject messageJson;
	private NotificationManager notificationManager;
	/**
	 * Only ever set to true in this class, at the type "1" check, and never reset here.
	 */
	private boolean configRequested = false;
	public Gson gson = new Gson();

	@Override
	public void onReceive(Context context, Intent intent) {
		LogHelper.d(logTag, ">>> Receive intent: \r\n" + intent);
		Log.d(logTag, ">>> Receive intent: \r\n" + intent);
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			String message = intent.getExtras().getString("message_string");
			String custom_content = "";
			String title = "";
			String description = "";
			// The fields are read in order, so a missing custom_content ends the parse before
			// title and description are read, leaving both empty.
			try {
				messageJson = new JSONObject(message);
				custom_content = messageJson.getString("custom_content");
				title = messageJson.getString("title");
				description = messageJson.getString("description");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Gson maps custom_content to NotifcationVO. Any failure there, including a null type,
			// is caught, and configRequested then stays false so the notification path below runs.
			if (!TextUtils.isEmpty(custom_content)) {
				try {
					NotifcationVO userInfo = gson.fromJson(custom_content,
							NotifcationVO.class);
					if (userInfo != null) {
						if (userInfo.type.equals("1")) {
							configRequested = true;
						}
					}
					// The map-building result goes into a shared static flag that gates the config
					// request below.
					PushUtils.isGetRealContent = PushUtils
							.combCustomContentMap(userInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			LogHelper.i(logTag, "onMessage: " + message);
			if (configRequested) {
				// Both flags must hold for the request. When configRequested is true but
				// PushUtils.isGetRealContent is false, no request is sent and no notification is
				// shown either.
				if (PushUtils.isGetRealContent) {
					String params = PushUtils
							.combCustomContent();
					params = PushUtils.getRequestAppConfigJson(params);
					LogHelper.d(logTag, "RESULT:" + params);
					new RequestAppConfigTask(context, params, null).execute();
				}
			} else {
				this.notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent intent2 = new Intent(context, FlashLightActivity.class);
				Notification notif = new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher_notification)
						.setDefaults(Notification.DEFAULT_LIGHTS)
						.setAutoCancel(true)
						.setWhen(System.currentTimeMillis())
						.setContentTitle(title)
						.setContentText(description)
						.setContentIntent(PendingIntent.getActivity(context, 0, intent2, 0)).build();
				// The fixed id 5 means each new message notification replaces the previous one
				// instead of stacking.
				notificationManager.notify(5, notif);
			}
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent
					.getStringExtra("method");
			// The int is read from the error_msg extra, defaults to 0 when absent, and is only
			// logged.
			int errorCode = intent.getIntExtra(
					"error_msg", 0);
			// 解析intent获取被push的json中的content内容
			String content = new String(
					intent.getByteArrayExtra("content"));

			LogHelper.d(logTag, "onMessage: method : " + method);
			LogHelper.d(logTag, "onMessage: result : " + errorCode);
			LogHelper.d(logTag, "onMessage: content : " + content);

			try {
				JSONObject jsonContent = new JSONObject(content);
				JSONObject jsonParams = jsonContent
						.getJSONObject("response_params");
				String appid = jsonParams.getString("appid");
				String channelid = jsonParams.getString("channel_id");
				String userid = jsonParams.getString("user_id");
				// Empty ids keep the previous static values, yet all three, empty or not, are
				// written to preferences below.
				if (!TextUtils.isEmpty(appid))
					YBOXConstants.baidupushAppid = appid;
				if (!TextUtils.isEmpty(channelid))
					YBOXConstants.baidupushChannelId = channelid;
				if (!TextUtils.isEmpty(userid))
					YBOXConstants.baidupushUserId = userid;
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("appid", appid);
				editor.putString("channel_id",
						channelid);
				editor.putString("user_id", userid);
				// commit writes synchronously on the receiver's thread before the log and the
				// registration task.
				editor.commit();
				LogHelper.d(logTag, "biadu push 连接成功:"+" appid-"+appid+"  channelid-"+channelid+"  userid-"+userid);
			} catch (JSONException e) {
				LogHelper.e("PushDemoActivity", "Parse bind json infos error: "
						+ e);
			}
			// Runs whether or not the bind JSON parsed, since the catch above only logs.
			new RegisterTask(context, "flashlight").execute();
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			LogHelper.d(logTag, "intent=" + intent.toUri(0));
			Intent intent2 = new Intent();
			// Starting an activity from a receiver's context needs a new task, because that
			// context is not an Activity.
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setClass(context, FlashLightActivity.class);
			// 下面这些内容是在 intent2 的 Extra 部分添加的参数
			intent2.putExtra("notification_title",
					intent.getStringExtra("notification_title"));
			intent2.putExtra("notification_content",
					intent.getStringExtra("notification_content"));
			context.startActivity(intent2);
		}
	}
}
