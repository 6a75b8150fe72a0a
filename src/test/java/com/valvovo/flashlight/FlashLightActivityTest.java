/*
 * Robolectric tests that drive FlashLightActivity through its lifecycle and the main looper's
 * clock. The torch is read through ShadowTorchCamera's flash mode, and the screen through view
 * backgrounds and drawn pixels. Each test starts with a cleared FlashlightController singleton,
 * the market close flag off and a fresh CatalogServer. start() calls Host.device(50) and builds
 * the activity, while the no-torch tests set only the battery before build(). idle advances the
 * looper by exact milliseconds, so the timing checks rely on the steps adding up past marks such
 * as 500 ms.
 */
package com.valvovo.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valvovo.flashlight.torch.FlashlightController;
import com.valvovo.flashlight.ui.ColorFragment;
import com.valvovo.flashlight.ui.EmergencyFragment;
import com.valvovo.flashlight.ui.MainFragment;
import com.valvovo.flashlight.ui.SosFragment;
import com.valvovo.xxflashlight2.R;
import com.yp.ibox.toolbox.YBOXConstants;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.CatalogServer;
import standin.ShadowTorchCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTorchCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashLightActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private CatalogServer catalog;
	/**
	 * Set by build() in each test; the controller is kept so tests can pause and resume the
	 * activity.
	 */
	private ActivityController<FlashLightActivity> controller;
	private FlashLightActivity activity;

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(FlashlightController.class, "instance", null);
		// Reset so each test starts from the same value, whatever an earlier test left in this
		// static field.
		YBOXConstants.isSDKCloseByMarket = false;
		catalog = CatalogServer.start(tmp.newFolder());
	}

	@After
	public void tearDown() {
		catalog.stop();
	}

	/** The launch runs MyApplication, shows MainFragment in fl_content and sets up push. */
	@Test
	public void startShowsMainScreen() throws Exception {
		start();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertTrue(logged("FrontiaApplication", "initFrontiaApplication"));
		assertTrue(shown() instanceof MainFragment);
		assertEquals(View.VISIBLE, view(R.id.ib_box).getVisibility());
		// These checks only look for debug log lines from the update, feedback and push helpers.
		// The push line is polled through Host.runUntil rather than checked once.
		assertTrue(logged("UmengUpdateAgent", "update for"));
		assertTrue(logged("FeedbackAgent", "sync"));
		assertTrue(Host.runUntil(2, () -> logged("PushManager", "startWork")));
	}

	/** Auto-on 500 ms after the first resume; ib_switch toggles; not again after a resume. */
	@Test
	public void switchTurnsTorchOnAndOff() {
		start();
		// 400 ms leaves the torch off just before the 500 ms mark; 200 ms more, 600 ms in all,
		// finds it lit.
		idle(400);
		assertLit(false);
		idle(200);
		assertLit(true);
		click(R.id.ib_switch);
		assertLit(false);
		click(R.id.ib_switch);
		assertLit(true);
		assertTrue(logged("MobclickAgent", "onEvent flashlight"));
		// The click sound is checked on the fragment's private soundPool, read by reflection,
		// through its shadow.
		assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(shown(), "soundPool")).wasResourcePlayed(R.raw.click));
		// The torch lit before the pause is off afterwards, and 600 ms after the resume bring no
		// new auto-on.
		controller.pause().resume();
		idle(600);
		assertLit(false);
	}

	/** Leaving within the first 500 ms keeps the torch off; the auto-on comes on the return. */
	@Test
	public void autoOnWaitsForReturn() {
		start();
		// The pause comes 200 ms into the 500 ms wait. The 400 ms that follow would pass the mark,
		// yet the torch stays off until 600 ms after the resume.
		idle(200);
		controller.pause();
		idle(400);
		assertLit(false);
		controller.resume();
		idle(600);
		assertLit(true);
	}

	/** Stopping effects stops every running pattern, not the first one only. */
	@Test
	public void stopAllEffectsStopsEveryPattern() {
		start();
		// b is passed only to the second pattern, so its null background after 300 ms shows that
		// the dual pattern stopped too, not only the blink on a.
		View a = new View(activity), b = new View(activity);
		FlashlightController torch = FlashlightController.getInstance();
		torch.startBlinkView(a);
		torch.startDualAlternate(a, b);
		torch.stopAllEffects();
		idle(300);
		assertNull(b.getBackground());
	}

	/** Remaining time from the level, the bar's sweep, and updates on each broadcast. */
	@Test
	public void batteryReadoutFollowsBroadcasts() throws Exception {
		start();
		TextView life = view(R.id.tv_battery_life);
		// With Host.device(50) the readout is 1 h 15 min, and at battery 10 it is 15 min. Both fit
		// 1.5 min per percent: 50 × 1.5 = 75, 10 × 1.5 = 15.
		assertEquals("Light for about 1 h 15 min", life.getText().toString());
		View bar = view(R.id.bpb_battery_indicator);
		int w = bar.getWidth();
		// The two pixels on row 1 are polled because the sweep is drawn over time. Green must
		// appear at 90% of the width and dark grey at 51%. The quarter point is then checked once,
		// after they settle.
		assertTrue(Host.runUntil(3, () -> pixel(bar, w * 9 / 10, 1) == Color.GREEN));
		assertTrue(Host.runUntil(3, () -> pixel(bar, w * 51 / 100, 1) == Color.DKGRAY));
		assertEquals(Color.GREEN, pixel(bar, w / 4, 1));
		// After the level drops to 10 and the broadcast is handled, the bar changes colour as well
		// as reach: red at 5% of the width, dark grey at 25%.
		Host.battery(10);
		idle(0);
		assertEquals("Light for about 15 min", life.getText().toString());
		assertEquals(Color.RED, pixel(bar, w / 20, 1));
		assertEquals(Color.DKGRAY, pixel(bar, w / 4, 1));
	}

	/** ib_sos strobes torch and screen; a second tap closes it with the torch off. */
	@Test
	public void sosStrobesUntilSecondTap() {
		start();
		// Waits 600 ms first so the auto-on has fired and SOS starts from a lit torch.
		idle(600);
		click(R.id.ib_sos);
		assertTrue(shown() instanceof SosFragment);
		// One back-stack entry, because the mode is pushed over MainFragment.
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(R.drawable.bk_sos_selected, bg(view(R.id.ib_sos)));
		View sos = view(R.id.rl_sos_view);
		// Each 500 ms step flips both outputs together: torch with a white screen, then off with
		// black, then torch again.
		assertStrobe(sos, "torch", Color.WHITE);
		idle(500);
		assertStrobe(sos, "off", Color.BLACK);
		idle(500);
		assertStrobe(sos, "torch", Color.WHITE);
		// The second tap on the same button closes the mode, and the torch ends off although it
		// was lit before SOS.
		click(R.id.ib_sos);
		assertTrue(shown() instanceof MainFragment);
		assertEquals("off", ShadowTorchCamera.flashMode());
		assertEquals(R.drawable.bk_sos, bg(view(R.id.ib_sos)));
	}

	/** ib_color shows six colours to swipe, white first, with dots in the same colours. */
	@Test
	public void colourScreenPages() {
		start();
		click(R.id.ib_color);
		assertTrue(shown() instanceof ColorFragment);
		ViewPager pager = view(R.id.vp_color);
		// Six pages. The colour of the first two pages is read from the centre pixel of
		// fl_content.
		assertEquals(6, pager.getAdapter().getCount());
		View screen = view(R.id.fl_content);
		assertEquals(Color.WHITE, pixel(screen, screen.getWidth() / 2, screen.getHeight() / 2));
		// Passing false skips the scroll animation, so a single idle(0) is enough before the pixel
		// is read.
		pager.setCurrentItem(1, false);
		idle(0);
		assertEquals(0xFFFC95CB, pixel(screen, screen.getWidth() / 2, screen.getHeight() / 2));
		View dots = view(R.id.cpi_color_indicator);
		int h = dots.getHeight();
		int[] colours = {Color.WHITE, 0xFFFC95CB, 0xFFFD5A60, 0xFF3DF2FD, 0xFFFD8C32, 0xFFFEE614};
		for (int i = 0; i < 6; i++) {
			// Dots are probed one dot height apart around the middle: x is the centre plus (i −
			// 2.5) × h. For example, i = 0 gives centre − 2.5h and i = 5 gives centre + 2.5h.
			assertEquals(colours[i], pixel(dots, (int) (dots.getWidth() / 2 + (i - 2.5) * h), h / 2));
		}
	}

	/** The pattern follows the page, the torch in step; pause stops it, resume restarts it. */
	@Test
	public void emergencyPatternsByPage() {
		start();
		click(R.id.ib_emergency);
		assertTrue(shown() instanceof EmergencyFragment);
		// On the first page the left view is blue with the torch on; 100 ms later the right view
		// is red with the torch off.
		assertStrobe(view(R.id.emergency_left), "torch", Color.BLUE);
		idle(100);
		assertStrobe(view(R.id.emergency_right), "off", Color.RED);
		ViewPager pager = view(R.id.vp_emergency);
		pager.setCurrentItem(1, false);
		idle(0);
		// On the second page, child 1 steps every 100 ms through blue with the torch on, red with
		// it off, then white with it on.
		View single = pager.getChildAt(1);
		assertStrobe(single, "torch", Color.BLUE);
		idle(100);
		assertStrobe(single, "off", Color.RED);
		idle(100);
		assertStrobe(single, "torch", Color.WHITE);
		pager.setCurrentItem(2, false);
		idle(0);
		View top = view(R.id.emergency_top);
		assertStrobe(top, "torch", Color.BLUE);
		// On the third page only the top strobes at first, while the bottom stays black.
		assertEquals(Color.BLACK, colour(view(R.id.emergency_bottom)));
		// Pause turns the torch off at once and freezes the colours, so 300 ms later the top is
		// still blue.
		controller.pause();
		assertEquals("off", ShadowTorchCamera.flashMode());
		idle(300);
		assertEquals(Color.BLUE, colour(top));
		// After the resume the pattern runs again: 100 ms later the top is black and the bottom
		// red.
		controller.resume();
		idle(100);
		assertEquals(Color.BLACK, colour(top));
		assertEquals(Color.RED, colour(view(R.id.emergency_bottom)));
	}

	/** Back closes an open mode, then turns the lit torch off, then leaves. */
	@Test
	public void backClosesModeThenTorchThenLeaves() {
		start();
		idle(600);
		click(R.id.ib_color);
		// The first back pops the open mode and restores the colour button's plain drawable
		// without finishing.
		activity.onBackPressed();
		idle(0);
		assertTrue(shown() instanceof MainFragment);
		assertEquals(R.drawable.bk_color, bg(view(R.id.ib_color)));
		assertFalse(activity.isFinishing());
		click(R.id.ib_switch);
		assertLit(true);
		// The second back only turns the lit torch off. Only the third back, with no mode open and
		// the torch off, finishes the activity.
		activity.onBackPressed();
		idle(0);
		assertLit(false);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/** Without a torch: toast not_support, switch disabled, no auto-on. */
	@Test
	public void noTorchDevice() {
		// Only the battery is set, without Host.device, which gives the device with no torch these
		// two tests rely on.
		Host.battery(50);
		build();
		idle(600);
		assertEquals(activity.getString(R.string.not_support), ShadowToast.getTextOfLatestToast());
		assertFalse(view(R.id.ib_switch).isEnabled());
		assertEquals(R.drawable.bk_switch_off, bg(view(R.id.ib_switch)));
		// assertNotEquals is used rather than "off", because the camera may never be touched and
		// so need not report "off".
		assertNotEquals("torch", ShadowTorchCamera.flashMode());
	}

	/** SOS on a device without torch still flashes the screen and leaves the camera alone. */
	@Test
	public void noTorchSosFlashesScreenOnly() {
		Host.battery(50);
		build();
		click(R.id.ib_sos);
		// The screen keeps the same 500 ms step as with a torch: white first, then black.
		assertEquals(Color.WHITE, colour(view(R.id.rl_sos_view)));
		idle(500);
		assertEquals(Color.BLACK, colour(view(R.id.rl_sos_view)));
		assertNotEquals("torch", ShadowTorchCamera.flashMode());
	}

	/** A mode opened from another replaces it: one back-stack entry, one back to home. */
	@Test
	public void modeOpenedFromAnotherReplacesIt() {
		start();
		click(R.id.ib_sos);
		click(R.id.ib_emergency);
		assertTrue(shown() instanceof EmergencyFragment);
		// Still one entry, because the second mode replaces the first rather than stacking on it,
		// so one back reaches MainFragment.
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		// The replaced mode's button returns to its plain drawable.
		assertEquals(R.drawable.bk_sos, bg(view(R.id.ib_sos)));
		assertEquals(R.drawable.bk_emergency_selected, bg(view(R.id.ib_emergency)));
		activity.onBackPressed();
		idle(0);
		assertTrue(shown() instanceof MainFragment);
		assertEquals(R.drawable.bk_emergency, bg(view(R.id.ib_emergency)));
	}

	private void start() {
		// Host.device(50) runs before build(), so the launch sees the device with a torch and the
		// battery at 50.
		Host.device(50);
		build();
	}

	private void build() {
		controller = Robolectric.buildActivity(FlashLightActivity.class).setup();
		activity = controller.get();
		// idle(0) runs tasks due now without moving the clock, so anything posted with a delay
		// waits for a later idle.
		idle(0);
	}

	private void click(int id) {
		view(id).performClick();
		// Each click is followed by idle(0), so posted UI work lands before the next check.
		idle(0);
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
	}

	/**
	 * A lit state is checked three ways at once: the camera mode "torch", the switch drawable, and
	 * the battery text, which is visible only while lit.
	 */
	private void assertLit(boolean on) {
		assertEquals(on, "torch".equals(ShadowTorchCamera.flashMode()));
		assertEquals(on ? R.drawable.bk_switch_on : R.drawable.bk_switch_off, bg(view(R.id.ib_switch)));
		assertEquals(on ? View.VISIBLE : View.INVISIBLE, view(R.id.tv_battery_life).getVisibility());
	}

	private static void assertStrobe(View v, String flashMode, int colour) {
		assertEquals(flashMode, ShadowTorchCamera.flashMode());
		assertEquals(colour, colour(v));
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	private static int bg(View v) {
		// Identifies a drawable by the resource id it was created from, so drawable instances need
		// not be compared.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static int colour(View v) {
		// The cast throws ClassCastException if the background is not a ColorDrawable, and
		// NullPointerException if there is none.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private static int pixel(View v, int x, int y) {
		// Draws the view into a fresh ARGB bitmap of its own size. The class's NATIVE graphics
		// mode is what makes the drawn pixels real.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Only DEBUG entries count, and a substring match is enough.
			if (item.type == Log.DEBUG && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
