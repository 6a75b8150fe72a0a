package com.valvovo.flashlight.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovo.flashlight.Host;
import com.valvovo.xxflashlight2.R;
import com.yp.ibox.BoxListView;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class BoxActivityTest {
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
	}

	ListView open() {
		box = Robolectric.buildActivity(BoxActivity.class).setup().get();
		return box.findViewById(R.id.listview);
	}

	static int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/** Job 10: the toolbox list view sits in ll_box_holder with the styles BoxActivity set, listing toolSearch.do's apps. */
	@Test
	public void embeddedStyledList() throws Exception {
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
		assertEquals(R.drawable.bk_box_listitem, shadowOf(row.findViewById(R.id.layout_1).getBackground()).getCreatedFromResId());
		assertEquals(Color.WHITE, color(box.findViewById(R.id.more_info_updata_ry)));
		TextView app = box.findViewById(R.id.more_name);
		assertEquals("Flashlight", app.getText().toString());
		assertEquals(Color.parseColor("#555555"), app.getCurrentTextColor());
	}

	/** Job 10: with no reply the embedded view offers a retry, which loads the list once the catalog answers. */
	@Test
	public void retryAfterNoReply() throws Exception {
		ListView list = open();
		View retry = box.findViewById(R.id.retry_btn);
		assertTrue(Host.runUntil(5, () -> !list.isShown()));
		assertTrue(retry.isShown());
		catalog.put("service/toolSearch.do", null, APPS);
		retry.performClick();
		assertTrue(Host.runUntil(5, () -> list.getAdapter().getCount() == 3));
		assertTrue(list.isShown());
		assertFalse(retry.isShown());
	}
}
