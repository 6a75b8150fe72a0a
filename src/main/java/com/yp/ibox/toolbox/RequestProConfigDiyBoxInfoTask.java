/*
 * AsyncTask that fetches the DIYBOX_INFO config, which holds the Chinese and English titles and
 * subtitles of the two list tabs. The background step stores the parsed titles in static
 * YBOXConstants fields. onPostExecute then writes the title pair for the device language into the
 * tab text views and persists it through GlobalConfigMgr. ToolBoxActivity.initView reads those
 * persisted titles on its next start.
 */
package com.yp.ibox.toolbox;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.yp.ibox.Utils.DeviceUtil;
import com.yp.ibox.Utils.HttpUtils;
import com.yp.ibox.Utils.HttpUtils.HttpStatusException;
import com.yp.ibox.bean.ProConfigDiyBoxInfoVO;

import java.io.IOException;

class RequestProConfigDiyBoxInfoTask extends AsyncTask<Void, Void, Void> {

	final ToolBoxActivity activity;

	/**
	 * This task uses its own Gson instance, not the activity's shared one.
	 */
	private Gson mGson = new Gson();

	RequestProConfigDiyBoxInfoTask(ToolBoxActivity toolBoxActivity) {
		super();
		this.activity = toolBoxActivity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String result = null;
		try {
			result = HttpUtils.commonGet(
					activity,
					YBOXConstants.TOOLBOX_SERVER
							+ "service/proConfig.do?code=DIYBOX_INFO&pkg="
							+ activity.mContext.getPackageName());
			// A null or empty response makes vo null, so the static titles keep their previous
			// values.
			ProConfigDiyBoxInfoVO vo = mGson.fromJson(result,
					ProConfigDiyBoxInfoVO.class);
			// If data or DIYBOX_INFO is missing, the NullPointerException is caught by the
			// RuntimeException branch and the titles stay as they were.
			if (vo != null) {
				YBOXConstants.TOOLBOX_chTitle = vo.data.DIYBOX_INFO.chTitle;
				YBOXConstants.TOOLBOX_enTitle = vo.data.DIYBOX_INFO.enTitle;
				YBOXConstants.TOOLBOX_subChTitle = vo.data.DIYBOX_INFO.subChTitle;
				YBOXConstants.TOOLBOX_subEnTitle = vo.data.DIYBOX_INFO.subEnTitle;
			}
		} catch (HttpStatusException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// onPostExecute runs even after a failure and then re-applies whatever titles the static
		// fields already hold.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The adapter null check skips all UI updates unless initView has already run.
		if (activity.mToolBoxsAdapter != null) {
			// Uses a substring match, so locales such as "zh_CN" or "zh_TW" both take the Chinese
			// titles.
			if (DeviceUtil.getLocalLanguage().contains("zh")) {
				activity.app_txt.setText(YBOXConstants.TOOLBOX_chTitle);
				activity.must_app_txt.setText(YBOXConstants.TOOLBOX_subChTitle);
				GlobalConfigMgr.setAppTitleNameCN(activity.mContext,
						YBOXConstants.TOOLBOX_chTitle);
				GlobalConfigMgr.setMustAppTitleNameCN(activity.mContext,
						YBOXConstants.TOOLBOX_subChTitle);
			} else {
				activity.app_txt.setText(YBOXConstants.TOOLBOX_enTitle);
				activity.must_app_txt.setText(YBOXConstants.TOOLBOX_subEnTitle);
				GlobalConfigMgr.setAppTitleNameEN(activity.mContext,
						YBOXConstants.TOOLBOX_enTitle);
				GlobalConfigMgr.setMustAppTitleNameEN(activity.mContext,
						YBOXConstants.TOOLBOX_subEnTitle);
			}
			activity.mToolBoxsAdapter.notifyDataSetChanged();
		}
	}

}
