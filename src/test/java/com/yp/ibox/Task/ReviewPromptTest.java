/*
 * Tests the rating prompt that BoxActivity shows from the review config served at
 * customGridSql.do. setUp serves a config with the prompt open and installs the market package it
 * names. prompt builds the activity and waits for a new AlertDialog. requests counts how often the
 * server was asked for the config, which shows that no further request follows once the user has
 * rated or cancelled.
 */
package com.yp.ibox.Task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.valvovo.flashlight.Host;
import com.valvovo.flashlight.ui.BoxActivity;
import com.yp.ibox.Box;
import com.yp.ibox.toolbox.GlobalConfigMgr;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.CatalogServer;

/** The rating prompt from the server's review config. */
@RunWith(RobolectricTestRunner.class)
public class ReviewPromptTest {
	/**
	 * One entry with is_open 1; its market package com.market is installed in setUp so the prompt
	 * finds a market to open.
	 */
	private static final String REVIEW = "{\"result\":0,\"data\":[{\"is_open\":1,\"alert_content\":\"Rate us?\","
			+ "\"market_package\":[{\"packageName\":\"com.market\",\"searchViewName\":\"com.market.Detail\"}]}]}";
	private final Application app = Box.app();
	private CatalogServer server;

	@Before
	public void setUp() throws Exception {
		Box.reset();
		server = Box.serve();
		server.put("service/customGridSql.do", null, REVIEW.getBytes());
		Box.install("com.market");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the toolbox screen; the prompt shown within the seconds, or null. */
	private AlertDialog prompt(int seconds) throws Exception {
		// ShadowAlertDialog's latest dialog is kept across builds, so a dialog counts as new only
		// when it differs by identity from the one seen before.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Robolectric.buildActivity(BoxActivity.class).setup();
		// The result is ignored: after the wait, an unchanged dialog means none was shown, and
		// null is returned.
		Host.runUntil(seconds, () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == before ? null : dialog;
	}

	/** Requests the server got for the review config. */
	private int requests() throws Exception {
		File posted = Box.posted(server, "service/customGridSql.do");
		// Counts occurrences of the marker by splitting; "a code=app_review_config b" splits into
		// 2 pieces, giving 1. No posted file means 0.
		return posted.exists() ? new String(Files.readAllBytes(posted.toPath())).split("code=app_review_config").length - 1 : 0;
	}

	/** OK opens this app's page in the configured market; once rated, no more prompts. */
	@Test
	public void okOpensMarketAndEndsPrompts() throws Exception {
		AlertDialog dialog = prompt(5);
		assertEquals("Rate us?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Box.idle();
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
		assertEquals("com.market.Detail", market.getComponent().getClassName());
		// A second open, waiting one second, shows no dialog, and the request count stays at 1.
		assertNull(prompt(1));
		assertEquals(1, requests());
	}

	/** Cancel remembers the time; another start the same day asks nothing. */
	@Test
	public void cancelWaitsForNextDay() throws Exception {
		prompt(5).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Box.idle();
		// The stored time is in seconds and must fall within 5 seconds of now.
		assertTrue(System.currentTimeMillis() / 1000 - GlobalConfigMgr.getLastRankAlertTime(app) < 5);
		assertNull(prompt(1));
		assertEquals(1, requests());
	}
}
