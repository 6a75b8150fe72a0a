/*
 * Turns the tool box off for a period after first use, based on a per-channel delay read from a
 * bundled raw JSON resource. readMarketStr loads the text, and getMarketDelayBean parses it with
 * Gson and picks the entry for the app's channel. checkMarketDelay stores a deadline on its first
 * run and then sets or clears the persisted closed-by-market flag that isToolBoxOpenForMarket
 * reports.
 */
package com.yp.ibox;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.valvovo.xxflashlight2.R;
import com.google.gson.Gson;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.bean.MarketDelayVO;
import com.yp.ibox.bean.MarketDelayVO.MarketVO;
import com.yp.ibox.bean.SwitchVO;
import com.yp.ibox.service.YBoxNotificationManager;
import com.yp.ibox.toolbox.GlobalConfigMgr;
import com.yp.ibox.toolbox.SwitchControl;
import com.yp.ibox.toolbox.YBOXConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 根据渠道的延迟配置控制SDK的开关
 */
public class MarketControl {

	private Gson mGson;
	public Context mContext;

	public MarketControl(Context context) {
		mGson = new Gson();
		mContext = context;
	}

	public void checkMarketDelay() {
		MarketVO marketVO = getMarketDelayBean();
		if (marketVO != null) {
			// A stored 0 means no deadline yet; for example, delayTime 24 at 1,000,000 s stores
			// 1,000,000 + 24*3600 = 1,086,400.
			long marketDelay = GlobalConfigMgr.getMarketDelayToolbox(mContext);
			SwitchVO notifcationSwitchVO = SwitchControl.getNotifcationSwitchVO();
			if (marketDelay == 0) {
				marketDelay = System.currentTimeMillis() / 1000 + marketVO.delayTime * 60 * 60;
				GlobalConfigMgr.setMarketDelayToolbox(mContext, marketDelay);
				// While the delay lasts, the SDK is marked closed and the notification removed
				// only when SwitchControl holds no notification switch VO.
				if (notifcationSwitchVO == null) {
					YBOXConstants.isSDKCloseByMarket = true;
					GlobalConfigMgr.setSDKCloseByMarket(mContext, true);
					YBoxNotificationManager.closeNotifcation(mContext);
				}
			} else {
				if (System.currentTimeMillis() / 1000 < marketDelay) {
					if (notifcationSwitchVO == null) {
						YBOXConstants.isSDKCloseByMarket = true;
						GlobalConfigMgr.setSDKCloseByMarket(mContext, true);
						YBoxNotificationManager.closeNotifcation(mContext);
					}
				} else {
					// After the deadline, the flag is cleared in memory and in storage; the first
					// run never reaches this branch.
					YBOXConstants.isSDKCloseByMarket = false;
					GlobalConfigMgr.setSDKCloseByMarket(mContext, false);
				}
			}
		}
	}
	
	public synchronized boolean isToolBoxOpenForMarket(){
		// Reads the persisted flag, not YBOXConstants.isSDKCloseByMarket.
		if(GlobalConfigMgr.getSDKCloseByMarket(mContext)){
			return false;
		} else {
			return true;
		}
	}

	public MarketVO getMarketDelayBean() {
		MarketVO marketVO = null;
		String marketjsonStr = readMarketStr();
		if (!TextUtils.isEmpty(marketjsonStr)) {
			MarketDelayVO marketDelayVO = mGson.fromJson(marketjsonStr, MarketDelayVO.class);
			// Returns the first entry whose name equals the channel; the result is null if the
			// text is empty or no entry matches.
			for (MarketVO vo : marketDelayVO.data) {
				if (vo.name.equals(ToolBoxUtils.getUMENG_CHANNEL(mContext))) {
					return vo;
				}
			}
		}
		return marketVO;
	}

	public synchronized String readMarketStr() {
		InputStream in = null;
		BufferedReader reader = null;
		Resources resources = mContext.getResources();
		StringBuffer stringBuffer = new StringBuffer();
		try {
			in = resources.openRawResource(R.raw.yp_market);
			reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			String line = null;
			// Each line gets a trailing newline; on a read error, the text read so far, possibly
			// empty, is returned.
			while ((line = reader.readLine()) != null) {
				stringBuffer.append(line);
				stringBuffer.append("\n");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return stringBuffer.toString();
	}
}
