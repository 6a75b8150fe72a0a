/*
 * Asks the toolbox server in the background for this package's rating-prompt settings. Back on the
 * main thread, it shows a dialog asking the user to rate the app when the first returned row has
 * is_open equal to 1 and lists at least one market. Accepting opens the first market's page, or
 * falls back to MarketUtils.appRank, and records that rating was done. Cancelling stores the time
 * of the refusal in seconds. Any error ends quietly with no dialog.
 */
package com.yp.ibox.Task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.yp.ibox.Utils.HttpUtils;
import com.yp.ibox.Utils.LayoutResIDUtils;
import com.yp.ibox.Utils.MarketUtils;
import com.yp.ibox.toolbox.GlobalConfigMgr;
import com.yp.ibox.toolbox.YBOXConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestAppReviewConfig extends AsyncTask<Void, Void, String> {
    /**
     * Must be an Activity-capable context, since it builds an AlertDialog and starts an activity
     * from the click handler.
     */
    Context mContext;

    public RequestAppReviewConfig(Context context) {
        this.mContext = context;
    }

    @Override
    protected String doInBackground(Void... params) {

        try {
            // The filter is sent as form text naming the app_packge.name column and this app's
            // package name.
            String postStr = "code=app_review_config&sql=" + "app_packge.name=" + mContext.getPackageName();
            // Any exception, or an empty body, leads to a null return.
            String content = HttpUtils.commonPost(mContext, YBOXConstants.TOOLBOX_SERVER + "service/customGridSql.do", postStr);
            if (!TextUtils.isEmpty(content)) {
                return content;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // A null result makes this constructor throw; the empty catch swallows it, so a failed
            // request shows nothing.
            JSONObject obj = new JSONObject(result);
            if (obj.optInt("result") == 0) {
                JSONArray jsonArray = obj.optJSONArray("data");
                if (jsonArray != null) {
                    // Only the first row is used; an empty data array throws here and is
                    // swallowed.
                    JSONObject rateConfig = jsonArray.getJSONObject(0);
                    if (rateConfig.optInt("is_open") == 1 && rateConfig.opt("market_package") != null) {
                        JSONArray marketArray = rateConfig.optJSONArray("market_package");
                        if (marketArray != null && marketArray.length() > 0) {
                            // Takes the market package and search view name from the first market
                            // entry, with the alert_content text as the dialog message.
                            showAppRankDialog(marketArray.optJSONObject(0).optString("packageName"), marketArray.optJSONObject(0).optString("searchViewName"), mContext.getPackageName(), rateConfig.optString("alert_content"));
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Title and button labels are looked up by resource name through LayoutResIDUtils.
     */
    private void showAppRankDialog(final String marketPackageName, final String searchViewName,
                                   final String packageName, String content) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(LayoutResIDUtils.getStringResIDByName(mContext, "yp_rank"));
        dialog.setMessage(content);
        dialog.setPositiveButton(LayoutResIDUtils.getStringResIDByName(mContext,
                "yp_ok"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = MarketUtils.getMarket(marketPackageName, searchViewName,
                        packageName, mContext);
                // MarketUtils returns null when it cannot build an intent for the named market;
                // the generic rating path is used then.
                if (null != intent) {
                    mContext.startActivity(intent);
                } else {
                    MarketUtils.appRank(mContext);
                }
                // Set whether or not the market was actually reached.
                GlobalConfigMgr.setIsRank(mContext, true);
            }
        });
        dialog.setNegativeButton(LayoutResIDUtils.getStringResIDByName(mContext,
                "yp_cannel"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored in seconds, not milliseconds.
                GlobalConfigMgr.setLastRankAlertTime(mContext,
                        System.currentTimeMillis() / 1000);
                dialog.dismiss();

            }
        });
        dialog.create().show();
    }
}
