/*
 * Downloads an APK in the background while showing its progress in a single status-bar
 * notification, then renames the finished file and opens the package installer for it.
 * onStartCommand either cancels the running download, when the intent carries isStop, or starts
 * one DownLoadThread, whose constructor copies the intent extras into this service's public
 * fields. The thread writes byte counts and error text into shared fields and posts numbered
 * messages to handler, which runs on the main thread and redraws the notification, shows toasts,
 * sends broadcasts and records statistics. The static flags isDownLoadStop, isDownLoading and
 * mDownloadState are read and written by both the thread and the service.
 */
package com.yp.ibox.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yp.ibox.Task.YBOXStatisticsTask;
import com.yp.ibox.Utils.LayoutResIDUtils;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.ToolBoxUtils;

import java.io.File;

/**
 * Extends IntentService but does its work on its own thread: onHandleIntent is empty, so each
 * start command only queues a no-op while mDownThread performs the transfer.
 */
public class DownLoadAPKNotifcationService extends IntentService {
    
    /**
     * Set from the isStop extra on each start command; DownLoadThread checks it after every chunk
     * and stops writing once it is true.
     */
    static boolean isDownLoadStop = false;
    private static boolean isDownLoadRetry = false;
    /**
     * url through versionCode are filled by DownLoadThread's constructor from the start intent and
     * copied into the retry PendingIntent, so a retry repeats the same request.
     */
    public String url;
    public String path;
    /**
     * Partial file the thread writes to; it is renamed to path only when the handler receives the
     * finished message.
     */
    public String tmpPath = "";// 临时下载文件路径
    public String apkName;
    public String icon;
    String mPkg;
    public String versionCode;
    /**
     * Text shown by the failure toast and notification; the thread sets it before posting message
     * 3.
     */
    public String errorMsg = "";
    /**
     * Time of the last progress update in whole seconds; it starts at 0, so the first chunk read
     * always triggers an update.
     */
    public long refTime;

    /**
     * Total bytes from the response's content length, and bytes written so far; written by the
     * thread and read by the handler to draw the progress bar and fill the download broadcast.
     */
    int fileSize;
    int downLoadFileSize;
    /**
     * Notification id used for every notify and cancel, so each state replaces the previous one in
     * the same notification.
     */
    public static int downID = 1;
    NotificationManager mNotiManager;

    NotificationCompat.Builder mBuilder;
    RemoteViews remoteView;
    File mFile;
    File mFileRename;
    Notification mNotification;

    Intent downBroadIntent;
    Intent errorbroadIntent;
    Intent stopBroadIntent;
    public boolean isFromSplashClick = false;

    /**
     * Source flags from the start intent; they choose which statistics event names are sent when
     * the download starts and when it finishes.
     */
    boolean isFromNotifcation = false;
    boolean isFrame = false;// 是否来源于出现frame下载
    boolean isMustApp = false; // 是否是必须应用的下载
    /**
     * Set to 0 on every successful read and to 1 when reading or setup throws; together with
     * isDownLoadStop it decides between finishing and deleting the partial files.
     */
    static int mDownloadState = 0;// 0: 正常, 1: 下载出错

    /**
     * Set true when a thread starts or progress is posted, and false on cancel, completion,
     * failure or an already-present file.
     */
    public static boolean isDownLoading = false;// 标识是否正在下载中

