/*
 * Downloads an APK from a URL into a sibling ".tmp" file, renames it to the requested path once
 * the whole stream is read without error, and reports start and finish events through
 * YBOXStatisticsTask. The instance fields are overwritten on each downloadApk call, so concurrent
 * calls on one instance share them. getDonwloadRealUrl only opens a connection to report the final
 * URL.
 */
package com.yp.ibox.Utils;

import android.content.Context;

import com.yp.ibox.Task.YBOXStatisticsTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadUtils {

	private File mFile;
	private File mFileRename;
	private File mTmpFile;
	private String tmpPath;
	
	/**
	 * 下载apk
	 * @param adDownloadUrl
	 * @param apkFilePath 
	 * @param statMainTag
	 * @param mContext
	 * @return 
	 */
	public boolean downloadApk(String adDownloadUrl, String apkFilePath,
			String statMainTag, Context mContext) {
		InputStream input;
		boolean isFinished = false;

		try {
			URL url = new URL(adDownloadUrl);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setRequestProperty("Accept-Encoding", "");
			conn.connect();
			input = conn.getInputStream();
			int fileSize = conn.getContentLength();
			// The card's free size is compared with the content length divided by 1024, and -1
			// also stops the download; either case returns false without writing anything.
			if(DeviceUtil.getSdCardHaveSize() == -1 || DeviceUtil.getSdCardHaveSize() < fileSize / 1024){			
				//sd卡没有空间了。不下载
				input.close();
				return isFinished;
			}
			
			// getContentLength gives -1 when the size is unknown; the exception reaches the outer
			// catch, so the method returns false.
			if (fileSize <= 0) {
				input.close();
				throw new RuntimeException("无法获知文件大小 ");
			}
			if (input == null)
				throw new RuntimeException("stream is null");

			try {

				String filePath = apkFilePath;				
				mFile = new File(filePath);

				// If the target file already exists, nothing is downloaded and false is returned.
				if(!mFile.exists()){
					// Drops the last four characters, so "/x/a.apk" becomes "/x/a.tmp".
					tmpPath = filePath.substring(0, (filePath.length() -4));					
					tmpPath += ".tmp";
					mTmpFile = new File(tmpPath);
					
					// The start event is counted only when no earlier temp file exists, so a retry
					// is not counted twice.
					if(!mTmpFile.exists()){
						//转一次点统计
						String eventId = statMainTag + "_" + mContext.getPackageName() + "_auto_apps_download_start_num";
						YBOXStatisticsTask task = new YBOXStatisticsTask(eventId, mContext);
						task.start();
					}
				
					LogHelper.d("auto download", mFile.getName() + " 预下载开始 ");
					// Opening the stream truncates any earlier temp file, so each attempt restarts
					// from zero bytes.
					FileOutputStream fos = new FileOutputStream(tmpPath);
					byte[] buffer = new byte[1024 * 100];
					int readSize = 0;
					boolean isNoError = true;
					try{
						while ((readSize = input.read(buffer)) != -1) {
							fos.write(buffer, 0, readSize);
						}
					}catch(Exception e){
						// A read failure is recorded rather than thrown so the stream below is
						// still closed; the partial temp file is kept.
						isNoError = false;
					}
					fos.close();
					
					if(isNoError){						
						LogHelper.d("auto download", mFile.getName() + " 预下载完成");					
						if(!mFile.exists()){
							String eventId = statMainTag  + "_" + mContext.getPackageName() + "_auto_apps_download_finish_num";
							YBOXStatisticsTask task = new YBOXStatisticsTask(eventId, mContext);
							task.start();
						}
					
						//下载好了重命名
						mFileRename = new File(filePath);
						mFile = new File(tmpPath);
						// The rename result is not checked, so isFinished becomes true even if the
						// rename fails.
						mFile.renameTo(mFileRename);
						
						//delay down load start
						String delayDownLoadName = mFileRename.getName().replace(".apk", "");
						ToolBoxUtils.delCacheDelayDownLoadByApkName(delayDownLoadName);
						//delay down load end
						
						isFinished = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.d("auto download", mFile.getName() + "预下载失败");
			}
			input.close();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return isFinished;
	}

	/**
	 * 获取下载的页面的真实地址
	 * @param adDownloadUrl
	 * @return
	 */
	public String getDonwloadRealUrl(String adDownloadUrl) {
		// An empty string is returned if any step fails.
		String origUrl = "";
		try {
			URL url = new URL(adDownloadUrl);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestProperty("Accept-Encoding", "");
			conn.connect();
			// Reading the stream sends the request, so getURL gives the address after any
			// redirects the connection followed.
			conn.getInputStream().close();
			origUrl = conn.getURL().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return origUrl;
	}
}
