package com.yp.ibox.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yp.ibox.DoToolsBox;
import com.yp.ibox.Utils.HttpUtils;
import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.bean.ToolBoxListVO;
import com.yp.ibox.bean.ToolBoxVO;
import com.yp.ibox.toolbox.GlobalConfigMgr;
import com.yp.ibox.toolbox.YBOXConstants;

/**
 * Fetches the toolbox list (toolSearch.do) and compares it with the list last shown (cached
 * under "toolSearch"): a package not in it, or an installed app whose versionCode changed to
 * one newer than the installed version, is new content. Then the new-content mark is set and
 * the listener told, on the main thread. The cache is left to the toolbox that shows the list.
 */
public class CompareToolBoxDataTask extends AsyncTask<Void, Void, Boolean> {
	private Context mContext;
	private DoToolsBox.ToolBoxMsgChangeListener mListener;

	public CompareToolBoxDataTask(Context context, DoToolsBox.ToolBoxMsgChangeListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			String result = HttpUtils.commonGet(mContext, YBOXConstants.TOOLBOX_SERVER
					+ "service/toolSearch.do?pkg=" + mContext.getPackageName());
			ToolBoxListVO fresh = new Gson().fromJson(result, ToolBoxListVO.class);
			if (fresh == null || fresh.data == null) {
				return false;
			}
			ToolBoxListVO cached = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", mContext);
			for (ToolBoxVO vo : fresh.data) {
				ToolBoxVO old = findByPackageName(cached, vo.packageName);
				if (old == null) {
					return true;
				}
				if (!TextUtils.equals(vo.versionCode, old.versionCode)
						&& ToolBoxUtils.isNewUpdate(mContext, vo.packageName, vo.versionCode)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private ToolBoxVO findByPackageName(ToolBoxListVO list, String packageName) {
		if (list != null && list.data != null) {
			for (ToolBoxVO vo : list.data) {
				if (vo.packageName != null && vo.packageName.equals(packageName)) {
					return vo;
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Boolean isNew) {
		if (isNew) {
			GlobalConfigMgr.changeToolBox(mContext, true);
			mListener.onNewMsg();
		}
	}
}
