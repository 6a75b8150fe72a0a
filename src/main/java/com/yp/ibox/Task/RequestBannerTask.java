/*
 * Decides whether the ad banner is shown and with which items, and reports the outcome to a
 * handler as message 3 with a JSON array string or as message 4 to hide the banner. onPreExecute
 * first answers from two cached files, and doInBackground then fetches the switch and grid data
 * again and caches them. It posts a second answer from the fresh data, so the handler can receive
 * two messages in turn. An item is kept only when is_open is 1 and isShowImage accepts it.
 */
package com.yp.ibox.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yp.ibox.Utils.HttpUtils;
import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.toolbox.YBOXConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestBannerTask extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private Handler handler;

    public RequestBannerTask(Context context, Handler handler) {
        this.mContext = context;
        this.handler = handler;
    }

    /**
     * Runs on the calling thread before the network step, so a cached banner can appear without
     * waiting.
     */
    @Override
    protected void onPreExecute() {
        try {
            // Cached switch response written by doInBackground under the same file name; none is
            // present before the first successful fetch.
            String config = (String) SerializableUtils.readSerializableFile("customConfig_sdk_ad_config", mContext);
            if (!TextUtils.isEmpty(config)) {
                JSONObject obj = new JSONObject(config);
                JSONObject dataObj = obj.optJSONObject("data");
                if (dataObj != null && dataObj.optJSONObject("sdk_ad_config") != null) {
                    if (dataObj.optJSONObject("sdk_ad_config").optInt("is_open") == 1) {
                        // If the grid cache is missing, the JSONObject constructor throws and the
                        // catch ends the method without sending any message.
                        String configGrid = (String) SerializableUtils.readSerializableFile("customGridSql_sdk_ad_config", mContext);
                        JSONObject objGrid = new JSONObject(configGrid);
                        List<Object> bannerList = new ArrayList<Object>();
                        if (objGrid != null && objGrid.optJSONArray("data") != null && objGrid.optJSONArray("data").length() > 0) {
                            JSONArray array = objGrid.optJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                // Filter example: an item with is_open 1 and app_packge
                                // [{"name":"All"}] is kept, while the same item with is_open 0 is
                                // dropped.
                                if (isShowImage(array.optJSONObject(i)) && array.optJSONObject(i).optInt("is_open") == 1) {
                                    bannerList.add(array.optJSONObject(i));
                                }
                            }
                            // If no item passes the filter, the banner is hidden instead of being
                            // sent an empty list.
                            JSONArray bannerArray = new JSONArray(bannerList);
                            if (bannerArray.length() == 0) {
                                sendMsgForHideBanner();
                                return;
                            }
                            String bannerListStr = bannerArray.toString();
                            Message msg = new Message();
                            // 更新banner显示
                            msg.what = 3;
                            msg.obj = bannerListStr;
                            handler.sendMessage(msg);
                        } else {
                            sendMsgForHideBanner();
                        }
                    } else {
                        sendMsgForHideBanner();
                    }
                } else {
                    sendMsgForHideBanner();
                }
            } else {
                sendMsgForHideBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each handler message is sent from this worker thread and delivered on the handler's own
     * looper.
     */
    @Override
    protected String doInBackground(Void... params) {
        try {
            String signUrl = YBOXConstants.TOOLBOX_SERVER + "service/customConfig.do?code=sdk_ad_config&pkg=" + mContext.getPackageName();
            String content = HttpUtils.commonGet(mContext, signUrl);
            if (!TextUtils.isEmpty(content)) {
                JSONObject obj = new JSONObject(content);
                // The switch response is cached before it is inspected, so even a closed switch is
                // remembered for the next onPreExecute.
                SerializableUtils.inputSerializableFile(content, "customConfig_sdk_ad_config", mContext);
                JSONObject dataObj = obj.optJSONObject("data");
                if (dataObj != null && dataObj.optJSONObject("sdk_ad_config") != null) {
                    if (dataObj.optJSONObject("sdk_ad_config").optInt("is_open") == 1) {
                        // The grid request is made only when the switch is open, so with the
                        // switch closed the grid cache keeps its older contents.
                        String gridSignUrl = YBOXConstants.TOOLBOX_SERVER + "service/customGridSql.do?code=sdk_ad_config&pkg=" + mContext.getPackageName();
                        String gridContent = HttpUtils.commonGet(mContext, gridSignUrl);
                        JSONObject objGrid = new JSONObject(gridContent);
                        if (objGrid != null) {
                            int result = objGrid.optInt("result");
                            if (result == 0) {
                                // The grid is cached only when result is 0; otherwise the banner
                                // is hidden and the old cache is kept.
                                SerializableUtils.inputSerializableFile(gridContent, "customGridSql_sdk_ad_config", mContext);
                                List<Object> bannerList = new ArrayList<Object>();
                                // When result is 0 but data is missing or empty, no message is
                                // sent, and whatever onPreExecute reported stays in place.
                                if (objGrid != null && objGrid.optJSONArray("data") != null && objGrid.optJSONArray("data").length() > 0) {
                                    JSONArray array = objGrid.optJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        if (isShowImage(array.optJSONObject(i)) && array.optJSONObject(i).optInt("is_open") == 1) {
                                            bannerList.add(array.optJSONObject(i));
                                        }
                                    }
                                    JSONArray bannerArray = new JSONArray(bannerList);
                                    if (bannerArray.length() == 0) {
                                        sendMsgForHideBanner();
                                        // The return skips the shared fallthrough; the returned
                                        // value is not used by this class.
                                        return null;
                                    }
                                    String bannerListStr = bannerArray.toString();
                                    Message msg = new Message();
                                    // 更新banner显示
                                    msg.what = 3;
                                    msg.obj = bannerListStr;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                sendMsgForHideBanner();
                            }
                        }
                    } else {
                        sendMsgForHideBanner();
                    }
                } else {
                    sendMsgForHideBanner();
                }
            } else {
                sendMsgForHideBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true for a null item. Otherwise it needs an app_packge array whose first entry is
     * named "All" or this app's package name.
     */
    public boolean isShowImage(JSONObject obj) {
        boolean result = true;
        if (obj != null) {
            if (obj.optJSONArray("app_packge") != null) {
                JSONArray app_pkg = obj.optJSONArray("app_packge");
                // Only the first entry counts, so a target listed in a later position is ignored.
                JSONObject appObj = app_pkg.optJSONObject(0);
                if (appObj != null && (appObj.optString("name").equals("All") ||
                        appObj.optString("name").equals(mContext.getPackageName()))) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                // Items with no app_packge array are never shown.
                result = false;
            }
        }
        return result;
    }

    /**
     * The handler must be non-null; every hide and show path uses it without a check.
     */
    private void sendMsgForHideBanner() {
        // 隐藏banner
        handler.sendEmptyMessage(4);
    }
}
