/*
 * Tests SplashActivity's glitter screen, which is fed by glitter.do and its pictures from
 * CatalogServer. cache() serves the entries and runs a first splash that shows the default layout
 * until the last entry's picture is saved under ICONDIR. After 3 s of looper time it checks that
 * the splash opens ToolBoxActivity and finishes. Later launches in the same test show the cached
 * glitter. Time windows are in epoch seconds, and dwellTime is in seconds.
 */
package com.yp.ibox.toolbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.valvovo.flashlight.Host;
import com.valvovo.xxflashlight2.R;
import com.yp.ibox.Utils.ToolBoxUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * Epoch seconds and one day in seconds, so windows read as NOW plus or minus whole days.
	 */
	static final long NOW = System.currentTimeMillis() / 1000, DAY = 86400;
	Application app = RuntimeEnvironment.getApplication();
	CatalogServer catalog;
	byte[] png;

	@Before
	public void setUp() throws Exception {
		catalog = CatalogServer.start(Files.createTempDirectory("catalog").toFile());
		ToolBoxUtils.initIBOXDIR(app);
		// The real default banner serves as every picture; its length tells when a download is
		// complete.
		png = Files.readAllBytes(Paths.get("src/main/res/drawable/banner_default.png"));
	}

	@After
	public void tearDown() {
		catalog.stop();
	}

	static String glitter(int type, long start, long end, int dwell, int button, String url, String pic) {
		return "{\"glitterType\":" + type + ",\"startTime\":" + start + ",\"endTime\":" + end + ",\"dwellTime\":" + dwell
				+ ",\"buttonType\":" + button + ",\"buttonUrl\":\"" + url + "\",\"highPic\":\"http://toolbox.example/img/" + pic + "\"}";
	}

	/** Serves glitter.do and its pictures, and runs a first splash that caches them (showing the default screen) and jumps on after 3 s. */
	void cache(String... glitters) throws Exception {
		catalog.put("service/game/glitter.do", null, ("{\"data\":{\"glitter\":[" + String.join(",", glitters) + "]}}").getBytes());
		for (String pic : new String[] {"s.png", "d.png", "old.png"}) {
			catalog.put("img/" + pic, null, png);
		}
		Activity first = launch();
		assertEquals(View.VISIBLE, first.findViewById(R.id.default_layout).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.glitter_layout).getVisibility());
		// Pulls the picture name after /img/ from the last entry, e.g. "s.png".
		String pic = glitters[glitters.length - 1].replaceAll(".*/img/([^\"]*).*", "$1");
		assertTrue(Host.runUntil(5, () -> new File(ToolBoxUtils.ICONDIR + pic).length() == png.length));
		idle(3000);
		assertEquals(ToolBoxActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(first.isFinishing());
	}

	Activity launch() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/**
	 * Advances the paused main looper's clock, running any delayed task that falls due.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A cached glitter in its window shows its image for its dwellTime; a tap opens the web page over the toolbox. */
	@Test
	public void glitterImageAndWebAction() throws Exception {
		cache(glitter(1, NOW - DAY, NOW + DAY, 5, 1, "http://page.example/p", "s.png"));
		Activity splash = launch();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.glitter_layout).getVisibility());
		assertNotNull(((ImageView) splash.findViewById(R.id.welcome)).getDrawable());
		// 4900 ms is short of the 5 s dwellTime, so nothing has started yet.
		idle(4900);
		assertNull(next());
		// A tap starts WebViewActivity, then ToolBoxActivity, and finishes the splash.
		splash.findViewById(R.id.glitter_layout).performClick();
		Intent web = next();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://page.example/p", web.getStringExtra("url"));
		assertEquals(ToolBoxActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The dwell has now passed, and the test expects no second toolbox start.
		idle(1000);
		assertNull(next());
	}

	/** Back before the delay leaves without opening the toolbox. */
	@Test
	public void backBeforeDelayOpensNothing() {
		launch().onBackPressed();
		idle(3000);
		assertNull(next());
	}

	/** The download action opens the toolbox to download the package; close opens the toolbox once. */
	@Test
	public void downloadActionAndClose() throws Exception {
		cache(glitter(2, NOW - DAY, NOW, 5, 3, "download://com.t.game", "s.png"));
		launch().findViewById(R.id.glitter_layout).performClick();
		assertEquals("com.t.game", next().getStringExtra("glitter_downpkg"));
		Activity splash = launch();
		splash.findViewById(R.id.close).performClick();
		assertEquals(ToolBoxActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// 6 s covers the 5 s dwell, yet the toolbox opens only once.
		idle(6000);
		assertNull(next());
	}

	/** A custom glitter past its window is neither kept nor shown; the default glitter shows for its own dwellTime. */
	@Test
	public void expiredGlitterFallsBackToDefault() throws Exception {
		// The first entry ended three days ago. The second, type 0 with a zero window, is the
		// default glitter and has a 1 s dwell.
		cache(glitter(1, NOW - 5 * DAY, NOW - 3 * DAY, 5, 0, "", "old.png"), glitter(0, 0, 0, 1, 0, "", "d.png"));
		assertFalse(new File(ToolBoxUtils.ICONDIR + "old.png").exists());
		Activity splash = launch();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.glitter_layout).getVisibility());
		// 1000 ms equals the default glitter's 1 s dwell.
		idle(1000);
		assertEquals(ToolBoxActivity.class.getName(), next().getComponent().getClassName());
	}
}
