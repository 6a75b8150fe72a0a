/*
 * AsyncTask that fetches the recommended ("推荐", tab 1) list for this package from the toolbox
 * server. onPreExecute shows the progress bar, and onPostExecute hides it. It then parses the
 * list, caches it under "toolSearch", and rebuilds activity.mList through resetList. The adapter
 * only receives the new list when tab 1 is current.
 */
package com.yp.ibox.toolbox;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.yp.ibox.Utils.HttpUtils;
import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.bean.ToolBoxListVO;

import java.util.ArrayList;

class RequestToolSearchTask extends AsyncTask<Void, Void, String> {

	final ToolBoxActivity activity;

	RequestToolSearchTask(ToolBoxActivity toolBoxActivity) {
		super();
		this.activity = toolBoxActivity;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		try {
			result = HttpUtils.commonGet(
					activity,
					YBOXConstants.TOOLBOX_SERVER
							+ "service/toolSearch.do?pkg="
							+ activity.mContext.getPackageName());
			// An empty response returns null without a network-error toast; only an exception
			// triggers the toast.
			if (!TextUtils.isEmpty(result)) {
				return result;
			}
		} catch (Exception e) {
			// Message 2 goes to the activity handler, which shows the network-error toast on the
			// UI thread.
			activity.mHandler.sendEmptyMessage(2);
		}

		return null;
	}

	@Override
	protected void onPreExecute() {
		activity.mToolBoxPro.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String jsonStr) {

		try {
			// The progress bar is hidden first, so it also disappears when parsing fails.
			activity.mToolBoxPro.setVisibility(View.GONE);
			ToolBoxListVO voList = activity.mGson.fromJson(jsonStr,
					ToolBoxListVO.class);
			if (voList != null) {
				if (voList.data != null) {
					// 缓存到本地，下次可直接使用
					SerializableUtils.inputSerializableFile(voList,
							"toolSearch", activity);
					
					// mList is replaced with a new object rather than cleared;
					// onBannerClickDownload and checkIsInstall read the field, so they see the new
					// rows.
					activity.mList = new ArrayList<ToolBoxListVO>();
					activity.mList.addAll(activity.resetList(voList));
					
					// Only tab 1 takes the new list, marks the toolbox as clicked and hides the
					// logo; on other tabs the data waits in mList until changeAppsList.
					if (activity.mCurTabMode == 1) {
						if (YBOXConstants.isToolBoxNewUpdateMsgApps
								|| !YBOXConstants.isToolBoxNewUpdateMsgApps) {
							
							activity.mToolBoxsAdapter.setmList(activity.mList);
							activity.mToolBoxsAdapter.notifyDataSetChanged();
						}
						GlobalConfigMgr.clickToolBox(activity);
						activity.mDotoolsLogoLayout.setVisibility(View.GONE);
					}
				}
			}
			//处于第一个选项卡，进行数据显示判断是否有数据。
			if (activity.mCurTabMode == 1) {
				// Hides the list view when tab 1 is current and its list is empty.
				activity.logicListViewVisible();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}
}
