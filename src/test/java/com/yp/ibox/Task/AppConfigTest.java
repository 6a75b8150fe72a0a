/*
 * Tests how the notification bar's config arrives and the pre-downloads it triggers. Each test
 * resets the statics, serves icon 1 and APK 2 from a CatalogServer, and turns Wi-Fi on. Each test
 * then drives DoToolsBox.initBOX, RequestAppConfigTask, the delayed-download alarm or push
 * broadcasts. Much of that work runs off the test thread, so results are polled with
 * Host.runUntil. The server is stopped after each test.
 */
package com.yp.ibox.Task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.valvovo.flashlight.Host;
import com.yp.ibox.Box;
import com.yp.ibox.DoToolsBox;
import com.yp.ibox.Utils.PushUtils;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.service.AlarmReceiver;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import standin.CatalogServer;

/** The notification bar's config from appConfigArray.do, and the pre-downloads. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
	/**
	 * Compared byte for byte with the icon file saved in ICONDIR.
	 */
	private static final byte[] ICON = {9, 8, 7};
	private final Application app = Box.app();
	private CatalogServer server;

	@Before
	public void setUp() throws Exception {
		Box.reset();
		// PushUtils statics, which push relies on, are set before each test.
		PushUtils.combCustomContent();
		PushUtils.isGetRealContent = false;
		server = Box.serve();
		server.put("icon/1.png", null, ICON);
		// Only app 2's APK is served, because serveConfig marks only app 2 as "auto".
		server.put("download/2.apk", null, new byte[] {1, 2, 3});
		Box.wifi(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void serveConfig(String dlTime) throws Exception {
		// extra[0] is empty, so app 1 stays plain, and extra[1] adds auto and the given dlTime to
		// app 2's download object.
		server.put("service/appConfigArray.do", null,
				Box.config("", ",\"auto\":true,\"dlTime\":\"" + dlTime + "\"").getBytes());
	}

	/** On the first start the config is stored, icons fetched, the bar shown, the "auto" app fetched at once. */
	@Test
	public void firstStartStoresConfigAndPreDownloads() throws Exception {
		serveConfig("24");
		new DoToolsBox(app).initBOX();
		assertTrue(Host.runUntil(5, () -> Box.bar() != null && "App 1".equals(Box.text(Box.barView(), "app_1_name"))));
		assertEquals("App 5", Box.stored().data.get(4).name);
		assertArrayEquals(ICON, Files.readAllBytes(new File(ToolBoxUtils.ICONDIR, "1.png").toPath()));
		assertTrue(Host.runUntil(5, () -> Box.apk("p.2").exists()));
	}

	/** On a later start the "auto" app waits for a dldl alarm, which a second sync leaves as it is and
	 * AlarmReceiver turns into the download. */
	@Test
	public void laterStartPreDownloadsOnAlarm() throws Exception {
		// Creating IBOXDIR beforehand makes initBOX see a later start, since reset leaves it
		// uncreated as on a first start.
		new File(ToolBoxUtils.IBOXDIR).mkdirs();
		serveConfig("1");
		new DoToolsBox(app).initBOX();
		assertTrue(Host.runUntil(5, () -> dldl() != null));
		ScheduledAlarm alarm = dldl();
		assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 3600 * 1000);
		// The alarm's "name" extra joins the package name and version code with a comma.
		assertEquals("p.2,2", shadowOf(alarm.operation).getSavedIntent().getStringExtra("name"));
		// get() waits for the second sync to finish, and idle runs what it posted, before checking
		// that the same alarm is still scheduled.
		new RequestAppConfigTask(app, null).execute().get();
		Box.idle();
		assertSame(alarm, dldl());
		assertFalse(Box.apk("p.2").exists());
		// Firing the PendingIntent delivers the broadcast to AlarmReceiver, which starts the
		// download.
		alarm.operation.send();
		assertTrue(Host.runUntil(5, () -> Box.apk("p.2").exists()));
	}

	/**
	 * Returns the first scheduled alarm whose intent action is ACTION_DELAY_DL, or null if there
	 * is none.
	 */
	private ScheduledAlarm dldl() {
		for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (AlarmReceiver.ACTION_DELAY_DL.equals(intent.getAction())) {
				return alarm;
			}
		}
		return null;
	}

	/** A config pushed in two parts, out of order, is joined and stored once complete. */
	@Test
	public void pushedPartsJoinedIntoConfig() throws Exception {
		// The five apps' data array is split at half its length; a 1000-character array gives
		// parts of 500 and 500. Part 2 is sent first to show that order does not matter.
		String apps = new JSONObject(Box.config()).getJSONArray("data").toString();
		int half = apps.length() / 2;
		push(2, apps.substring(half));
		assertNull(Box.stored());
		push(1, apps.substring(0, half));
		assertTrue(Host.runUntil(5, () -> Box.stored() != null && "App 5".equals(Box.stored().data.get(4).name)));
	}

	private void push(int index, String part) throws Exception {
		// Each part is sent as a push message broadcast with type "1", its index and total 2, and
		// idle lets the receiver handle it.
		JSONObject content = new JSONObject().put("type", "1").put("index", index).put("total", 2).put("content", part);
		JSONObject message = new JSONObject().put("custom_content", content.toString()).put("title", "").put("description", "");
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", message.toString()));
		Box.idle();
	}
}
