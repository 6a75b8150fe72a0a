/*
 * Starts BoxActivity against a catalog server from Box.serve and checks the configuration the
 * toolbox stores from its background fetches: the dotools switch, the glitter JSON and state, and
 * the DIYBOX_INFO titles and icon. Box.reset runs before each test and the server is stopped after
 * it; the assertions poll with Host.runUntil because the fetches finish off the main thread.
 */
package com.yp.ibox;

import static org.junit.Assert.*;

import android.app.Application;

import com.valvovo.flashlight.Host;
import com.valvovo.flashlight.ui.BoxActivity;
import com.yp.ibox.Utils.ConfigsManager;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.toolbox.GlobalConfigMgr;
import com.yp.ibox.toolbox.YBOXConstants;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CatalogServer;

/** The background config the toolbox fetches when it starts. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundConfigTest {
	/**
	 * Compared as a whole string, so the stored glitter JSON must match the served reply exactly.
	 */
	static final String GLITTER = "{\"data\":{\"glitter\":[{\"glitterType\":0,\"id\":3}]}}";
	private final Application app = Box.app();
	private CatalogServer server;

	@Before
	public void setUp() throws Exception {
		Box.reset();
		server = Box.serve();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void startBox() {
		Robolectric.buildActivity(BoxActivity.class).setup();
	}

	/** A start stores the dotools switch and the glitter config; the next start's must-install list brings the DIYBOX_INFO titles and icon. */
	@Test
	public void startsStoreSwitchGlitterAndTitles() throws Exception {
		server.put("service/customConfig.do", "dotoolsConfigSwitch",
				"{\"data\":{\"dotoolsConfigSwitch\":{\"dotools\":\"1\",\"dm_title\":\"DM\",\"dm_sort\":\"1\"}}}".getBytes());
		server.put("service/game/glitter.do", null, GLITTER.getBytes());
		server.put("service/proConfig.do", "DIYBOX_INFO", ("{\"data\":{\"DIYBOX_INFO\":{\"icon\":\"http://toolbox.example/icon/box.png\","
				+ "\"chTitle\":\"Ch\",\"enTitle\":\"Apps\",\"subChTitle\":\"SubCh\",\"subEnTitle\":\"Musts\"}}}").getBytes());
		// A one-byte file is enough for the icon URL's path to be served and saved as box.png.
		server.put("icon/box.png", null, new byte[] {1});
		// The first start stores the switch and glitter; the titles and icon are expected only
		// after the second start below.
		startBox();
		assertTrue(Host.runUntil(5, () -> ConfigsManager.getDoToolsSwitch(app) && GLITTER.equals(GlobalConfigMgr.getGlitterJson(app))));
		assertTrue(GlobalConfigMgr.getGlitterState(app));
		assertEquals("DM", YBOXConstants.dmSwitchTitle);
		startBox();
		assertTrue(Host.runUntil(5, () -> "Apps".equals(GlobalConfigMgr.getAppTitleNameEN(app))));
		assertEquals("Musts", GlobalConfigMgr.getMustAppTitleNameEN(app));
		assertTrue(Host.runUntil(5, () -> new File(ToolBoxUtils.ICONDIR, "box.png").exists()));
	}

	/** When the server answers 404, the stored switch and glitter config stay. */
	@Test
	public void notFoundLeavesStoredConfig() throws Exception {
		// Stored values set up front, which the 404 replies of an empty server must not overwrite.
		ConfigsManager.setDoToolsSwitch(app, true);
		GlobalConfigMgr.setGlitterJson(app, GLITTER);
		GlobalConfigMgr.setGlitterState(app, true);
		startBox();
		// A fixed 1 second wait, since the test expects nothing to change and has no condition to
		// poll for.
		Host.runUntil(1, () -> false);
		assertTrue(ConfigsManager.getDoToolsSwitch(app));
		assertEquals(GLITTER, GlobalConfigMgr.getGlitterJson(app));
		assertTrue(GlobalConfigMgr.getGlitterState(app));
	}
}
