package com.yp.ibox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.service.NotificationService;
import com.yp.ibox.toolbox.GlobalConfigMgr;
import com.yp.ibox.toolbox.YBOXConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The market delay of channels listed in raw/yp_market. */
@RunWith(RobolectricTestRunner.class)
public class MarketControlTest {
	private final Application app = Box.app();

	@Before
	public void setUp() {
		Box.reset();
	}

	@After
	public void tearDown() {
		channel("default");
	}

	private void channel(String name) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("UMENG_CHANNEL", name);
	}

	/** A start of the app: the market check, then the bar. */
	private void start() {
		new MarketControl(app).checkMarketDelay();
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The first start on a channel: the market check (MyApplication), then the toolbox registers (initBOX). */
	private void firstStart(String name) {
		channel(name);
		new MarketControl(app).checkMarketDelay();
		ToolBoxUtils.checkAppPositionInToolBox(app);
	}

	/** The "market" channel closes the SDK and the bar for 24 h; a start after that opens them. */
	@Test
	public void marketChannelClosesUntilDeadline() {
		firstStart("market");
		assertTrue(YBOXConstants.isSDKCloseByMarket);
		assertTrue(Math.abs(GlobalConfigMgr.getMarketDelayToolbox(app) - now() - 24 * 3600) < 5);
		start();
		assertNull(Box.bar());
		assertFalse(new MarketControl(app).isToolBoxOpenForMarket());
		GlobalConfigMgr.setMarketDelayToolbox(app, now() - 1);
		start();
		assertFalse(YBOXConstants.isSDKCloseByMarket);
		assertTrue(new MarketControl(app).isToolBoxOpenForMarket());
		assertNotNull(Box.bar());
	}

	/** The default channel, or a switch already stored, leaves the SDK and the bar open. */
	@Test
	public void defaultChannelOrStoredSwitchLeavesOpen() {
		firstStart("default");
		start();
		assertEquals(0, GlobalConfigMgr.getMarketDelayToolbox(app));
		assertNotNull(Box.bar());
		channel("market");
		start();
		assertFalse(GlobalConfigMgr.getSDKCloseByMarket(app));
		assertNotNull(Box.bar());
	}
}
