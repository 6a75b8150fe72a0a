package com.yp.ibox.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.yp.ibox.Utils.HttpUtils;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.toolbox.YBOXConstants;

/**
 * After a push bind, registers the push ids (YBOXConstants.baidupush*) with the package and app
 * name at the toolbox server: POST service/register.do,
 * appid=..&user_id=..&channel_id=..&pkg=..&appName=..
 */
public class RegisterTask extends AsyncTask<Void, Void, String> {
	private Context mContext;
	private String mAppName;

	public RegisterTask(Context context, String appName) {
		this.mContext = context;
		this.mAppName = appName;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Nothing to register until a bind has given a user id.
		if (TextUtils.isEmpty(YBOXConstants.baidupushUserId)) {
			return null;
		}
		try {
			String postStr = "appid=" + YBOXConstants.baidupushAppid
					+ "&user_id=" + YBOXConstants.baidupushUserId
					+ "&channel_id=" + YBOXConstants.baidupushChannelId
					+ "&pkg=" + mContext.getPackageName()
					+ "&appName=" + mAppName;
			return HttpUtils.commonPost(mContext, YBOXConstants.TOOLBOX_SERVER + "service/register.do", postStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		LogHelper.d("RegisterTask", "register: " + result);
	}
}
