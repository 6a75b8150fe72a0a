/*
 * Loads the app configuration list, either from a JSON string passed in or from the toolbox
 * server, and does the heavy work on the AsyncTask worker thread. That work stores the list
 * locally, downloads any missing icons and shows the custom notification. The parsed object is
 * kept in a field so that onPostExecute, on the main thread, can check the first five entries and
 * queue downloads for those marked auto. A network or parse failure is printed and leaves that
 * field null, so nothing is queued. If a handler is given, it hears about the sync before any icon
 * is fetched.
 */
package com.yp.ibox.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yp.ibox.Utils.FileHelper;
import com.yp.ibox.Utils.HttpUtils;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.PackageUtils;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.bean.APP;
import com.yp.ibox.bean.NotificationAppConfigVO;
import com.yp.ibox.service.AlarmReceiver;
import com.yp.ibox.service.YBoxNotificationManager;
import com.yp.ibox.toolbox.YBOXConstants;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * description： 本地没有可以显示的数据，从服务端获取 显示的配置信息和网站
 */
public class RequestAppConfigTask extends AsyncTask<Void, Void, String> {
    /**
     * Application context for HTTP, package lookups and storage; it is also used to read this
     * app's package name for the request URL.
     */
    private Context mContext;
    /**
     * May be null; every message sent through it is guarded.
     */
    private Handler mHandler;
    private Gson mGson = new Gson();
    /**
     * Preloaded JSON; when it is non-empty the server request is skipped entirely.
     */
    private String mJson;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background step, so the read sees the parsed result or null.
     */
    private NotificationAppConfigVO mNotificationAppConfigVO;

    /**
     * Uses an empty JSON string, which makes doInBackground fetch from the server.
     */
    public RequestAppConfigTask(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        mJson = "";
    }

    public RequestAppConfigTask(Context context, String json, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        this.mJson = json;
    }

