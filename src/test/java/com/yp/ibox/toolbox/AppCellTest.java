/*
 * Drives ToolBoxActivity's row of three app cells against CatalogServer, which answers the catalog
 * list and APK downloads through the JVM's http proxy. setUp serves three apps, mounts storage,
 * resets the download service's static flags, installs two packages and waits for the list. The
 * helpers consume Robolectric's queues of started activities and services. They run
 * DownLoadAPKNotifcationService by hand from its start intent, and inflate its notification so
 * tests can read and click it.
 */
package com.yp.ibox.toolbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovo.flashlight.Host;
import com.valvovo.xxflashlight2.R;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.service.DownLoadAPKNotifcationService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class AppCellTest {
	/**
	 * com.t.inst matches the version setUp installs, so it opens on a tap. com.t.get is not
	 * installed, so it downloads. com.t.mkt names com.market, which is also installed, as its
	 * market app. apk/get.apk is answered only once a test puts that file.
	 */
	static final String LIST = """
			{"data":[{"packageName":"com.t.inst","name":"Inst","versionCode":"2","downloadUrl":"http://toolbox.example/apk/inst.apk"},
			{"packageName":"com.t.get","name":"Get","versionCode":"3","downloadUrl":"http://toolbox.example/apk/get.apk"},
			{"packageName":"com.t.mkt","name":"Mkt","versionCode":"1","downloadUrl":"http://toolbox.example/apk/mkt.apk",
			"extInfo3":{"extInfo1_extField1":1,"marketPackage":{"packageName":"com.market","searchViewName":""}}}]}""";
	Application app = RuntimeEnvironment.getApplication();
	CatalogServer catalog;
	ListView list;

	@Before
	public void setUp() throws Exception {
		// A new temp folder per test, so one test's replies never answer another.
		catalog = CatalogServer.start(Files.createTempDirectory("catalog").toFile());
		catalog.put("service/toolSearch.do", null, LIST.getBytes());
		// Downloads need mounted storage with free blocks; downloadErrors later removes it to
		// reach the no-SD-card path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// the host's start (DoToolsBox.initBOX) registers the app with the notification toolbox
		ToolBoxUtils.checkAppPositionInToolBox(app);
		// These static flags outlive a single activity or service, so each test starts with no
		// download running or stopped.
		YBOXConstants.isGPVersion = false;
		ToolBoxActivity.sIsFromSplashClick = false;
		DownLoadAPKNotifcationService.isDownLoading = false;
		ReflectionHelpers.setStaticField(DownLoadAPKNotifcationService.class, "isDownLoadStop", false);
		install("com.t.inst", 2);
		install("com.market", 1);
		// The MAIN/LAUNCHER filter lets the package manager resolve a launch intent for
		// com.t.inst.
		ComponentName main = new ComponentName("com.t.inst", "com.t.inst.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		list = Robolectric.buildActivity(ToolBoxActivity.class).setup().get().findViewById(R.id.listview);
		// Position 1 is the single row of three cells that row() renders.
		assertTrue(Host.runUntil(5, () -> list.getAdapter().getCount() == 2));
	}

	@After
	public void tearDown() {
		catalog.stop();
	}

	void install(String pkg, int version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = version;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * With no convertView a fresh row is built on each call, so seeing later state needs a new
	 * row() call.
	 */
	View row() {
		return list.getAdapter().getView(1, null, list);
	}

	/**
	 * Removes the intent it returns, so successive calls yield starts in order, then null.
	 */
	Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Robolectric records a started service without running it. This checks that the next recorded
	 * intent targets the download service, then creates the service and delivers that intent as
	 * start id 1.
	 */
	ServiceController<DownLoadAPKNotifcationService> startService() {
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownLoadAPKNotifcationService.class.getName(), service.getComponent().getClassName());
		return Robolectric.buildService(DownLoadAPKNotifcationService.class, service).create().startCommand(0, 1);
	}

	List<Intent> broadcasts(String action) {
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
	}

	/**
	 * Inflating the RemoteViews gives real views whose texts can be read and whose buttons can be
	 * clicked.
	 */
	View shown() {
		return notification().contentView.apply(app, new FrameLayout(app));
	}

	Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(DownLoadAPKNotifcationService.downID);
	}

	/** An installed app opens; a tap on one not installed downloads its APK (progress, broadcasts), then installs it. */
	@Test
	public void openOrDownloadAndInstall() throws Exception {
		View row = row();
		// The installed, up-to-date Inst goes last, though the catalog lists it first.
		assertEquals(Arrays.asList("Get", "Mkt", "Inst"), Arrays.asList(text(row, R.id.name_1), text(row, R.id.name_2), text(row, R.id.name_3)));
		row.findViewById(R.id.layout_3).performClick();
		assertEquals("com.t.inst.Main", started().getComponent().getClassName());
		// One nonzero byte makes the file comparison check content, not just length.
		byte[] apk = new byte[300 * 1024];
		apk[7] = 7;
		catalog.put("apk/get.apk", null, apk);
		row.findViewById(R.id.layout_1).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.progress_1).getVisibility());
		startService();
		// A tap during a running download only toasts and starts no second service.
		row.findViewById(R.id.layout_1).performClick();
		assertEquals(app.getString(R.string.yp_alert_have_one_loading), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(Host.runUntil(5, () -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = started();
		// The saved file's name comes from the package and the catalog version, here com.t.get and
		// "3".
		String path = ToolBoxUtils.DOWNDIR + ToolBoxUtils.getMD5APKName("com.t.get", "3");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + path, install.getDataString());
		assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
		assertEquals(app.getString(R.string.yp_ok_for_install), text(shown(), R.id.content_txt));
		List<Intent> progress = broadcasts("com.notifcation.action.download");
		// The first progress broadcast carries the full size, 300 × 1024 = 307200 bytes.
		assertEquals(apk.length, progress.get(0).getIntExtra("fileSize", 0));
		Intent last = progress.get(progress.size() - 1);
		assertEquals("Get", last.getStringExtra("apkName"));
		assertEquals(100, last.getIntExtra("downLoadFileSize", 0));
		// A fresh row is needed because the old one was rendered mid-download.
		assertTrue(Host.runUntil(2, () -> row().findViewById(R.id.download_success_txt_1).getVisibility() == View.VISIBLE));
		row().findViewById(R.id.layout_1).performClick();
		assertEquals("file://" + path, started().getDataString());
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** A failed download (404, no storage) posts the error notification with retry and cancel. */
	@Test
	public void downloadErrors() throws Exception {
		// No apk/get.apk is put, so the download gets a 404.
		row().findViewById(R.id.layout_1).performClick();
		ServiceController<DownLoadAPKNotifcationService> service = startService();
		assertTrue(Host.runUntil(5, () -> !DownLoadAPKNotifcationService.isDownLoading));
		View shown = shown();
		assertEquals("Get 下载失败", text(shown, R.id.title));
		assertEquals(app.getString(R.string.yp_network_unusual), text(shown, R.id.content_txt));
		assertEquals(1, broadcasts("com.notifcation.action.error").size());
		shown.findViewById(R.id.retry_btn).performClick();
		assertEquals("http://toolbox.example/apk/get.apk", shadowOf(app).getNextStartedService().getStringExtra("url"));
		// Cancel also goes through the service; delivering it as start id 2 removes the
		// notification and broadcasts cancel.
		shown.findViewById(R.id.del_img).performClick();
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertNull(notification());
		assertEquals(1, broadcasts("com.notifcation.action.cancel").size());

		// With the APK now served, the next failure comes from the removed storage.
		catalog.put("apk/get.apk", null, new byte[1024]);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		row().findViewById(R.id.layout_1).performClick();
		startService();
		assertTrue(Host.runUntil(5, () -> app.getString(R.string.yp_no_sd_card).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(app.getString(R.string.yp_no_sd_card), text(shown(), R.id.content_txt));
	}

	/** The error notification's retry downloads the same version again. */
	@Test
	public void retryDownloadsSameVersion() throws Exception {
		row().findViewById(R.id.layout_1).performClick();
		startService();
		assertTrue(Host.runUntil(5, () -> !DownLoadAPKNotifcationService.isDownLoading));
		shown().findViewById(R.id.retry_btn).performClick();
		// The file is put after the retry click but before the service runs, so the retried
		// download finds it.
		catalog.put("apk/get.apk", null, new byte[1024]);
		startService();
		assertTrue(Host.runUntil(5, () -> shadowOf(app).peekNextStartedActivity() != null));
		// Same version "3" as the first try, so the same file path.
		assertEquals("file://" + ToolBoxUtils.DOWNDIR + ToolBoxUtils.getMD5APKName("com.t.get", "3"), started().getDataString());
	}

	/** An app with an installed market app opens the market on its page instead of downloading. */
	@Test
	public void marketAppOpensMarket() {
		// Mkt's tap starts a market details link bound to com.market, and starts no download
		// service.
		row().findViewById(R.id.layout_2).performClick();
		Intent market = started();
		assertEquals("market://details?id=com.t.mkt", market.getDataString());
		assertEquals("com.market", market.getPackage());
		assertNull(shadowOf(app).getNextStartedService());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
