/*
 * Runs one APK download off the main thread for DownLoadAPKNotifcationService. The constructor
 * copies the start intent's extras into the service's fields; run then opens the connection,
 * checks storage and the reported size, skips the transfer when the target file already exists,
 * and otherwise streams into a .tmp file. Results reach the service only through its fields and
 * handler messages 1 to 4, and the choice between completion and cleanup depends on isDownLoadStop
 * and mDownloadState.
 */
package com.yp.ibox.service;

import android.content.Intent;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.yp.ibox.Task.YBOXStatisticsTask;
import com.yp.ibox.Utils.DeviceUtil;
import com.yp.ibox.Utils.FileHelper;
import com.yp.ibox.Utils.LayoutResIDUtils;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.PackageUtils;
import com.yp.ibox.Utils.ToolBoxUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class DownLoadThread extends Thread {//下载线程
    Intent intent;
    private final DownLoadAPKNotifcationService service;

    /**
     * Runs on the thread calling onStartCommand, so every field is filled before start() and
     * before run reads them.
     */
    public DownLoadThread(DownLoadAPKNotifcationService service,Intent intent) {
        this.service = service;
        this.intent = intent;

        service.url = intent.getStringExtra("url");
        service.path = intent.getStringExtra("path");
        service.apkName = intent.getStringExtra("apkName");
        service.icon = intent.getStringExtra("icon");
        service.isMustApp = intent.getBooleanExtra("isMustApp", false);
        service.mPkg = intent.getStringExtra("pkg");
        service.isFromNotifcation = intent.getBooleanExtra("isFromNotifcation", false);
        service.isFrame = intent.getBooleanExtra("isFrame", false);
        service.versionCode = intent.getStringExtra("versionCode");
        service.isFromSplashClick = intent.getBooleanExtra("isFromSplashClick", false);
        ToolBoxUtils.initIBOXDIR(service);
    }

    @Override
    public void run() {
        try {
            InputStream is = null;
            // 构造URL
            service.mBuilder.setContentTitle(service.apkName);
            URL url = new URL(service.url);
            URLConnection conn = url.openConnection();
            // Allows 60 s to connect and 60 s per read; a timeout throws and reaches the outer
            // failure path.
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            // Setting Accept-Encoding explicitly stops the platform from asking for gzip on its
            // own, so getContentLength reports the bytes that are actually read.
            conn.setRequestProperty("Accept-Encoding", "");
            conn.connect();
            is = conn.getInputStream();
            // apk name MD5加密
            String apkFileName = ToolBoxUtils.getMD5APKName(service.mPkg, service.versionCode);
            // The final file name is built from the package and versionCode and replaces the path
            // passed in the intent.
            service.path = ToolBoxUtils.DOWNDIR + apkFileName;
            // Holds -1 when the server sends no length.
            service.fileSize = conn.getContentLength();
            LogHelper.d("download apk", "文件总大小:" + (service.fileSize / 1024) + "k");
            // Storage checks work in kilobytes: -1 from getSdCardHaveSize means no card, otherwise
            // it is compared with fileSize / 1024, e.g. 5,242,880 bytes needs at least 5120 free.
            if (DeviceUtil.getSdCardHaveSize() == -1) {// 没有sdcard
                service.errorMsg = service.getString(LayoutResIDUtils.getStringResIDByName(service,
                        "yp_no_sd_card"));
                service.handler.sendEmptyMessage(3);
                service.stopSelf();// 手动取消service
                is.close();
                return;
            }
            if (DeviceUtil.getSdCardHaveSize() < service.fileSize / 1024) {// sdcard剩余空间不够存放apk
                service.errorMsg = service.getString(LayoutResIDUtils.getStringResIDByName(service,
                        "yp_short_of_store"));
                service.handler.sendEmptyMessage(3);
                service.stopSelf();// 手动取消service
                is.close();
                return;
            }
            // An unknown length of -1 passes the space check because -1 / 1024 is 0 and is
            // rejected here; the exception goes to the outer catch and is reported as a network
            // error.
            if (service.fileSize <= 0) {
                is.close();
                throw new RuntimeException("无法获知文件大小 ");
            }

            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            try {
                // 先判断有没有已经下载过
                service.mFile = new File(service.path);
                // An existing final file means an earlier download finished: the installer opens
                // at once, and the flags and notification are reset without downloading.
                if (service.mFile.exists()) {// 如果已经下载了，就直接弹出安装菜单
                    PackageUtils.installApp(service, service.path);
                    DownLoadAPKNotifcationService.isDownLoadStop = false;
                    DownLoadAPKNotifcationService.isDownLoading = false;
                    service.mNotiManager.cancel(DownLoadAPKNotifcationService.downID);
                    service.sendStopDownBroadcase();
                    is.close();
                    return;
                }
                // Drops the last four characters of path and appends .tmp, so a name ending in
                // .apk gets a matching .tmp name.
                service.tmpPath = service.path.substring(0, service.path.length() - 4) + ".tmp";
                service.handler.sendEmptyMessage(4);
            } catch (Exception e) {
                e.printStackTrace();
            }
            FileOutputStream fos = new FileOutputStream(service.tmpPath);
            // Reads in chunks of up to 204,800 bytes.
            byte[] buf = new byte[204800];// 200k
            int ch = -1;
            service.downLoadFileSize = 0;

            if (service.isFromSplashClick) {
                LogHelper.d("Statistics", "glitter_apps_download_start");
                MobclickAgent.onEvent(service, "glitter_apps_download_start");
            } else if (service.isFrame) {// 来源于悬浮窗进来的
                new YBOXStatisticsTask(service.mPkg + "_" + service.getPackageName() + "_frame_download_start_num",
                        service).start();
            } else {
                if (service.isMustApp) {// 必须应用的下载
                    new YBOXStatisticsTask(service.mPkg + "_" + service.getPackageName() + "_"
                            + (service.isFromNotifcation ? "notifcation_dotools_download_start_num" : "ibox_dotools_download_start_num"),
                            service).start();
                } else {
                    new YBOXStatisticsTask(service.mPkg + "_" + service.getPackageName() + "_"
                            + (service.isFromNotifcation ? "notifcation_apps_download_start_num" : "ibox_apps_download_start_num"),
                            service).start();
                }
            }
            // Removes the notification posted in onCreate; the first progress message reposts it
            // because refTime starts at 0.
            service.mNotiManager.cancel(DownLoadAPKNotifcationService.downID);
            try {
                while ((ch = is.read(buf)) != -1) {

                    DownLoadAPKNotifcationService.mDownloadState = 0;
                    fos.write(buf, 0, ch);
                    service.downLoadFileSize += ch;

                    // Checked after the chunk is written, so a cancel stops within one chunk; the
                    // break leaves mDownloadState at 0, but isDownLoadStop still sends the files
                    // to deletion below.
                    if (DownLoadAPKNotifcationService.isDownLoadStop) {
                        break;
                    }

                    // Posts progress when the whole-second clock moves on, e.g. refTime 100 and a
                    // time of 100.9 s gives 0 and no update, while 101.0 s gives 1 and posts
                    // message 1.
                    if (System.currentTimeMillis() / 1000 - service.refTime >= 1) {// 1秒更新通知栏信息
                        service.refTime = System.currentTimeMillis() / 1000;
                        service.handler.sendEmptyMessage(1);
                    }

                }
            } catch (Exception e) {// 下载过程中网络异常
                // A read or write failure ends the loop with state 1, so the partial files are
                // deleted below instead of installed.
                DownLoadAPKNotifcationService.mDownloadState = 1;
                service.errorMsg = service.getString(LayoutResIDUtils.getStringResIDByName(service,
                        "yp_network_unusual"));
                service.handler.sendEmptyMessage(3);
            }
            fos.close();
            // Success only when neither cancelled nor failed; message 2 lets the handler rename
            // the .tmp file and open the installer.
            if (!DownLoadAPKNotifcationService.isDownLoadStop && DownLoadAPKNotifcationService.mDownloadState == 0) {
                service.handler.sendEmptyMessage(2);
            } else {
                // Otherwise the service stops and both the final and the temporary file are
                // removed.
                service.stopSelf();
                FileHelper.deleteFile(new File(service.path));
                FileHelper.deleteFile(new File(service.tmpPath));
            }
            try {
                is.close();
            } catch (Exception e) {
                Log.e("tag", "error: " + e.getMessage(), e);
            }
        } catch (Exception e) {
            // Any other failure before or around the transfer, such as a bad URL, a refused
            // connection, a timeout or an unknown size, is reported as a network error through
            // message 3.
            DownLoadAPKNotifcationService.mDownloadState = 1;
            service.errorMsg = service.getString(LayoutResIDUtils.getStringResIDByName(service,
                    "yp_network_unusual"));
            service.handler.sendEmptyMessage(3);
            e.printStackTrace();
        }

    }

}
