/*
 * Drives the push receiver with application broadcasts and checks what each one leaves behind: a
 * posted notification, a stored app config, kept ids with a registration post, or a started
 * activity. Every test sends its intent through send, which idles the main looper so the receiver
 * has run before the assertions; work that finishes on background threads is polled for with
 * Host.runUntil. setUp resets the static push state, points the toolbox folders at a fresh
 * temporary folder and serves the network replies from another one; tearDown stops that server.
 */
package com.valvovo.flashlight.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.valvovo.flashlight.FlashLightActivity;
import com.valvovo.flashlight.Host;
import com.yp.ibox.Utils.PushUtils;
import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.bean.NotificationAppConfigVO;
import com.yp.ibox.toolbox.YBOXConstants;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
	/**
	 * Action prefix; the tests append MESSAGE, RECEIVE or notification.CLICK to form the three
	 * broadcasts they send.
	 */
	private static final String PUSH = "com.baidu.android.pushservice.action.";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private File served;
	private CatalogServer catalog;

	@Before
	public void setUp() throws Exception {
		// Static fields live for the whole test run, so PushUtils and the three push ids are put
		// back to a starting state before each test; bindKeepsIdsAndRegisters asserts those ids
		// and must not see values from an earlier test.
		PushUtils.isGetRealContent = false;
		PushUtils.combCustomContent();
		YBOXConstants.baidupushAppid = YBOXConstants.baidupushChannelId = YBOXConstants.baidupushUserId = null;
		// Stored files go under a new folder per test; configMessageStoresAppConfig reads the
		// joined config back from IBOXDIR.
		ToolBoxUtils.IBOXDIR = tmp.newFolder().getPath();
		ToolBoxUtils.ICONDIR = ToolBoxUtils.IBOXDIR + "/icon/";
		// Kept as a field so bindKeepsIdsAndRegisters can look in it for the posted registration
		// body.
		served = tmp.newFolder();
		catalog = CatalogServer.start(served);
	}

	@After
	public void tearDown() {
		catalog.stop();
	}

	/** A message posts notification 5 with its title and text, opening FlashLightActivity. */
	@Test
	public void messageShowsNotification() throws Exception {
		// Custom content of type "0", with title Hello and description World from message(), is
		// expected to become notification 5.
		send(message(new JSONObject().put("type", "0")));
		Notification n = shadowOf(notifications()).getNotification(5);
		assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("World", n.extras.getString(Notification.EXTRA_TEXT));
		// The saved intent is the one wrapped in the notification's PendingIntent, i.e. what a tap
		// would open.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(FlashLightActivity.class.getName(), open.getComponent().getClassName());
	}

	/** Custom content type "1" in two parts stores the joined app config, no notification. */
	@Test
	public void configMessageStoresAppConfig() throws Exception {
		// The config array is split over parts 1 and 2 of a total of 2; neither part is valid JSON
		// alone, only the joined text is.
		send(message(part(1, "[{\"packageName\":\"com.example.one\",")));
		send(message(part(2, "\"name\":\"One\"}]")));
		String key = YBOXConstants.Serializable_Local_NotificationAppConfig_KEY;
		// The config is stored off the main thread, so the file is polled for up to 5 seconds
		// instead of read once.
		assertTrue(Host.runUntil(5, () -> {
			NotificationAppConfigVO stored = (NotificationAppConfigVO) SerializableUtils.readSerializableFile(ToolBoxUtils.IBOXDIR, key);
			return stored != null && "com.example.one".equals(stored.data.get(0).packageName) && "One".equals(stored.data.get(0).name);
		}));
		assertNull(shadowOf(notifications()).getNotification(5));
	}

	/** A bind keeps the ids in YBOXConstants and preferences and registers them. */
	@Test
	public void bindKeepsIdsAndRegisters() throws Exception {
		String content = "{\"response_params\":{\"appid\":\"a1\",\"channel_id\":\"c1\",\"user_id\":\"u1\"}}";
		// The content extra is passed as bytes, and its response_params carry appid a1, channel_id
		// c1 and user_id u1.
		send(new Intent(PUSH + "RECEIVE").putExtra("method", "method_bind").putExtra("content", content.getBytes()));
		assertEquals("a1", YBOXConstants.baidupushAppid);
		assertEquals("c1", YBOXConstants.baidupushChannelId);
		assertEquals("u1", YBOXConstants.baidupushUserId);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("u1", prefs.getString("user_id", null));
		assertEquals("c1", prefs.getString("channel_id", null));
		// The test expects the registration's POST body to appear in this file under the served
		// folder; the body lists appid, user_id and channel_id from the bind, then the package and
		// the app name.
		File posted = new File(served, "service/register.do.posted");
		String body = "appid=a1&user_id=u1&channel_id=c1&pkg=" + app.getPackageName() + "&appName=flashlight";
		assertTrue(Host.runUntil(5, () -> posted.exists() && body.equals(new String(Files.readAllBytes(posted.toPath()), "UTF-8"))));
	}

	/** A notification click opens FlashLightActivity in a new task with the title and text. */
	@Test
	public void clickOpensApp() {
		send(new Intent(PUSH + "notification.CLICK").putExtra("notification_title", "Hello")
				.putExtra("notification_content", "World"));
		// Checked on the application's shadow; an activity started outside an activity needs
		// FLAG_ACTIVITY_NEW_TASK, which is asserted below.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(FlashLightActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("Hello", started.getStringExtra("notification_title"));
		assertEquals("World", started.getStringExtra("notification_content"));
	}

	/**
	 * sendBroadcast only queues delivery; idling the main looper runs the receiver, so callers can
	 * assert right after, though not on background work.
	 */
	private void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * For example message(type "0") yields a MESSAGE intent whose message_string is
	 * {"custom_content":{"type":"0"},"title":"Hello","description":"World"}.
	 */
	private static Intent message(JSONObject custom) throws Exception {
		JSONObject m = new JSONObject().put("custom_content", custom).put("title", "Hello").put("description", "World");
		return new Intent(PUSH + "MESSAGE").putExtra("message_string", m.toString());
	}

	/**
	 * One part of a two-part type "1" message; index is 1 or 2 and total is always 2.
	 */
	private static JSONObject part(int index, String content) throws Exception {
		return new JSONObject().put("type", "1").put("index", index).put("total", 2).put("content", content);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
