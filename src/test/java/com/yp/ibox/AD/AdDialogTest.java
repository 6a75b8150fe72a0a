/*
 * Runs ADTask against a catalog server from Box.serve and checks the ad dialog that follows. setUp
 * wraps the default ProxySelector so every URI the code connects to is recorded in requests, which
 * is how the click report to executed.do is observed; tearDown puts the previous selector back.
 * fetchAd runs the task with a main-looper handler that calls showAD and records whether the
 * message was MSG_ADSHOW, then waits up to 5 seconds for that. ADConstants.adVo is cleared in
 * setUp so no earlier ad is shown.
 */
package com.yp.ibox.AD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.valvovo.flashlight.Host;
import com.yp.ibox.Box;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CatalogServer;

/** The ad dialog of com.yp.ibox.AD. */
@RunWith(RobolectricTestRunner.class)
public class AdDialogTest {
	private static final String SETTING = "AdvertisementPublishAction/getSetting.do";
	/**
	 * Copy-on-write because select runs on network threads while the test thread streams over the
	 * list.
	 */
	private final List<URI> requests = new CopyOnWriteArrayList<>();
	private ProxySelector proxies;
	private CatalogServer server;
	private Activity activity;
	private boolean handed;

	@Before
	public void setUp() throws Exception {
		ADConstants.adVo = null;
		server = Box.serve();
		proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				requests.add(uri);
				// Delegating to the saved selector keeps the real connection behaviour; only the
				// URI is recorded.
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		ProxySelector.setDefault(proxies);
		server.stop();
	}

	/** Runs ADTask with a handler that shows the ad as the host does; the dialog, or null. */
	private Dialog fetchAd() throws Exception {
		// The handler mirrors the host: any message leads to showAD on the test activity, and
		// handed turns true only for MSG_ADSHOW.
		new ADTask(new Handler(Looper.getMainLooper(), message -> {
			handed = message.what == AdvertisementPublish.MSG_ADSHOW;
			AdvertisementPublish.showAD(activity);
			return true;
		}), activity).execute();
		assertTrue(Host.runUntil(5, () -> handed));
		// The most recently shown dialog, or null when no dialog was shown.
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * An ad with id 7 whose confirm button is named Go, has function "1" and opens the confirmUrl
	 * page; only the result code varies.
	 */
	private static String ad(int result) {
		return "{\"result\":" + result + ",\"data\":{\"id\":7,\"title\":\"New app\",\"content\":\"Try it\",\"setting\":"
				+ "{\"confirmButtonName\":\"Go\",\"confirmButtonFunc\":\"1\",\"confirmUrl\":\"http://ads.example/page\"}}}";
	}

	/** The fetched ad is shown; confirm reports the click and opens the URL. */
	@Test
	public void confirmReportsClickAndOpensUrl() throws Exception {
		server.put(SETTING, null, ad(0).getBytes());
		Dialog dialog = fetchAd();
		assertEquals("New app", ((TextView) dialog.findViewById(Box.id("yp_ad_title"))).getText());
		assertEquals("Try it", ((TextView) dialog.findViewById(Box.id("yp_ad_content"))).getText());
		TextView confirm = dialog.findViewById(Box.id("yp_ad_confirm"));
		assertEquals("Go", confirm.getText());
		confirm.performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://ads.example/page", page.getDataString());
		assertFalse(dialog.isShowing());
		// The click report is sent in the background, so the recorded URIs are polled for one with
		// the executed.do path and id=7 in its query.
		assertTrue(Host.runUntil(5, () -> requests.stream().anyMatch(uri -> uri.getPath()
				.equals("/AdvertisementExecutedAction/executed.do") && uri.getQuery().contains("id=7"))));
	}

	/** An ad without a setting block shows; confirm closes it. */
	@Test
	public void confirmWithoutSettingCloses() throws Exception {
		server.put(SETTING, null, "{\"result\":0,\"data\":{\"id\":7,\"title\":\"New app\"}}".getBytes());
		Dialog dialog = fetchAd();
		dialog.findViewById(Box.id("yp_ad_confirm")).performClick();
		assertFalse(dialog.isShowing());
	}

	/** An ad whose result is not 0, or no ad at all (404), shows nothing. */
	@Test
	public void invalidOrMissingAdShowsNothing() throws Exception {
		server.put(SETTING, null, ad(1).getBytes());
		assertNull(fetchAd());
		// Reset so the second fetchAd waits for a new message instead of passing on the first one.
		handed = false;
		// Deleting the served file makes the server answer 404.
		server.file(SETTING, null).delete();
		assertNull(fetchAd());
	}
}
