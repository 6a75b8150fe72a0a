/*
 * Robolectric tests of the ad code. Each test starts from a cleared FlashlightController singleton
 * and a fresh CatalogServer in a temporary folder. startShowsAds launches FlashLightActivity and
 * checks debug log lines for the SDK start, the key, the created client and the banner. It then
 * finds the one new ad thread by class name and interrupts it four times, expecting one
 * interstitial of each type in turn before the thread ends. The second test checks that, with a
 * refused key, neither simpleShow form starts a service or touches a supplied view.
 */
package com.utils.adutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.dordavik.android.ad.MysteriousAd;
import com.valvovo.flashlight.FlashLightActivity;
import com.valvovo.flashlight.Host;
import com.valvovo.flashlight.torch.FlashlightController;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.CatalogServer;
import standin.ShadowTorchCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTorchCamera.class)
public class AdsTest {
	private static final String PUB = "pub-1";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private CatalogServer catalog;

	@Before
	public void setUp() throws Exception {
		// Resets the static singleton by reflection, so no torch state carries over from an
		// earlier test in the same JVM.
		ReflectionHelpers.setStaticField(FlashlightController.class, "instance", null);
		catalog = CatalogServer.start(tmp.newFolder());
	}

	@After
	public void tearDown() {
		catalog.stop();
	}

	/** The start shows the smart wall and the banner, then one interstitial after each wait. */
	@Test
	public void startShowsAds() throws Exception {
		// The snapshot is taken before launch, so ad threads left by earlier tests are not counted
		// as new.
		Set<Thread> before = adThreads();
		Host.device(80);
		Robolectric.buildActivity(FlashLightActivity.class).setup();
		String activity = FlashLightActivity.class.getName();
		assertTrue(logged("AdSdk", "activityStart " + activity + " (pub YOUR_DORDAVIK_PUB, 7 locations)"));
		assertTrue(logged("AdConfig", "setApiKey YOUR_AIRPUSH_API_KEY"));
		assertTrue(logged("AirpushMain", "created for " + activity + ", app id 0, placement 0, caching true"));
		assertTrue(logged("AirpushMain", "start360BannerAd in " + activity));
		Set<Thread> timers = adThreads();
		timers.removeAll(before);
		// The launch must add exactly one ad thread, the one whose waits are cut short below.
		assertEquals(1, timers.size());
		Thread timer = timers.iterator().next();
		// The log is cleared before each interrupt, so a line left from the previous type cannot
		// satisfy the next check.
		for (String type : new String[] {"overlay", "smartwall", "appwall", "video"}) {
			ShadowLog.clear();
			timer.interrupt();
			assertTrue(Host.runUntil(2, () -> logged("AirpushMain", "startInterstitialAd " + type)));
		}
		// After the fourth interstitial the thread must end on its own within 2000 ms.
		timer.join(2000);
		assertFalse(timer.isAlive());
	}

	/** Both simpleShow forms: the key check is refused, so no ad is loaded or shown. */
	@Test
	public void simpleShowWithRefusedKeyShowsNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MysteriousAd plain = MysteriousAd.simpleShow(activity, PUB);
		View view = new View(activity);
		view.setVisibility(View.GONE);
		MysteriousAd custom = MysteriousAd.simpleShow(activity, PUB, view);
		// Runs everything queued on the main looper before the assertions read its effects.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(plain.isNetworkAvailable());
		assertTrue(logged("AdMasterService", "verify for " + PUB + ": refused"));
		assertNull(shadowOf(activity).getNextStartedService());
		custom.hide();
		plain.hide();
		// The supplied view keeps GONE and gains no click listener, so the custom form never wired
		// itself to it.
		assertEquals(View.GONE, view.getVisibility());
		assertFalse(view.hasOnClickListeners());
	}

	private static Set<Thread> adThreads() {
		Set<Thread> threads = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matches on the class name prefix, so only nested or anonymous classes of AdUtils
			// count. Thread.getAllStackTraces lists live threads only, so finished ones drop out.
			if (t.getClass().getName().startsWith(AdUtils.class.getName() + "$")) {
				threads.add(t);
			}
		}
		return threads;
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Only DEBUG entries count, and a substring is enough, so the expected text can be a
			// fragment of a longer message.
			if (item.type == Log.DEBUG && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
