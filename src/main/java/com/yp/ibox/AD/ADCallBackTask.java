/*
 * Background task that reports, over an HTTP GET, the current ad's id and the device MAC address
 * when the ad's confirm action runs.
 */
package com.yp.ibox.AD;

import android.content.Context;
import android.os.AsyncTask;

import com.yp.ibox.Utils.DeviceUtil;
import com.yp.ibox.Utils.HttpUtils;

public class ADCallBackTask extends AsyncTask<Void, Void, Void>{
	public Context context;
	
	public ADCallBackTask(Context context){
		this.context = context;
	}
	@Override
	protected Void doInBackground(Void... params) {
		try{
			// Reads the shared ADConstants.adVo, so it must be set; any failure, including a null
			// there, is caught and printed.
			HttpUtils.commonGet(context, "http://ad.toolbox.example/AdvertisementExecutedAction/executed.do?appCode=toolbox&id="+ADConstants.adVo.data.id+"&mac="+DeviceUtil.getLocalMacAddress(context));
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

}
