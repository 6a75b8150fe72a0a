/*
 * Tests how statistics are recorded and then uploaded when IBoxService's repeating alarm fires.
 * Events are recorded through Box.record. alarm starts the service and returns its alarm, and
 * firing the alarm's PendingIntent reaches UpdateNotifcationReceiver. The upload goes to the
 * server's bkwg path, and Box.uploaded decodes it. A fresh server and reset statics are used for
 * each test.
 */
package com.yp.ibox.statistic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.valvovo.flashlight.Host;
import com.yp.ibox.Box;
import com.yp.ibox.service.IBoxService;
import com.yp.ibox.service.UpdateNotifcationReceiver;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import standin.CatalogServer;

/** Statistics recorded, and uploaded on IBoxService's alarm. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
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

	/** Starts IBoxService; the alarm it set. */
	private ScheduledAlarm alarm() {
		Robolectric.buildService(IBoxService.class).create().startCommand(0, 1);
		return shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
	}

	/** Events counted ("_uv" once a day), uploaded gzipped and encrypted on the alarm over Wi-Fi, then deleted. */
	@Test
	public void alarmUploadsEventsOverWifi() throws Exception {
		// Two once-a-day records of a_uv count as 1, and two every-time records of b count as 2.
		Box.record("a_uv", StatisticTask.TYPE_ONCE_A_DAY);
		Box.record("a_uv", StatisticTask.TYPE_ONCE_A_DAY);
		Box.record("b", StatisticTask.TYPE_EVERY_TIME);
		Box.record("b", StatisticTask.TYPE_EVERY_TIME);
		server.put("bkwg", null, "ok".getBytes());
		Box.wifi(true);
		ScheduledAlarm alarm = alarm();
		// 5400000 ms is 90 minutes, the interval used when none has been stored.
		assertEquals(5400000, alarm.interval);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(UpdateNotifcationReceiver.class.getName(), fired.getComponent().getClassName());
		alarm.operation.send();
		// The statistics file is gone once the upload has finished and the events are deleted.
		assertTrue(Host.runUntil(5, () -> Box.stats() == null));
		JSONObject events = new JSONObject(Box.uploaded(server)).getJSONObject("events");
		assertEquals(1, events.getInt("a_uv"));
		assertEquals(2, events.getInt("b"));
	}

	/** A stored interval is used; off Wi-Fi nothing is sent; without a reply the events stay. */
	@Test
	public void eventsKeptOffWifiOrWithoutReply() throws Exception {
		// Stored before the service starts, so the alarm uses 60000 ms.
		new StatisticPolicyManager().setStatisticIntervalTime(60000, app);
		ScheduledAlarm alarm = alarm();
		assertEquals(60000, alarm.interval);
		Box.record("b", StatisticTask.TYPE_EVERY_TIME);
		File posted = Box.posted(server, "bkwg");
		Box.wifi(false);
		alarm.operation.send();
		// Off Wi-Fi, running the looper after the alarm leaves no posted body.
		Box.idle();
		assertFalse(posted.exists());
		Box.wifi(true);
		alarm.operation.send();
		// No bkwg reply is put on the server in this test, so the request is made but the event
		// stays stored.
		assertTrue(Host.runUntil(5, posted::exists));
		// Held so the read does not overlap code that holds the same lock.
		synchronized (StatisticPolicyManager.lock) {
			assertEquals(1, (int) Box.stats().events.get("b"));
		}
	}

	/** StatisticTaskManagerThread runs the StatisticTasks queued in StatisticTaskManager. */
	@Test
	public void queuedTaskIsRun() throws Exception {
		StatisticTaskManager.getInstance().addStatisticTask(new StatisticTask("q", app, StatisticTask.TYPE_EVERY_TIME));
		// The worker runs on its own thread, and setStop in finally ends it even when the
		// assertion fails.
		StatisticTaskManagerThread worker = new StatisticTaskManagerThread();
		new Thread(worker).start();
		try {
			assertTrue(Host.runUntil(5, () -> Box.stats() != null && Box.stats().events.containsKey("q")));
		} finally {
			worker.setStop(true);
		}
	}
}