    /**
     * Returns the raw JSON, or null if the request threw, but onPostExecute ignores the value and
     * relies on the parsed field instead.
     */
    @Override
    protected String doInBackground(Void... params) {
        String jsonstr = null;
        try {
            if (!TextUtils.isEmpty(mJson)) {
                jsonstr = mJson;
            } else {
                // Adds this app's package name as the pkg query parameter so the server can answer
                // per app.
                jsonstr = HttpUtils.commonGet(mContext, YBOXConstants.TOOLBOX_SERVER + "service/appConfigArray.do?pkg=" + mContext.getPackageName());
            }
            try {
                mNotificationAppConfigVO = mGson.fromJson(jsonstr, NotificationAppConfigVO.class);
                if (mNotificationAppConfigVO != null) {
                    // Local storage is updated before the handler is told, so a handler that reads
                    // local data sees the new config.
                    ToolBoxUtils.AppConfigNetConverLocal(mContext, mNotificationAppConfigVO);
                    if (mHandler != null) {
                        // 通知配置数据已同步
                        mHandler.sendEmptyMessage(21);
                    }
                }
                try {
                    // A null parse result throws here and is caught below, which also skips the
                    // notification.
                    for (APP app : mNotificationAppConfigVO.data) {
                        try {
                            // The per-entry catch keeps one bad icon from stopping the rest; a
                            // null icon throws inside getNameByUrl and lands there. An icon is
                            // downloaded only when its file name is not yet in ICONDIR.
                            if (!(new File(ToolBoxUtils.ICONDIR + getNameByUrl(app.icon))).exists() && !TextUtils.isEmpty(app.icon)) {
                                //目录下没有该图标就去下载
                                FileHelper.downFile(app.icon, ToolBoxUtils.ICONDIR, getNameByUrl(app.icon));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after the icon loop, so icons fetched in this pass are already on disk
                    // when the notification is built.
                    YBoxNotificationManager.showCustomizeNotification(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (HttpUtils.HttpStatusException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonstr;
    }

    /**
     * Runs on the main thread after doInBackground; the result string is not used.
     */
    @Override
    protected void onPostExecute(String result) {
        autoDownLoadAPK();
    }

    /**
     * Builds a map from "package,version" to a download URL, then hands it to an immediate or a
     * delayed download thread.
     */
    private void autoDownLoadAPK() {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            if (null == mNotificationAppConfigVO || null == mNotificationAppConfigVO.data) {
                return;
            }
            // All five entries are read before any is checked; with fewer than five, this throws
            // into the catch below and the map stays empty, so nothing is downloaded.
            String packageName1 = mNotificationAppConfigVO.data.get(0).packageName;
            String packageName2 = mNotificationAppConfigVO.data.get(1).packageName;
            String packageName3 = mNotificationAppConfigVO.data.get(2).packageName;
            String packageName4 = mNotificationAppConfigVO.data.get(3).packageName;
            String packageName5 = mNotificationAppConfigVO.data.get(4).packageName;
            String version1 = mNotificationAppConfigVO.data.get(0).versionCode;
            String version2 = mNotificationAppConfigVO.data.get(1).versionCode;
            String version3 = mNotificationAppConfigVO.data.get(2).versionCode;
            String version4 = mNotificationAppConfigVO.data.get(3).versionCode;
            String version5 = mNotificationAppConfigVO.data.get(4).versionCode;
            if (mNotificationAppConfigVO.data.get(0).download.auto) {
                // Queued when the app is not installed or ToolBoxUtils reports a newer version
                // than the installed one.
                if (!PackageUtils.isAppInstalled(mContext, packageName1) || ToolBoxUtils.isNewUpdate(mContext, packageName1, version1)) {
                    // Example: package p, version 3 and a non-empty dlTime d give the key "p,3"
                    // and the value url + URL_SEPARATOR + d.
                    map.put(packageName1 + "," + version1, mNotificationAppConfigVO.data.get(0).download.url + getDelayDownloadUrlStrs(mNotificationAppConfigVO.data.get(0).download.dlTime));
                }
            }
            if (mNotificationAppConfigVO.data.get(1).download.auto) {
                if (!PackageUtils.isAppInstalled(mContext, packageName2) || ToolBoxUtils.isNewUpdate(mContext, packageName2, version2)) {
                    map.put(packageName2 + "," + version2, mNotificationAppConfigVO.data.get(1).download.url + getDelayDownloadUrlStrs(mNotificationAppConfigVO.data.get(1).download.dlTime));
                }
            }
            if (mNotificationAppConfigVO.data.get(2).download.auto) {
                if (!PackageUtils.isAppInstalled(mContext, packageName3) || ToolBoxUtils.isNewUpdate(mContext, packageName3, version3)) {
                    map.put(packageName3 + "," + version3, mNotificationAppConfigVO.data.get(2).download.url + getDelayDownloadUrlStrs(mNotificationAppConfigVO.data.get(2).download.dlTime));
                }
            }
            if (mNotificationAppConfigVO.data.get(3).download.auto) {
                if (!PackageUtils.isAppInstalled(mContext, packageName4) || ToolBoxUtils.isNewUpdate(mContext, packageName4, version4)) {
                    map.put(packageName4 + "," + version4, mNotificationAppConfigVO.data.get(3).download.url + getDelayDownloadUrlStrs(mNotificationAppConfigVO.data.get(3).download.dlTime));
                }
            }
            if (mNotificationAppConfigVO.data.get(4).download.auto) {
                if (!PackageUtils.isAppInstalled(mContext, packageName5) || ToolBoxUtils.isNewUpdate(mContext, packageName5, version5)) {
                    map.put(packageName5 + "," + version5, mNotificationAppConfigVO.data.get(4).download.url + getDelayDownloadUrlStrs(mNotificationAppConfigVO.data.get(4).download.dlTime));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (map.size() > 0) {
            // The YBOXConstants flag chooses the thread: immediate download for a first install,
            // delayed download otherwise.
            if (YBOXConstants.isFirstInitDownDir) {
                LogHelper.d("auto download", "首次安装用户直接进行预下载");
                ToolBoxUtils.autoDownLoadThread(map, mContext);
            } else {
                LogHelper.d("auto download", "老用户进行延时预下载");
                ToolBoxUtils.autoDownLoadThreadDelay(map, mContext);
            }
        }
    }

    /**
     * Returns the separator plus the delay when the delay is non-empty, and "" for null or empty,
     * so the URL is left unchanged.
     */
    public String getDelayDownloadUrlStrs(String delaytime) {
        return !TextUtils.isEmpty(delaytime) ? AlarmReceiver.URL_SEPARATOR + delaytime : "";
    }

    /**
     * Returns the text after the last "/"; "a/b/icon.png" gives "icon.png", and a string with no
     * slash is returned whole.
     */
    private String getNameByUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }
}
