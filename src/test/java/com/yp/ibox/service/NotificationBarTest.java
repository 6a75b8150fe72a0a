package com.yp.ibox.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.valvovo.flashlight.FlashLightActivity;
import com.valvovo.flashlight.Host;
import com.yp.ibox.Box;
import com.yp.ibox.DoToolsControl;
import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.bean.YBOXAppsQuickVO;
import com.yp.ibox.toolbox.ToolBoxActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CatalogServer;

/** The notification-bar toolbox and BootBroadCast. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBarTest {
	private final Application app = Box.app();
	private CatalogServer server;

	@Before
	public void setUp() throws Exception {
		Box.reset();
		ToolBoxUtils.checkAppPositionInToolBox(app);
		server = Box.serve();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void showBar() {
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
	}

	/** Sends a broadcast the system sends; package ones go to BootBroadCast by name, as Robolectric
	 * ignores the manifest filter's data scheme. */
	private void send(Intent intent) {
		app.sendBroadcast(intent.getData() == null ? intent : intent.setClass(app, BootBroadCast.class));
		Box.idle();
	}

	/** Taps a view of the bar; the activity then started. */
	private Intent tap(View bar, String id) {
		bar.findViewById(Box.id(id)).performClick();
		Box.idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** The bundled bar: toolbox button and five apps; a tap opens, downloads or shows a page. */
	@Test
	public void bundledBarOpensDownloadsAndShowsPage() {
		showBar();
		assertTrue((Box.bar().flags & Notification.FLAG_ONGOING_EVENT) != 0);
		View bar = Box.barView();
		String[] names = {"Flashlight", "Calculator", "Clock", "Power Manager", "Browser"};
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], Box.text(bar, "app_" + (i + 1) + "_name"));
		}
		Intent toolbox = tap(bar, "toolbox_layout");
		assertEquals(ToolBoxActivity.class.getName(), className(toolbox));
		assertTrue(toolbox.getBooleanExtra("isFromTools", false));
		assertEquals(FlashLightActivity.class.getName(), className(tap(bar, "app_1_layout")));
		Intent afterDownload = tap(bar, "app_2_layout");
		assertEquals(ToolBoxActivity.class.getName(), className(afterDownload));
		assertEquals(1, afterDownload.getIntExtra("jumpType", 0));
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownLoadAPKNotifcationService.class.getName(), className(download));
		assertEquals("http://toolbox.example/download/calculator.apk", download.getStringExtra("url"));
		assertEquals("http://www.example.com/", tap(bar, "app_5_layout").getStringExtra("url"));
	}

	/** The stored config fills the bar; a slot with an installed market opens its page there. */
	@Test
	public void storedConfigSlotOpensMarket() {
		Box.storeConfig(Box.config("", "",
				"},\"marketPackage\":{\"packageName\":\"com.market\",\"searchViewName\":\"com.market.Detail\""));
		Box.install("com.market");
		showBar();
		View bar = Box.barView();
		assertEquals("App 3", Box.text(bar, "app_3_name"));
		Intent market = tap(bar, "app_3_layout");
		assertEquals("market://details?id=p.3", market.getDataString());
		assertEquals("com.market.Detail", className(market));
	}

	/** DoToolsControl's switch closes the bar, keeps it closed, and opens it again. */
	@Test
	public void switchClosesAndOpensBar() {
		DoToolsControl control = new DoToolsControl(app);
		showBar();
		control.closeNotifcation();
		showBar();
		assertNull(Box.bar());
		assertFalse(control.getNotifcationState());
		control.openNotifcationSwitch(app);
		assertNotNull(Box.bar());
		assertTrue(control.getNotifcationState());
	}

	/** Boot starts NotificationService only while the bar's switch is on. */
	@Test
	public void bootStartsBarServiceWhileSwitchOn() {
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(NotificationService.class.getName(), className(shadowOf(app).getNextStartedService()));
		new DoToolsControl(app).setNotifcationSwitch(false);
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Wi-Fi coming up uploads the statistics and runs the pre-downloads whose time has come. */
	@Test
	public void wifiUpUploadsAndRunsDueDownloads() throws Exception {
		Box.record("e", 0);
		ToolBoxUtils.cacheDelayDownLoad("p.2,2", "http://toolbox.example/download/2.apk", System.currentTimeMillis() - 1000);
		server.put("download/2.apk", null, new byte[] {1, 2, 3});
		server.put("bkwg", null, "ok".getBytes());
		Box.wifi(true);
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(Host.runUntil(5, () -> Box.apk("p.2").exists() && Box.posted(server, "bkwg").exists()));
		assertEquals(1, new JSONObject(Box.uploaded(server)).getJSONObject("events").getInt("e"));
	}

	/** An added app refreshes the stored config's install state and the bar. */
	@Test
	public void packageAddedRefreshesConfigAndBar() {
		Box.storeConfig(Box.config());
		Box.install("p.2");
		send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:p.2")));
		assertTrue(Box.stored().data.get(1).isInstall);
		assertNotNull(Box.bar());
	}

	/** When the app hosting the bar is removed, this app takes the bar over. */
	@Test
	public void hostRemovedHandsBarOver() {
		new File(ToolBoxUtils.IBOXDIR, "iboxapps").delete();
		Box.install("p.host");
		ToolBoxUtils.checkAppPositionInToolBox(new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "p.host";
			}
		});
		ToolBoxUtils.checkAppPositionInToolBox(app);
		showBar();
		assertNull(Box.bar());
		shadowOf(app.getPackageManager()).removePackage("p.host");
		send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:p.host")));
		assertNotNull(Box.bar());
	}

	/** When the app hosting the bar is removed, the newest toolbox of the rest takes position one, the others close up. */
	@Test
	public void hostRemovedHandsBarToNewestToolbox() {
		String[] names = {"p.host", "p.old", app.getPackageName()};
		int[] versions = {34, 30, 34};
		ArrayList<YBOXAppsQuickVO> apps = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			Box.install(names[i]);
			YBOXAppsQuickVO quick = new YBOXAppsQuickVO();
			quick.packageName = names[i];
			quick.postion = i + 1;
			quick.versionCode = versions[i];
			apps.add(quick);
		}
		SerializableUtils.inputSerializableFile(ToolBoxUtils.IBOXDIR, apps, "iboxapps");
		showBar();
		assertNull(Box.bar());
		shadowOf(app.getPackageManager()).removePackage("p.host");
		send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:p.host")));
		assertEquals(2, ToolBoxUtils.getPositionByPackageName("p.old"));
		assertNotNull(Box.bar());
	}
}
