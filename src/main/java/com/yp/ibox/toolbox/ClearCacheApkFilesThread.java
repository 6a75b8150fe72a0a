/*
 * Background thread that calls ToolBoxUtils.clearCacheDownloadAPK once; ToolBoxActivity starts it
 * from onDestroy.
 */
package com.yp.ibox.toolbox;

import com.yp.ibox.Utils.ToolBoxUtils;

class ClearCacheApkFilesThread extends Thread {
	final ToolBoxActivity activity;

	ClearCacheApkFilesThread(ToolBoxActivity toolBoxActivity) {
		activity = toolBoxActivity;
	}

	@Override
	public void run() {
		ToolBoxUtils.clearCacheDownloadAPK();
	}
}
