/*
 * Dispatches notification clicks. Each broadcast carries a wrapped realIntent, a type and a
 * package name, and the type picks the action. Types 0, 2 and 3 start realIntent as an activity,
 * collapse the status bar and send a statistics event built from the package and this app's
 * package. Type 1 either installs an APK already at the path extra or starts realIntent as a
 * download service and opens the toolbox. The private helper builds a download-finished
 * notification under the download notification ID, so it replaces the progress notification.
 */
package com.yp.ibox.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.yp.ibox.DoToolsControl;
import com.yp.ibox.Task.YBOXStatisticsTask;
import com.yp.ibox.Utils.DeviceUtil;
import com.yp.ibox.Utils.LayoutResIDUtils;
import com.yp.ibox.Utils.NetworkUtils;
import com.yp.ibox.Utils.PackageUtils;
import com.yp.ibox.Utils.Utils;
import com.yp.ibox.statistic.StatisticTask;

import java.io.File;

public class ClickReceiver extends BroadcastReceiver {
    private RemoteViews remoteView;
    private NotificationCompat.Builder mBuilder;
    private Notification mNotification;
    private NotificationManager mNotiManager;
    private DoToolsControl mDtControl;
    private File mFile;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Created on every broadcast; only the type 1 download branch uses it.
        mDtControl = new DoToolsControl(context);
        Intent realIntent = intent.getParcelableExtra("realIntent");
        // Broadcasts without the wrapped intent are ignored, and no statistic is sent for them.
        if (realIntent != null) {
            // A missing type defaults to 0, the open branch.
            int type = intent.getIntExtra("type", 0);
            String packageName = intent.getStringExtra("packageName");
            // Read from realIntent, not from the outer broadcast; only type 1 uses it.
            String path = realIntent.getStringExtra("path");
            String eventId;
            switch (type) {
                case 0:
                    // appIndex 4 reports under a fixed browser event name instead of the package
                    // name, giving browser_<this package>_notifcation_open.
                    if (realIntent.getIntExtra("appIndex", 0) == 4) {
                        eventId = "browser" + "_" + context.getPackageName() + "_notifcation_open";
                    } else {
                        eventId = packageName + "_" + context.getPackageName() + "_notifcation_open";
                    }
                    // A receiver context has no activity task, so NEW_TASK is needed to start the
                    // activity.
                    realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(realIntent);
                    DeviceUtil.collapseStatusBar(context);
                    new YBOXStatisticsTask(eventId, context).start();
                    break;
                case 2:
                    // The detail action requires a network; without one the click does nothing and
                    // sends no event.
                    if (!NetworkUtils.isNetworkAvaialble(context)) {
                        return;
                    }
                    eventId = packageName + "_" + context.getPackageName() + "_notifcation_detail";
                    realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(realIntent);
                    DeviceUtil.collapseStatusBar(context);
                    new YBOXStatisticsTask(eventId, context).start();
                    break;
                case 1:
                    // Ignores rapid repeat taps, and also clicks made while the download service
                    // reports a download in progress.
                    if (Utils.isFastDoubleClick() || DownLoadAPKNotifcationService.isDownLoading) {
                        return;
                    }
                    mFile = new File(path);
                    // An existing file means the APK is already downloaded, so it goes straight to
                    // install, and the flag is cleared so later clicks are not blocked.
                    if (mFile.exists()) {
                        DownLoadAPKNotifcationService.isDownLoading = false;
                        PackageUtils.installApp(context, path);
                        DeviceUtil.collapseStatusBar(context);
                        eventId = packageName + "_" + context.getPackageName() + "_frame_install_PV";
                        new YBOXStatisticsTask(eventId, context).start();
                    } else {
                        eventId = packageName + "_notifcation_download";
                        // Adds isFrame=true before realIntent is started as a service rather than
                        // as an activity.
                        realIntent.putExtra("isFrame",true);
                        context.startService(realIntent);
                        mDtControl.jump2ToolBoxActivity(1);
                        // UV is counted once a day through TYPE_ONCE_A_DAY, while PV is counted on
                        // every click.
                        new YBOXStatisticsTask(packageName + "_" + context.getPackageName() + "_FRAME_UV", context, StatisticTask.TYPE_ONCE_A_DAY).start();
                        new YBOXStatisticsTask(packageName + "_" + context.getPackageName() + "_FRAME_PV", context).start();
                    }
                    break;
                case 3:
                    //市场推荐
                    eventId = packageName + "_" + context.getPackageName() + "_frame_market_pv";
                    realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(realIntent);
                    DeviceUtil.collapseStatusBar(context);
                    new YBOXStatisticsTask(eventId, context).start();
                    break;
            }
        }
    }

    /**
     * 显示下载完成通知
     * @param context
     * @param packageName
     * @param path 下载完成的文件路径
     * @param title
     */
    @SuppressLint("NewApi")
	private void showDownloadFinishNotifcation(Context context,String packageName,String path,String title) {
        // Layout and view IDs are looked up by resource name at runtime through LayoutResIDUtils
        // rather than through R constants.
        remoteView = new RemoteViews(context.getPackageName(), LayoutResIDUtils.getLayoutResIDByName(context, "yp_custom_download_notification"));
        mBuilder = new NotificationCompat.Builder(context);
        mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the progress notification first; the same downID is reused in notify below.
        mNotiManager.cancel(DownLoadAPKNotifcationService.downID);
        mBuilder.setContent(remoteView);
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(LayoutResIDUtils.getDrawableResIDByName(context,"down"));
        remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(context, "title"), title);
        remoteView.setTextViewText(LayoutResIDUtils.getIdResIDByName(context, "content_txt"), context.getString(LayoutResIDUtils.getStringResIDByName(context, "yp_ok_for_install")));
        // Progress is set to full, but the bar is then hidden, leaving only the install text
        // visible.
        remoteView.setProgressBar(LayoutResIDUtils.getIdResIDByName(context, "progress"), 100, 100, false);
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(context, "progress"), View.GONE);//隐藏进度条
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(context, "content_txt"), View.VISIBLE);//显示内容
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(context, "del_img"), View.INVISIBLE);//隐藏小图标
        remoteView.setViewVisibility(LayoutResIDUtils.getIdResIDByName(context, "download_icon"), View.VISIBLE);//显示小图标

        mNotification = mBuilder.build();
        // Replaces the builder's flags with only-alert-once and auto-cancel.
        mNotification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;

        // Tapping the notification launches the install intent for the given path.
        mNotification.contentIntent = PendingIntent.getActivity(context, 0, PackageUtils.getInstallAppIntent(context,path), 0);
        mNotiManager.notify(DownLoadAPKNotifcationService.downID, mNotification);
    }


}
