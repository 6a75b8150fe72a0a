/*
 * Application subclass that initializes the push platform at startup, schedules a delayed market
 * check, and wakes the toolbox notification only when the market flag allows it.
 */
package com.valvovo.flashlight;

import com.baidu.frontia.FrontiaApplication;
import com.yp.ibox.DoToolsControl;
import com.yp.ibox.MarketControl;
import com.yp.ibox.toolbox.YBOXConstants;

public class MyApplication extends FrontiaApplication {
	private DoToolsControl toolsControl;
	
	@Override
	public void onCreate() {
		super.onCreate();

		// 初始化 Frontia 平台
		FrontiaApplication.initFrontiaApplication(this);
		
		// 允许延后检查
		MarketControl marketControl = new MarketControl(this);
		marketControl.checkMarketDelay();
		// 是否开启功能
		if (YBOXConstants.isSDKCloseByMarket) {
			toolsControl = new DoToolsControl(MyApplication.this);
			toolsControl.wakeUpToolBoxNotifcation(MyApplication.this);// 唤醒功能
		}
	}
}
