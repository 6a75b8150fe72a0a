/*
 * Tests ToolBoxActivity's catalog list, must-install tab, banner, retry, more panel and settings
 * against CatalogServer. setUp turns the dotools and GP statics off and registers the app with the
 * notification toolbox. Each test then puts its replies under service/ and calls open(), which
 * builds a new activity. apps() builds catalog JSON, and name() reads one cell's app name by data
 * row and cell, returning null where there is none. Results that arrive later are awaited with
 * Host.runUntil.
 */
package com.yp.ibox.toolbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valvovo.flashlight.Host;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.valvovo.xxflashlight2.R;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class ToolBoxActivityTest {
	/**
	 * Prefix of every catalog request path.
	 */
	static final String S = "service/";
	Application app = RuntimeEnvironment.getApplication();
	CatalogServer catalog;
	ToolBoxActivity box;

	@Before
	public void setUp() throws Exception {
		catalog = CatalogServer.start(Files.createTempDirectory("catalog").toFile());
		// These statics survive between tests; must_app_layout stays hidden unless customConfig.do
		// turns the switch on.
		YBOXConstants.isShowDotoolsSwitch = false;
		YBOXConstants.isGPVersion = false;
		// the host's start (DoToolsBox.initBOX) registers the app with the notification toolbox
		ToolBoxUtils.checkAppPositionInToolBox(app);
	}

	@After
	public void tearDown() {
		catalog.stop();
	}

	/** A catalog list of apps named as given, package com.t.<name>, rated (i + 1) stars, the first one hot. */
	public static byte[] apps(String... names) {
		StringBuilder b = new StringBuilder("{\"data\":[");
		for (int i = 0; i < names.length; i++) {
			b.append(i > 0 ? "," : "").append("{\"packageName\":\"com.t.").append(names[i]).append("\",\"name\":\"")
					.append(names[i]).append("\",\"rate\":").append(2 * i + 2).append(",\"versionCode\":\"2\",\"downloadUrl\":\"http://toolbox.example/apk/")
					.append(names[i]).append(".apk\"").append(i == 0 ? ",\"extInfo3\":{\"downloadRecommend\":1,\"extInfo1_extField1\":1}" : "").append("}");
		}
		return b.append("]}").toString().getBytes();
	}

	/**
	 * Each call replaces box with a freshly created activity, so any state read at creation is
	 * read anew.
	 */
	void open() {
		box = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
	}

	<T extends View> T v(int id) {
		return box.findViewById(id);
	}

	ListView list() {
		return v(R.id.listview);
	}

	/**
	 * Data row r sits at adapter position r + 1. The guard returns null past the last row, and a
	 * hidden cell also gives null: five apps fill rows 0 and 1, so name(1, 2) is null.
	 */
	String name(int row, int cell) {
		if (row + 1 >= list().getAdapter().getCount()) {
			return null;
		}
		View r = list().getAdapter().getView(row + 1, null, list());
		// The cell index 0–2 picks the layout id and the name id alike.
		View c = r.findViewById(new int[] {R.id.layout_1, R.id.layout_2, R.id.layout_3}[cell]);
		return c.getVisibility() == View.VISIBLE ? ((TextView) c.findViewById(new int[] {R.id.name_1, R.id.name_2, R.id.name_3}[cell])).getText().toString() : null;
	}

	/** The catalog's apps three a row with name, rating, hot and new marks; no must-install tab while the switch is off. */
	@Test
	public void listsCatalogAppsThreeARow() throws Exception {
		catalog.put(S + "toolSearch.do", null, apps("One", "Two", "Three", "Four", "Five"));
		// Installed at version 1, below the catalog's 2, so One shows Update and keeps its place.
		PackageInfo older = new PackageInfo();
		older.packageName = "com.t.One";
		older.versionCode = 1;
		shadowOf(app.getPackageManager()).installPackage(older);
		open();
		// Five apps make two rows of three, plus position 0, for a count of 3.
		assertTrue(Host.runUntil(5, () -> list().getAdapter().getCount() == 3));
		assertEquals("One", name(0, 0));
		assertEquals("Three", name(0, 2));
		assertEquals("Five", name(1, 1));
		assertNull(name(1, 2));
		View row = list().getAdapter().getView(1, null, list());
		// The second cell of row position 1 is Two, at i = 1, so it shows 2 stars.
		assertEquals(2f, ((RatingBar) row.findViewById(R.id.rating_2)).getRating(), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.hot_1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.hot_2).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.new_logo_txt_1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.new_logo_txt_2).getVisibility());
		assertEquals("Update", ((TextView) row.findViewById(R.id.install_1_btn)).getText().toString());
		assertEquals("Install", ((TextView) row.findViewById(R.id.install_2_btn)).getText().toString());
		row = list().getAdapter().getView(2, null, list());
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.rating_1)).getRating(), 0);
		assertEquals(5f, ((RatingBar) row.findViewById(R.id.rating_2)).getRating(), 0);
		// Hidden because setUp turned the dotools switch off.
		assertEquals(View.GONE, v(R.id.must_app_layout).getVisibility());
	}

	/** Installed apps without an update go last, in the catalog's order. */
	@Test
	public void installedAppsGoLastInOrder() throws Exception {
		catalog.put(S + "toolSearch.do", null, apps("One", "Two", "Three", "Four", "Five"));
		// These four are installed at the catalog's version, with no update. Only Five is not
		// installed, so it leads.
		for (String n : new String[] {"One", "Two", "Three", "Four"}) {
			PackageInfo p = new PackageInfo();
			p.packageName = "com.t." + n;
			p.versionCode = 2;
			shadowOf(app.getPackageManager()).installPackage(p);
		}
		open();
		assertTrue(Host.runUntil(5, () -> list().getAdapter().getCount() == 3));
		assertEquals("Five One Two Three Four", String.join(" ", name(0, 0), name(0, 1), name(0, 2), name(1, 0), name(1, 1)));
	}

	/** A cell shows its app's icon as the catalog serves it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void iconFromCatalogShowsInCell() throws Exception {
		// A solid 8×8 PNG; NATIVE graphics mode makes encoding and decoding real, so the pixel
		// check below can match the color.
		Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		icon.eraseColor(0xFF123456);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, png);
		catalog.put("icon/one.png", null, png.toByteArray());
		catalog.put(S + "toolSearch.do", null,
				"{\"data\":[{\"packageName\":\"com.t.one\",\"name\":\"One\",\"icon\":\"http://toolbox.example/icon/one.png\"}]}".getBytes());
		open();
		assertTrue(Host.runUntil(5, () -> list().getAdapter().getCount() == 2));
		ImageView cell = list().getAdapter().getView(1, null, list()).findViewById(R.id.imageview_1);
		assertTrue(Host.runUntil(5, () -> cell.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF123456));
	}

	/** With the dotools switch on (stored from customConfig.do) the must-install tab shows diySearch.do's apps. */
	@Test
	public void mustInstallTabWhenSwitchOn() throws Exception {
		// Stored as customConfig.do-dotoolsConfigSwitch, which answers requests with
		// code=dotoolsConfigSwitch. dotools "1" turns the switch on, and dm_title is empty.
		catalog.put(S + "customConfig.do", "dotoolsConfigSwitch",
				"{\"data\":{\"dotoolsConfigSwitch\":{\"dotools\":\"1\",\"dm_title\":\"\",\"dm_sort\":\"2\"}}}".getBytes());
		catalog.put(S + "toolSearch.do", null, apps("One"));
		catalog.put(S + "diySearch.do", null, apps("Must"));
		catalog.put(S + "proConfig.do", "DIYBOX_INFO", "{}".getBytes());
		// The first open fetches and stores the switch; only a second open reads it at creation
		// and shows the tab.
		open();
		assertTrue(Host.runUntil(5, () -> YBOXConstants.isShowDotoolsSwitch));
		open();
		assertEquals(View.VISIBLE, v(R.id.must_app_layout).getVisibility());
		assertTrue(Host.runUntil(5, () -> "One".equals(name(0, 0))));
		v(R.id.must_app_layout).performClick();
		assertTrue(Host.runUntil(5, () -> "Must".equals(name(0, 0))));
		// Switching back shows One without waiting.
		v(R.id.app_layout).performClick();
		assertEquals("One", name(0, 0));
		// a reply without titles keeps and stores the current ones
		assertTrue(Host.runUntil(5, () -> app.getSharedPreferences("yp_ibox_config", 0).contains("MustAppTitleNameEN")));
	}

	/** The banner from customConfig/customGridSql with one dot per open entry, the first selected. */
	@Test
	public void bannerWithDots() throws Exception {
		catalog.put(S + "customConfig.do", "sdk_ad_config", "{\"data\":{\"sdk_ad_config\":{\"is_open\":1}}}".getBytes());
		String e = "{\"is_open\":1,\"app_packge\":[{\"name\":\"All\"}],\"banner\":\"http://toolbox.example/b.png\",\"open_url\":\"http://w.example/\"}";
		String closed = "{\"is_open\":0,\"app_packge\":[{\"name\":\"All\"}]}";
		String other = "{\"is_open\":1,\"app_packge\":[{\"name\":\"com.other\"}]}";
		// Of these four entries, only the two open ones for "All" are expected to get dots. The
		// closed entry and the one for com.other add none.
		catalog.put(S + "customGridSql.do", "sdk_ad_config", ("{\"result\":0,\"data\":[" + e + "," + closed + "," + other + "," + e + "]}").getBytes());
		open();
		ViewGroup dots = v(R.id.pages_point_layout);
		assertTrue(Host.runUntil(5, () -> dots.getChildCount() == 2));
		assertEquals(View.VISIBLE, v(R.id.banner_layout).getVisibility());
		// The first dot gets the selected drawable, the next one the normal drawable.
		assertEquals(R.drawable.point_selected, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.point_normal, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
	}

	/** No reply (404) -> error toast, banner hidden, retry shown; a retry with a reply fills the list; previous finishes. */
	@Test
	public void retryAfterNoReplyAndPrevious() throws Exception {
		// With no toolSearch.do put, the request gets a 404.
		open();
		assertTrue(Host.runUntil(5, () -> v(R.id.retry_btn).isShown() && ShadowToast.getLatestToast() != null));
		assertEquals(app.getString(R.string.yp_netwrok_error), ShadowToast.getTextOfLatestToast());
		assertFalse(list().isShown());
		assertEquals(View.GONE, v(R.id.banner_layout).getVisibility());
		// The reply is put only now, so the retry click is what fetches it.
		catalog.put(S + "toolSearch.do", null, apps("One", "Two"));
		v(R.id.retry_btn).performClick();
		assertTrue(Host.runUntil(5, () -> list().getAdapter().getCount() == 2));
		assertTrue(list().isShown());
		assertFalse(v(R.id.retry_btn).isShown());
		assertEquals("Two", name(0, 1));
		v(R.id.previousBtn).performClick();
		assertTrue(box.isFinishing());
	}

	/** The more panel shows the host app; update check toasts by network; feedback reaches FeedbackAgent. */
	@Test
	public void morePanel() throws Exception {
		open();
		v(R.id.feedback_layout).performClick();
		assertTrue(v(R.id.yp_toolbox_info).isShown());
		assertFalse(v(R.id.toolbox_layout_list).isShown());
		// The panel shows the host app's name, version and launcher icon.
		assertEquals("Flashlight", ((TextView) v(R.id.more_name)).getText().toString());
		assertEquals("1.0", ((TextView) v(R.id.more_info_about_info_text)).getText().toString());
		assertEquals(R.drawable.ic_launcher, shadowOf(v(R.id.more_icon).getBackground()).getCreatedFromResId());
		v(R.id.more_info_updata_ry).performClick();
		assertTrue(Host.runUntil(2, () -> app.getString(R.string.yp_last_version).equals(ShadowToast.getTextOfLatestToast())));
		// With no active network, the update check toasts the network error at once, without
		// waiting.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		v(R.id.more_info_updata_ry).performClick();
		assertEquals(app.getString(R.string.yp_netwrok_error), ShadowToast.getTextOfLatestToast());
		// Feedback is checked through the log line written under the FeedbackAgent tag.
		v(R.id.more_info_fb_ry).performClick();
		assertTrue(ShadowLog.getLogsForTag("FeedbackAgent").stream()
				.anyMatch(l -> l.msg.equals("startFeedbackActivity from " + ToolBoxActivity.class.getName())));
	}

	/** The setting button opens SettingActivity, whose switch turns the notification toolbox off and on. */
	@Test
	public void settingSwitch() throws Exception {
		open();
		v(R.id.setting_btn).performClick();
		// Robolectric only records the start, so setting() builds SettingActivity itself.
		assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		CheckBox sw = setting();
		assertTrue(sw.isChecked());
		sw.performClick();
		assertFalse(SwitchControl.getNotifcationSwitch());
		// Switching off removes notification 0, the notification toolbox.
		assertNull(shadowOf(notifications()).getNotification(0));
		// A new SettingActivity reads the stored switch, which is now off.
		sw = setting();
		assertFalse(sw.isChecked());
		sw.performClick();
		assertTrue(SwitchControl.getNotifcationSwitch());
		assertNotNull(shadowOf(notifications()).getNotification(0));
	}

	/**
	 * Builds a new SettingActivity on each call, so its checkbox shows the stored state.
	 */
	CheckBox setting() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.yp_setting_notifcation_switch);
	}

	android.app.NotificationManager notifications() {
		return (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
