/*
 * Checks the tool box button on FlashLightActivity: whether it shows, which activity a tap opens,
 * and the background that marks new catalog content. start builds the main screen and, when called
 * again, first pauses, stops and destroys the previous one, so the new one has to rely on whatever
 * the first one stored. setUp starts an empty CatalogServer, gives the device a torch and an 80 %
 * battery, and clears FlashlightController's static instance and the market flag so nothing
 * carries over between tests; tearDown clears the flag again and stops the server.
 */
package com.valvovo.flashlight.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.google.gson.Gson;
import com.valvovo.flashlight.FlashLightActivity;
import com.valvovo.flashlight.Host;
import com.valvovo.flashlight.torch.FlashlightController;
import com.valvovo.xxflashlight2.R;
import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.bean.ToolBoxListVO;
import com.yp.ibox.toolbox.GlobalConfigMgr;
import com.yp.ibox.toolbox.SplashActivity;
import com.yp.ibox.toolbox.ToolBoxActivity;
import com.yp.ibox.toolbox.YBOXConstants;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.CatalogServer;
import standin.ShadowTorchCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTorchCamera.class)
public class BoxButtonTest {
	static final String TOOLS = "service/toolSearch.do";
	Application app = RuntimeEnvironment.getApplication();
	CatalogServer catalog;
	ActivityController<FlashLightActivity> main;

	@Before
	public void setUp() throws Exception {
		catalog = CatalogServer.start(Files.createTempDirectory("catalog").toFile());
		Host.device(80);
		ReflectionHelpers.setStaticField(FlashlightController.class, "instance", null);
		YBOXConstants.isSDKCloseByMarket = false;
	}

	@After
	public void tearDown() {
		YBOXConstants.isSDKCloseByMarket = false;
		catalog.stop();
	}

	/** Starts (or restarts) the main screen and returns its tool box button. */
	View start() {
		// Tearing down the earlier screen first keeps only one FlashLightActivity alive.
		if (main != null) {
			main.pause().stop().destroy();
		}
		main = Robolectric.buildActivity(FlashLightActivity.class).setup();
		return main.get().findViewById(R.id.ib_box);
	}

	/**
	 * The resource id the background was created from, e.g. bk_box_new when marked and
	 * bk_box_normal otherwise.
	 */
	static int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * A one-app list; list("com.t.a", "2") gives a single entry with versionCode "2" as a string.
	 */
	static byte[] list(String pkg, String version) {
		return ("{\"data\":[{\"packageName\":\"" + pkg + "\",\"name\":\"A\",\"versionCode\":\"" + version + "\"}]}").getBytes();
	}

	/**
	 * Clicks the button and takes the next started activity, which must carry jumpType 0 and
	 * FLAG_ACTIVITY_NEW_TASK; if nothing was started, started is null and the first assertion
	 * fails with an exception.
	 */
	String tap(View box) {
		box.performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(0, started.getIntExtra("jumpType", -1));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return started.getComponent().getClassName();
	}

	/** The button opens the toolbox, or the splash once glitter.do has given a valid glitter. */
	@Test
	public void tapOpensToolboxOrSplash() throws Exception {
		View box = start();
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(R.drawable.bk_box_normal, bg(box));
		assertEquals(ToolBoxActivity.class.getName(), tap(box));
		// Served only now, so the first screen had no glitter and opened the toolbox; the
		// restarted screen fetches it.
		catalog.put("service/game/glitter.do", null, "{\"data\":{\"glitter\":[{\"glitterType\":0}]}}".getBytes());
		box = start();
		assertTrue(Host.runUntil(5, () -> !GlobalConfigMgr.getGlitterJson(app).isEmpty()));
		assertEquals(SplashActivity.class.getName(), tap(box));
	}

	/** New content marks the button, kept across a restart until the button is tapped. */
	@Test
	public void newContentMarkKeptUntilTapped() throws Exception {
		catalog.put(TOOLS, null, list("com.t.a", "1"));
		View box = start();
		assertTrue(Host.runUntil(5, () -> bg(box) == R.drawable.bk_box_new));
		// With the reply gone, the mark seen after the restart can only come from what the first
		// screen stored.
		catalog.file(TOOLS, null).delete();
		View again = start();
		assertEquals(R.drawable.bk_box_new, bg(again));
		// The tap clears the mark, and the final restart shows it stays cleared.
		tap(again);
		assertEquals(R.drawable.bk_box_normal, bg(again));
		assertEquals(R.drawable.bk_box_normal, bg(start()));
	}

	/** A list already seen is not new; a newer version of an installed app is. */
	@Test
	public void compareRules() throws Exception {
		// Stores the same list under toolSearch before the screen fetches it, so the served copy
		// holds nothing new.
		SerializableUtils.inputSerializableFile(new Gson().fromJson(new String(list("com.t.a", "1")), ToolBoxListVO.class), "toolSearch", app);
		catalog.put(TOOLS, null, list("com.t.a", "1"));
		View box = start();
		// A fixed 1 second wait, since the expected outcome is that nothing changes and there is
		// no condition to poll for.
		Host.runUntil(1, () -> false);
		assertEquals(R.drawable.bk_box_normal, bg(box));
		// Installed at version 1 while version 2 is served, which the button is expected to mark
		// as new.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.t.a";
		installed.versionCode = 1;
		shadowOf(app.getPackageManager()).installPackage(installed);
		catalog.put(TOOLS, null, list("com.t.a", "2"));
		View again = start();
		assertTrue(Host.runUntil(5, () -> bg(again) == R.drawable.bk_box_new));
	}

	/** The button is hidden while the market delay closes the SDK. */
	@Test
	public void hiddenWhileMarketClosesSdk() {
		// Set before start so the button is hidden from the moment the screen is built.
		YBOXConstants.isSDKCloseByMarket = true;
		assertEquals(View.GONE, start().getVisibility());
	}
}
