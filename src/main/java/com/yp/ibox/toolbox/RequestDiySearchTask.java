/*
 * AsyncTask that fetches the "must install" list for this package from the toolbox server and
 * installs it as the second tab's data. onPostExecute first starts RequestProConfigDiyBoxInfoTask,
 * which fetches the tab titles. It then parses the list, caches it under "diySearch" for the next
 * start, and rebuilds activity.mMustInstallList through resetList. The adapter only receives the
 * new list when tab 2 is current.
 */
package com.yp.ibox.toolbox;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.yp.ibox.Utils.HttpUtils;
import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.bean.ToolBoxListVO;

import java.util.ArrayList;

class RequestDiySearchTask extends AsyncTask<Void, Void, String> {

	final ToolBoxActivity activity;

	RequestDiySearchTask(ToolBoxActivity toolBoxActivity) {
		super();
		this.activity = toolBoxActivity;
	}

	@Override
	protected String doInBackground(Void... params) {

		// Returns null both on an empty response and on any exception, so onPostExecute cannot
		// tell the two apart.
		String result = null;
		try {
			result = HttpUtils.commonGet(
					activity,
					YBOXConstants.TOOLBOX_SERVER
							+ "service/diySearch.do?pkg="
							+ activity.mContext.getPackageName());
			if (!TextUtils.isEmpty(result)) {
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String jsonStr) {
		try {
			// The title config request is chained here whatever this fetch returned.
			new RequestProConfigDiyBoxInfoTask(activity).execute();
			// Gson returns null for a null input string, so a failed fetch skips straight to the
			// visibility check below.
			ToolBoxListVO vo = activity.mGson.fromJson(jsonStr,
					ToolBoxListVO.class);
			if (vo != null) {
				// Only a response with a data list is cached and applied; otherwise the previous
				// mMustInstallList stays in place.
				if (vo.data != null) {
					// 缓存到本地，下次可直接使用
					SerializableUtils.inputSerializableFile(vo, "diySearch",
							activity);

					// A new list object replaces the old one, and the adapter keeps showing the
					// old object until setmList is called.
					activity.mMustInstallList = new ArrayList<ToolBoxListVO>();

					activity.mMustInstallList.addAll(activity.resetList(vo));
					
					
					//刷新列表显示
					if (activity.mCurTabMode == 2) {
						activity.mToolBoxsAdapter.setmList(activity.mMustInstallList);
						activity.mToolBoxsAdapter.notifyDataSetChanged();
						activity.mDotoolsLogoLayout.setVisibility(View.GONE);
					}
				}
			}
			// 处于“必备”选项卡时，列表为空则隐藏
			if (activity.mCurTabMode == 2) {
				// Hides the list view when tab 2 is current and its list is empty.
				activity.logicListViewVisible();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
