/*
 * Fetches the dotools switch config in the background and publishes it through YBOXConstants
 * static fields (the visibility flag, the dm title and the dm sort). It also persists the flag
 * through ConfigsManager. getSwitchByUMChannel is a separate blocking request for a per-channel
 * switch, and the task itself never calls it, so its caller must avoid the main thread.
 */
package com.yp.ibox.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.yp.ibox.Utils.ConfigsManager;
import com.yp.ibox.Utils.HttpUtils;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.bean.DotoolsConfigSwitchVO;
import com.yp.ibox.toolbox.YBOXConstants;

import org.json.JSONObject;

/**
 * description: 获取开关的模块
 */
public class RequestdotoolsConfigSwitchTask extends AsyncTask<Void, Void, Void> {
    /**
     * Reused by getSwitchByUMChannel, first for the whole response and then for its data object.
     */
    private JSONObject mJsonObj;
    private Gson mGson = new Gson();
    private Context mContext;

    public RequestdotoolsConfigSwitchTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The path here starts with "/" and is appended directly to TOOLBOX_SERVER.
            String json = HttpUtils.commonGet(mContext, YBOXConstants.TOOLBOX_SERVER + "/service/customConfig.do?code=dotoolsConfigSwitch&pkg=" + mContext.getPackageName());
            DotoolsConfigSwitchVO vo = mGson.fromJson(json, DotoolsConfigSwitchVO.class);
            if (vo != null && vo.data != null && vo.data.dotoolsConfigSwitch != null) {
                // Only the exact string "1" turns the switch on; a null value throws and is
                // caught, which leaves every field unchanged.
                if (vo.data.dotoolsConfigSwitch.dotools.equals("1")) {
                    YBOXConstants.isShowDotoolsSwitch = true;
                } else {
                    YBOXConstants.isShowDotoolsSwitch = false;
                }
                //赋值dm的标题和排序
                YBOXConstants.dmSwitchTitle = vo.data.dotoolsConfigSwitch.dm_title;
                YBOXConstants.dmSort = vo.data.dotoolsConfigSwitch.dm_sort;
                // Persists the same flag just written to the static field, so a later run can read
                // it without a request.
                ConfigsManager.setDoToolsSwitch(mContext, YBOXConstants.isShowDotoolsSwitch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true when the response has no data field or the channel's value is "1". It returns
     * false when the key is missing, the value is anything else, or any step throws.
     */
    public boolean getSwitchByUMChannel() {
        boolean showDigup = true;//没有data字段时默认展示
        try {
            //得到 渠道的key
            YBOXConstants.UMENG_CHANNEL = ToolBoxUtils.getUMENG_CHANNEL(mContext);
            // The config code is "channel_" plus the channel, so channel abc asks for channel_abc.
            String json = HttpUtils.commonGet(mContext, YBOXConstants.TOOLBOX_SERVER + "service/proConfig.do?code=channel_" + YBOXConstants.UMENG_CHANNEL + "&pkg=" + mContext.getPackageName());
            mJsonObj = new JSONObject(json);//总串
            if (!mJsonObj.has("data")) {
                return showDigup;
            }
            // A data value that is not an object throws here, which leads to false.
            mJsonObj = mJsonObj.getJSONObject("data");
            if (mJsonObj != null && mJsonObj.has("channel_" + YBOXConstants.UMENG_CHANNEL)) {
                if (mJsonObj.optString("channel_" + YBOXConstants.UMENG_CHANNEL).equals("1")) {
                    return showDigup;
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when data exists but has no key for this channel, or after an exception.
        return false;
    }
}
