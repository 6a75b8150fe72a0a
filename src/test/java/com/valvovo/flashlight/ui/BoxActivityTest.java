/*
 * Exercises BoxActivity's embedded toolbox: the styled list inside ll_box_holder, the retry view
 * when the catalog gives no reply, switching between the apps and must-install tabs, and the
 * banner pager. Each test starts a CatalogServer on an empty temporary folder, puts the replies it
 * needs, opens the activity and polls with Host.runUntil, since lists and banners fill in from
 * background work. open must run before toolBox, pager or any view lookup, because they read the
 * box field it sets; tearDown resets isShowDotoolsSwitch, which installRefreshOnMustTab turns on.
 */
package com.valvovo.flashlight.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovo.flashlight.Host;
import com.valvovo.xxflashlight2.R;
import com.yp.ibox.BoxListView;
import com.yp.ibox.DoToolsBox;
import com.yp.ibox.toolbox.BannerAdapter;
import com.yp.ibox.toolbox.ToolBoxActivityTest;
import com.yp.ibox.toolbox.YBOXConstants;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class BoxActivityTest {
	/**
	 * Four apps A to D, yet the tests wait for an adapter count of 3 and find D in row 2, so
	 * adapter rows do not map one to one onto these entries.
	 */
	static final byte[] APPS = ("{\"data\":[{\"packageName\":\"com.t.a\",\"name\":\"A\"},{\"packageName\":\"com.t.b\",\"name\":\"B\"},"
			+ "{\"packageName\":\"com.t.c\",\"name\":\"C\"},{\"packageName\":\"com.t.d\",\"name\":\"D\"}]}").getBytes();
	CatalogServer catalog;
	Activity box;

	@Before
	public void setUp() throws Exception {
		catalog = CatalogServer.start(Files.createTempDirectory("catalog").toFile());
	}

	@After
	public void tearDown() {
		catalog.stop();
		YBOXConstants.isShowDotoolsSwitch = false;
	}

	/**
	 * Creates, starts and resumes a new BoxActivity, keeps it in box for the other helpers, and
	 * returns its list.
	 */
	ListView open() {
		box = Robolectric.buildActivity(BoxActivity.class).setup().get();
		return box.findViewById(R.id.listview);
	}

	/**
	 * Read by reflection from BoxActivity's private field, so a rename there breaks this helper at
	 * run time, not at compile time.
	 */
	DoToolsBox toolBox() {
		return ReflectionHelpers.getField(box, "toolBox");
	}

	/** Serves a banner of these pages (customConfig/customGridSql), each opening its URL. */
	void banner(String... urls) throws Exception {
		// Both replies are put under the same sdk_ad_config key; the first turns the banner on
		// with is_open 1, the second lists its pages.
		catalog.put("service/customConfig.do", "sdk_ad_config", "{\"data\":{\"sdk_ad_config\":{\"is_open\":1}}}".getBytes());
		// Each URL becomes one open page; banner("a", "b") yields a data array of two page objects
		// whose open_url values are a and b.
		String pages = Arrays.stream(urls).map(u -> "{\"is_open\":1,\"app_packge\":[{\"name\":\"All\"}],\"open_url\":\"" + u + "\"}")
				.collect(Collectors.joining(","));
		catalog.put("service/customGridSql.do", "sdk_ad_config", ("{\"result\":0,\"data\":[" + pages + "]}").getBytes());
	}

	/** The banner once it is laid out with this many pages. */
	ViewPager pager(int pages) throws Exception {
		// Waits until the adapter has exactly this many pages and the first page has a measured
		// width, so clicks and dot checks after it act on laid-out views.
		assertTrue(Host.runUntil(5, () -> {
			ViewPager pager = box.findViewById(R.id.banner);
			return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == pages && pager.getChildAt(0).getWidth() > 0;
		}));
		return box.findViewById(R.id.banner);
	}

	/**
	 * Works only for plain colour backgrounds; any other drawable throws ClassCastException.
	 */
	static int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/** The toolbox list view sits in ll_box_holder with the styles BoxActivity set, listing toolSearch.do's apps. */
	@Test
	public void embeddedStyledList() throws Exception {
		// The reply has to be in place before open; retryAfterNoReply shows that without it the
		// first load fails.
		catalog.put("service/toolSearch.do", null, APPS);
		ListView list = open();
		View view = ((ViewGroup) box.findViewById(R.id.ll_box_holder)).getChildAt(0);
		assertTrue(view instanceof BoxListView);
		assertEquals(Color.parseColor("#eeeeee"), color(view));
		assertTrue(Host.runUntil(5, () -> list.getAdapter().getCount() == 3));
		View row = list.getAdapter().getView(2, null, list);
		TextView name = row.findViewById(R.id.name_1);
		assertEquals("D", name.getText().toString());
		assertEquals(Color.BLACK, name.getCurrentTextColor());
		// getCreatedFromResId tells which drawable resource the row background came from.
		assertEquals(R.drawable.bk_box_listitem, shadowOf(row.findViewById(R.id.layout_1).getBackground()).getCreatedFromResId());
		assertEquals(Color.WHITE, color(box.findViewById(R.id.more_info_updata_ry)));
		TextView app = box.findViewById(R.id.more_name);
		assertEquals("Flashlight", app.getText().toString());
		assertEquals(Color.parseColor("#555555"), app.getCurrentTextColor());
	}

	/** With no reply the embedded view offers a retry, which loads the list once the catalog answers. */
	@Test
	public void retryAfterNoReply() throws Exception {
		// With no toolSearch.do reply the load fails, so the list is expected to hide and the
		// retry button to show.
		ListView list = open();
		View retry = box.findViewById(R.id.retry_btn);
		assertTrue(Host.runUntil(5, () -> !list.isShown()));
		assertTrue(retry.isShown());
		// The reply is added only now, so the load started by the retry click is the one that
		// succeeds.
		catalog.put("service/toolSearch.do", null, APPS);
		retry.performClick();
		assertTrue(Host.runUntil(5, () -> list.getAdapter().getCount() == 3));
		assertTrue(list.isShown());
		assertFalse(retry.isShown());
	}

	/** A refresh for installs while the must-install tab shows leaves the apps tab its own list. */
	@Test
	public void installRefreshOnMustTab() throws Exception {
		// Turns on the must-install tab; tearDown turns it off again.
		YBOXConstants.isShowDotoolsSwitch = true;
		catalog.put("service/toolSearch.do", null, APPS);
		catalog.put("service/diySearch.do", null, ToolBoxActivityTest.apps("M"));
		ListView list = open();
		assertTrue(Host.runUntil(5, () -> list.getAdapter().getCount() == 3));
		box.findViewById(R.id.must_app_layout).performClick();
		assertTrue(Host.runUntil(5, () -> list.getAdapter().getCount() == 2));
		// Called while the must-install tab is showing; switching back must show the apps tab's
		// own 3 rows with A in row 1, not the must-install list.
		toolBox().adapterNotifyForInstall();
		box.findViewById(R.id.app_layout).performClick();
		assertTrue(Host.runUntil(2, () -> list.getAdapter().getCount() == 3));
		assertEquals("A", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name_1)).getText().toString());
	}

	/** A banner app in neither list, then one in the row just below the visible rows: that one is scrolled to and downloaded. */
	@Test
	public void bannerDownloads() throws Exception {
		// Nine apps give 4 adapter rows.
		catalog.put("service/toolSearch.do", null, ToolBoxActivityTest.apps("p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8"));
		// The first page names a package in neither list, the second names p7.
		banner("download://com.t.none", "download://com.t.p7");
		ListView list = open();
		assertTrue(Host.runUntil(5, () -> list.getAdapter().getCount() == 4));
		ViewPager pager = pager(2);
		// Rows 0 to 2 are visible, so the row holding p7 lies just below them.
		assertEquals(2, list.getLastVisiblePosition());
		pager.getChildAt(0).performClick();
		pager.getChildAt(1).performClick();
		// After both clicks the latest toast is the wait-for-init text.
		assertEquals(box.getString(R.string.yp_wait_for_init), ShadowToast.getTextOfLatestToast());
		list.setSelection(0); // the user scrolls back up while the list is positioned
		// The download starts as a service with the package in its pkg extra; it is polled for
		// because positioning the list runs on the looper.
		assertTrue(Host.runUntil(3, () -> shadowOf(box.getApplication()).peekNextStartedService() != null));
		assertEquals("com.t.p7", shadowOf(box.getApplication()).getNextStartedService().getStringExtra("pkg"));
	}

	/** A banner reloaded with more pages than before turns to its new pages; so does one given more entries. */
	@Test
	public void bannerReloadedWithMorePages() throws Exception {
		catalog.put("service/toolSearch.do", null, APPS);
		banner("http://w.example/1");
		open();
		pager(1);
		banner("http://w.example/1", "http://w.example/2");
		toolBox().load(); // the reload a retry runs
		ViewPager pager = pager(2);
		// Turning to page 1 should mark the second dot with the selected drawable.
		pager.setCurrentItem(1);
		ViewGroup dots = box.findViewById(R.id.pages_point_layout);
		assertEquals(R.drawable.point_selected, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		((BannerAdapter) pager.getAdapter()).setBannerObj(new JSONArray("[{},{},{}]"));
		pager.getAdapter().notifyDataSetChanged();
		assertEquals(3, pager.getChildCount());
	}
}
