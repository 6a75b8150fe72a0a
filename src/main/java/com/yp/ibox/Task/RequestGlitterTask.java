/*
 * Runs on its own thread and fetches the glitter config from the toolbox server. It stores both a
 * flag worked out by ToolBoxUtils.checkGlitterState and the raw response in GlobalConfigMgr. If
 * the request throws, neither value is changed.
 */
package com.yp.ibox.Task;

import android.content.Context;

import com.yp.ibox.Utils.HttpUtils;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.toolbox.GlobalConfigMgr;
import com.yp.ibox.toolbox.YBOXConstants;

public class RequestGlitterTask extends Thread {

    private Context mContext;

    public RequestGlitterTask(Context context) {
        this.mContext = context;
    }

    @Override
    public void run() {
        try {
            String content = HttpUtils.commonGet(mContext, YBOXConstants.TOOLBOX_SERVER + "service/game/glitter.do");
            LogHelper.d("glitter", content);
            // The flag is saved before the JSON, so a reader between the two writes can see a new
            // flag next to older JSON.
            if (ToolBoxUtils.checkGlitterState(content)) {
                GlobalConfigMgr.setGlitterState(mContext, true);
            } else {
                GlobalConfigMgr.setGlitterState(mContext, false);
            }
            GlobalConfigMgr.setGlitterJson(mContext, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