    public DownLoadAPKNotifcationService() {
        // The name labels the worker thread IntentService creates for onHandleIntent.
        super("download apk");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding; callers interact only through start intents and the broadcasts this service
        // sends.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The initial view shows an empty progress bar, since both sizes are still 0, with the
        // delete button visible and the retry button and text line hidden.
        remoteView = new RemoteViews(getPackageName(), LayoutResIDUtils.getLayoutResIDByName(this, "yp_custom_download_notification"));
        mBuilder = new NotificationCompat.Builder(this);
        remoteView.setProgressBar(LayoutResIDUtils.getIdResIDByName(this, "progress"), fileSize, downLoadFileSize, false);
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(this, "del_img"), View.VISIBLE);
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(this, "retry_btn"), View.GONE);
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(this, "progress"), View.VISIBLE);
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(this, "content_txt"), View.GONE);
        remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(this, "title"), getString(LayoutResIDUtils.getStringResIDByName(this, "yp_downloading")));

        mBuilder.setAutoCancel(false);
        mBuilder.setContent(remoteView);
        // Wires the delete button to the cancel intent; setContent took this same RemoteViews
        // object, so the click target ends up in the notification built below.
        setStopDownPendingIntent();

        mBuilder.setSmallIcon(LayoutResIDUtils.getDrawableResIDByName(this, "down"));

        mNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Below API 14 the notification is assembled by hand with the launch intent as its click
        // target; from 14 on the builder is used. FLAG_NO_CLEAR keeps it from being swiped away
        // while downloading.
        if (Build.VERSION.SDK_INT < 14) {
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, ToolBoxUtils.getLaunchIntent(this), 0);

            Notification tNotification = new Notification(LayoutResIDUtils.getDrawableResIDByName(this, "down"), getString(LayoutResIDUtils.getStringResIDByName(this, "app_name")), System.currentTimeMillis());
            tNotification.flags = Notification.FLAG_NO_CLEAR;
            tNotification.contentView = remoteView;
            tNotification.contentIntent = pIntent;
            mNotiManager.notify(downID, tNotification);

        } else {
            mNotification = mBuilder.build();
            mNotification.flags = Notification.FLAG_NO_CLEAR;
            mNotiManager.notify(downID, mNotification);

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves the stop flag as it was.
        if (intent != null) {
            isDownLoadStop = intent.getBooleanExtra("isStop", false);
        }
        // Cancel path: removes the notification, interrupts the thread and tells listeners through
        // the cancel broadcast; the thread also checks isDownLoadStop after each chunk it writes.
        if (isDownLoadStop) {// 用户点击取消
            mNotiManager.cancel(downID);
            if (mDownThread != null) {
                mDownThread.interrupt();
            }
            sendStopDownBroadcase();
            isDownLoading = false;
        } else {
            // Only one thread per service instance: a further start while mDownThread is set does
            // nothing here.
            if (mDownThread == null) {
                isDownLoading = true;
                mDownThread = new DownLoadThread(this, intent);
                mDownThread.start();
            }
        }
        // The intent is still handed to IntentService, which passes it to the empty
        // onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    private String getIconNameByUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    private DownLoadThread mDownThread;

    /**
     * Created while the service is constructed on the main thread, so messages posted by
     * DownLoadThread are handled there, where notifications, toasts and startActivity are issued.
     * Codes: 1 progress, 2 finished, 3 failed, 4 started.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:// 下载中，更新进度
                    // Skipped once the user has cancelled, so a progress message still in the
                    // queue cannot bring the notification back.
                    if (!isDownLoadStop) {
                        // A new RemoteViews is built for each update with the bar at
                        // downLoadFileSize out of fileSize, e.g. 1,048,576 of 4,194,304 bytes
                        // draws a quarter-full bar.
                        remoteView = new RemoteViews(getPackageName(), LayoutResIDUtils.getLayoutResIDByName(
                                DownLoadAPKNotifcationService.this, "yp_custom_download_notification"));
                        remoteView.setProgressBar(LayoutResIDUtils.getIdResIDByName(DownLoadAPKNotifcationService.this,
                                "progress"), fileSize,
                                downLoadFileSize, false);
                        remoteView.setViewVisibility(
                                LayoutResIDUtils.getIdResIDByName(DownLoadAPKNotifcationService.this, "retry_btn"), View.GONE);
                        remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(DownLoadAPKNotifcationService.this, "title"),
                                apkName + " " + getString(LayoutResIDUtils.getStringResIDByName(DownLoadAPKNotifcationService.this,
                                        "yp_downloading")));
                        // The fresh view needs its delete button wired again.
                        setStopDownPendingIntent();
                        if (Build.VERSION.SDK_INT < 14) {//4.0向后兼容以前的版本
                            PendingIntent pIntent = PendingIntent.getActivity(DownLoadAPKNotifcationService.this, 0,
                                    ToolBoxUtils.getLaunchIntent(DownLoadAPKNotifcationService.this), 0);
                            Notification tNotification = new Notification(LayoutResIDUtils.getDrawableResIDByName(
                                    DownLoadAPKNotifcationService.this, "yp_btn_toolbox"), getString(LayoutResIDUtils.getStringResIDByName(
                                    DownLoadAPKNotifcationService.this, "app_name")), System.currentTimeMillis());
                            tNotification.flags = Notification.FLAG_NO_CLEAR;
                            tNotification.contentView = remoteView;
                            tNotification.contentIntent = pIntent;
                            mNotiManager.notify(downID, tNotification);

                        } else {
                            mBuilder.setAutoCancel(false);
                            mBuilder.setContent(remoteView);
                            mNotification = mBuilder.build();
                            mNotification.flags = Notification.FLAG_NO_CLEAR;
                            mNotiManager.notify(downID, mNotification);
                        }
                        // Progress broadcast for other screens, carrying the raw byte counts.
                        downBroadIntent = new Intent("com.notifcation.action.download");
                        downBroadIntent.putExtra("apkName", apkName);
                        downBroadIntent.putExtra("fileSize", fileSize);
                        downBroadIntent.putExtra("downLoadFileSize", downLoadFileSize);
                        sendBroadcast(downBroadIntent);
                        isDownLoading = true;
                    }
                    break;
                case 2:// 下载完成
                    // Finished view: the text line says the APK is ready to install, and the bar,
                    // delete button and retry button are hidden.
                    remoteView = new RemoteViews(getPackageName(), LayoutResIDUtils.getLayoutResIDByName(
                            DownLoadAPKNotifcationService.this, "yp_custom_download_notification"));
                    remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(DownLoadAPKNotifcationService.this, "title"),
                            apkName);
                    remoteView.setTextViewText(
                            LayoutResIDUtils.getIdResIDByName(DownLoadAPKNotifcationService.this, "content_txt"),
                            getString(LayoutResIDUtils.getStringResIDByName(DownLoadAPKNotifcationService.this,
                                    "yp_ok_for_install")));
                    remoteView.setProgressBar(LayoutResIDUtils.getIdResIDByName(DownLoadAPKNotifcationService.this,
                            "progress"), 100, 100, false);
                    remoteView.setViewVisibility(
                            LayoutResIDUtils.getIdResIDByName(DownLoadAPKNotifcationService.this, "progress"), View.GONE);
                    remoteView.setViewVisibility(
                            LayoutResIDUtils.getIdResIDByName(DownLoadAPKNotifcationService.this, "content_txt"), View.VISIBLE);
                    remoteView.setViewVisibility(
                            LayoutResIDUtils.getIdResIDByName(DownLoadAPKNotifcationService.this, "del_img"), View.INVISIBLE);
                    remoteView.setViewVisibility(
                            LayoutResIDUtils.getIdResIDByName(DownLoadAPKNotifcationService.this, "retry_btn"), View.GONE);
                    mBuilder.setContent(remoteView);

                    if (Build.VERSION.SDK_INT < 14) {//4.0向后兼容以前的版本
                        PendingIntent pIntent = PendingIntent.getActivity(DownLoadAPKNotifcationService.this, 0,
                                ToolBoxUtils.getLaunchIntent(DownLoadAPKNotifcationService.this), 0);
                        Notification tNotification = new Notification(LayoutResIDUtils.getDrawableResIDByName(
                                DownLoadAPKNotifcationService.this, "yp_btn_toolbox"), getString(LayoutResIDUtils.getStringResIDByName(
                                DownLoadAPKNotifcationService.this, "app_name")), System.currentTimeMillis());
                        // FLAG_AUTO_CANCEL replaces FLAG_NO_CLEAR so the finished notification can
                        // be dismissed.
                        tNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        tNotification.contentView = remoteView;
                        tNotification.contentIntent = pIntent;
                        mNotiManager.notify(downID, tNotification);

                    } else {
                        mNotification = mBuilder.build();
                        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        mNotiManager.notify(downID, mNotification);
                    }
                    Toast.makeText(
                            DownLoadAPKNotifcationService.this,
                            getString(LayoutResIDUtils.getStringResIDByName(DownLoadAPKNotifcationService.this,
                                    "yp_ok_for_install")), Toast.LENGTH_LONG).show();
                    isDownLoading = false;
                    downBroadIntent = new Intent("com.notifcation.action.download");
                    downBroadIntent.putExtra("apkName", apkName);
                    // Reports 100 of 100 rather than byte counts, so receivers see a full bar.
                    downBroadIntent.putExtra("fileSize", 100);
                    downBroadIntent.putExtra("downLoadFileSize", 100);
                    sendBroadcast(downBroadIntent);
                    // The .tmp file is renamed to the final path before the installer is opened,
                    // because the install intent points at path.
                    mFileRename = new File(path);
                    mFile = new File(tmpPath);
                    mFile.renameTo(mFileRename);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // A file URI with the APK MIME type makes the system open its package
                    // installer; NEW_TASK is needed to start an activity from a service.
                    intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Tapping the notification reopens the installer; the notify below replaces
                    // the one posted above with this click target.
                    PendingIntent contentIntent = PendingIntent.getActivity(DownLoadAPKNotifcationService.this, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(contentIntent);
                    mBuilder.setAutoCancel(true);
                    mNotiManager.notify(downID, mBuilder.build());
                    // Opens the installer immediately as well.
                    startActivity(intent);

                    // The finish event mirrors the start event in DownLoadThread: splash clicks go
                    // to MobclickAgent, every other source goes to YBOXStatisticsTask with a name
                    // built from the package, this app's package and the source.
                    if (isFromSplashClick) {// statistics
                        LogHelper.d("Statistics", "glitter_apps_download_finish");
                        MobclickAgent.onEvent(DownLoadAPKNotifcationService.this, "glitter_apps_download_finish");
                    } else if (isFrame) {// 来源于是否出现轻悬浮框
                        // e.g. mPkg com.a.b inside app com.x gives
                        // com.a.b_com.x_frame_download_finish_num.
                        new YBOXStatisticsTask(mPkg + "_" + getPackageName() + "_frame_download_finish_num",
                                DownLoadAPKNotifcationService.this).start();
                    } else {
                        if (isMustApp) {// 是必须应用在下载
                            new YBOXStatisticsTask(mPkg + "_" + getPackageName() + "_"
                                    + (isFromNotifcation ? "notifcation_dotools_download_finish_num" : "ibox_dotools_download_finish_num"),
                                    DownLoadAPKNotifcationService.this).start();
                        } else {
                            new YBOXStatisticsTask(mPkg + "_" + getPackageName() + "_"
                                    + (isFromNotifcation ? "notifcation_apps_download_finish_num" : "ibox_apps_download_finish_num"),
                                    DownLoadAPKNotifcationService.this).start();
                        }
                    }
                    /** 显示自定义消息通知
                     *
                     */
                    YBoxNotificationManager.showCustomizeNotification(DownLoadAPKNotifcationService.this);

                    break;
                case 3:// 下载失败
                    // Failure: listeners get the error broadcast with the APK name, the user sees
                    // errorMsg, and the notification switches to its retry form.
                    sendErrorDownBroadcase();
                    Toast.makeText(DownLoadAPKNotifcationService.this, errorMsg, Toast.LENGTH_LONG).show();
                    isDownLoading = false;
                    showErrorNotifcation();
                    break;
                case 4:// 开始下载
                    // Passes a string resource id, which Toast resolves itself.
                    Toast.makeText(DownLoadAPKNotifcationService.this,
                            LayoutResIDUtils.getStringResIDByName(DownLoadAPKNotifcationService.this, "yp_loading"),
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * The error view keeps the bar values but hides the bar, shows errorMsg and offers both retry
     * and delete; nothing is posted here below API 14.
     */
    final void showErrorNotifcation() {
        remoteView = new RemoteViews(getPackageName(), LayoutResIDUtils.getLayoutResIDByName(this,
                "yp_custom_download_notification"));
        remoteView.setProgressBar(LayoutResIDUtils.getIdResIDByName(this, "progress"), fileSize, downLoadFileSize, false);
        remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(this, "title"), apkName + " 下载失败");
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(this, "progress"), View.GONE);
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(this, "content_txt"), View.VISIBLE);
        remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(this, "content_txt"), errorMsg);
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(this, "retry_btn"), View.VISIBLE);// 显示重试按钮
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(this, "del_img"), View.VISIBLE);// 显示删除按钮

        setStopDownPendingIntent();
        setRetryDownPendingIntent();
        mBuilder.setAutoCancel(false);
        mBuilder.setContent(remoteView);
        if (Build.VERSION.SDK_INT >= 14) {
            mNotification = mBuilder.build();
            mNotification.flags = Notification.FLAG_NO_CLEAR;
            mNotiManager.notify(downID, mNotification);

        }
    }

    /**
     * The broadcast carries no extras; receivers only learn that a download was cancelled.
     */
    final void sendStopDownBroadcase() {// 取消下载时发出广播
        stopBroadIntent = new Intent("com.notifcation.action.cancel");
        sendBroadcast(stopBroadIntent);
    }

    final void sendErrorDownBroadcase() { // 下载失败时发出广播
        errorbroadIntent = new Intent("com.notifcation.action.error");
        errorbroadIntent.putExtra("name", apkName);
        sendBroadcast(errorbroadIntent);
    }

    /**
     * Request code 2 keeps this PendingIntent apart from the retry one with code 1; both target
     * this service, and with FLAG_UPDATE_CURRENT a shared code would let one overwrite the other's
     * extras.
     */
    final void setStopDownPendingIntent() {// 点击删除按钮取消下载
        Intent mIntent = new Intent(DownLoadAPKNotifcationService.this, DownLoadAPKNotifcationService.class);
        mIntent.putExtra("isStop", true);
        PendingIntent pIntent = PendingIntent.getService(this, 2, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(LayoutResIDUtils.getIdResIDByName(this, "del_img"), pIntent);
    }

    /**
     * The retry start intent repeats the current download's extras without isStop, so
     * onStartCommand reads false and goes to its start branch; isFrame and isFromSplashClick are
     * not copied and read as false on retry.
     */
    private void setRetryDownPendingIntent() {

        Intent mIntent = new Intent(DownLoadAPKNotifcationService.this, DownLoadAPKNotifcationService.class);
        mIntent.putExtra("url", url);
        mIntent.putExtra("path", path);
        mIntent.putExtra("apkName", apkName);
        mIntent.putExtra("icon", icon);
        mIntent.putExtra("isMustApp", isMustApp);
        mIntent.putExtra("pkg", mPkg);
        mIntent.putExtra("isFromNotifcation", isFromNotifcation);
        mIntent.putExtra("versionCode", versionCode);
        PendingIntent pIntent = PendingIntent.getService(this, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(LayoutResIDUtils.getIdResIDByName(this, "retry_btn"), pIntent);

    }

}
