/*
 * Fetches the ad setting off the main thread and stores it for display. doInBackground sends a GET
 * with SDK version, package name, language and MAC, then parses the JSON body into ADVO.
 * onPostExecute runs on the UI thread, publishes the result to ADConstants.adVo and posts
 * MSG_ADSHOW to the given handler.
 */
package com.yp.ibox.AD;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yp.ibox.Utils.DeviceUtil;
import com.yp.ibox.Utils.HttpUtils;

public class ADTask extends AsyncTask<Void, Void, ADVO> {
	private Handler handler;
	private Context context;

	public ADTask(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	protected ADVO doInBackground(Void... params) {
		ADVO result = null;
		try {
			Gson gson = new Gson();
			String content = HttpUtils.commonGet(context, 
					"http://ad.toolbox.example/AdvertisementPublishAction/getSetting.do?appCode=toolbox&deviceType=android&osVersion="
							+ DeviceUtil.getSDKVserionName() + "&pkg="
							+ context.getPackageName() + "&language="
							+ DeviceUtil.getLocalLanguage() + "&mac="
							+ DeviceUtil.getLocalMacAddress(context));
			// An empty or null body leaves result null, as does any exception.
			if (!TextUtils.isEmpty(content))
				result = gson.fromJson(content, ADVO.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ADVO result) {
		// A failed fetch stores null, replacing any earlier ad, and the message is still sent, so
		// showAD then returns without showing anything.
		ADConstants.adVo = result;
		handler.sendEmptyMessage(AdvertisementPublish.MSG_ADSHOW);
	}

}
