/*
 * Static helpers shared by the Robolectric toolbox tests. reset sets the toolbox statics back and
 * points the IBOX paths at the shadow external storage; every later path helper (storeConfig,
 * stored, apk) reads those paths, so reset has to run first in each test. Other helpers start a
 * CatalogServer on a fresh temp folder, run the main looper, fake Wi-Fi and installed packages,
 * build the appConfigArray.do reply, and read the bar notification and its views. record and stats
 * write and read the statistics file. uploaded decodes what the server was sent, holding the same
 * lock that StatisticPolicyManager holds.
 */
package com.yp.ibox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.Utils.Utils;
import com.yp.ibox.bean.NotificationAppConfigVO;
import com.yp.ibox.bean.StatisticsVO;
import com.yp.ibox.service.DownLoadAPKNotifcationService;
import com.yp.ibox.service.YBoxNotificationManager;
import com.yp.ibox.statistic.StatisticPolicyManager;
import com.yp.ibox.Task.YBOXStatisticsTask;
import com.yp.ibox.toolbox.YBOXConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import standin.CatalogServer;

/** Shared set-up and readings of the toolbox tests. */
public final class Box {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The toolbox statics as a new process has them, external storage mounted, and the IBOX paths
	 * on this test's storage (not made yet, as on a first start).
	 */
	public static void reset() {
		// A test's changes to these statics would otherwise carry into the next test, so every one
		// is given a fixed starting value here.
		YBOXConstants.isGPVersion = false;
		YBOXConstants.isTestServer = false;
		YBOXConstants.isHaveNotification = true;
		YBOXConstants.isSDKCloseByMarket = false;
		YBOXConstants.isToolBoxNewUpdateMsgApps = false;
		YBOXConstants.isShowDotoolsSwitch = false;
		YBOXConstants.isFirstInitDownDir = false;
		YBOXConstants.POSTION = 1;
		// 100 * 1024 = 102400, and 30 * 24 * 60 * 60 = 2592000, which is 30 days in seconds, the
		// unit setCacheAPKTime takes in DoToolsControlTest.
		YBOXConstants.CACHEAPKSIZE = 100 * 1024;
		YBOXConstants.CACHEAPKTIME = 30 * 24 * 60 * 60;
		YBoxNotificationManager.mNotiManager = null;
		YBoxNotificationManager.isRunning = false;
		DownLoadAPKNotifcationService.isDownLoading = false;
		DoToolsControl.refreshNotiTime = 0;
		// Set through reflection back to 0, so a click time stored by an earlier test has no
		// effect on the next one.
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
		// Runs after the flags above are set back, so anything it reads from them sees the reset
		// values.
		ToolBoxUtils.initToolBoxServerUrlVersion();
		// The state is set to mounted before the directory is read and its StatFs stats are
		// registered: 100000 blocks, with 50000 free and 50000 available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File storage = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
		// baseDIR ends with a separator, and ICONDIR and DOWNDIR end with a slash, so a file name
		// can be appended directly, as apk does.
		ToolBoxUtils.baseDIR = storage + File.separator;
		ToolBoxUtils.IBOXDIR = ToolBoxUtils.baseDIR + "IBOX";
		ToolBoxUtils.ICONDIR = ToolBoxUtils.baseDIR + "IBOX/icon/";
		ToolBoxUtils.DOWNDIR = ToolBoxUtils.baseDIR + "IBOX/download/";
	}

	public static CatalogServer serve() throws Exception {
		// Each call gets a new temp folder, so the server starts with no files and each test puts
		// what it needs; the caller stops the server.
		return CatalogServer.start(Files.createTempDirectory("catalog").toFile());
	}

	public static void idle() {
		// Runs only the work already posted to the main looper, such as broadcast receivers.
		// Background threads are not waited for, which is why tests poll with Host.runUntil.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void wifi(boolean connected) {
		NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		// The network info is registered under TYPE_WIFI, as available and with the requested
		// state, so lookups of the Wi-Fi network see it.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		// Only the package name is set, which is enough for package-manager lookups to find the
		// app.
		info.packageName = packageName;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/**
	 * An appConfigArray.do reply: apps 1 to 5 (package p.N, version 2, icon and APK on the
	 * server); extra[N-1] continues app N's download object.
	 */
	public static String config(String... extra) {
		StringBuilder json = new StringBuilder("{\"data\":[");
		for (int i = 1; i <= 5; i++) {
			// Extras past the fifth are never read, and apps without an extra get an empty one.
			json.append(i > 1 ? "," : "").append("{\"code\":\"").append(i).append("\",\"name\":\"App ").append(i)
					.append("\",\"packageName\":\"p.").append(i).append("\",\"versionCode\":\"2\",\"icon\":")
					.append("\"http://toolbox.example/icon/").append(i).append(".png\",\"download\":{\"url\":")
					.append("\"http://toolbox.example/download/").append(i).append(".apk\"")
					.append(i <= extra.length ? extra[i - 1] : "").append("}}");
		}
		return json.append("]}").toString();
	}

	/** Stores the config as the app keeps its local copy. */
	public static void storeConfig(String json) {
		// Gson parses the JSON into NotificationAppConfigVO, which is then serialized into IBOXDIR
		// under the same key that stored reads.
		SerializableUtils.inputSerializableFile(ToolBoxUtils.IBOXDIR, new Gson().fromJson(json,
				NotificationAppConfigVO.class), YBOXConstants.Serializable_Local_NotificationAppConfig_KEY);
	}

	public static NotificationAppConfigVO stored() {
		return (NotificationAppConfigVO) SerializableUtils.readSerializableFile(ToolBoxUtils.IBOXDIR,
				YBOXConstants.Serializable_Local_NotificationAppConfig_KEY);
	}

	/** Where the pre-download of app p.N (version 2) lands. */
	public static File apk(String packageName) {
		// Version "2" matches the versionCode that config gives every app.
		return new File(ToolBoxUtils.DOWNDIR + ToolBoxUtils.getMD5APKName(packageName, "2"));
	}

	/** The bar (notification 0), or null. */
	public static Notification bar() {
		// Null when no notification with id 0 has been posted, which is how tests check that the
		// bar is closed.
		return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(0);
	}

	/** The bar's layout as the shade shows it. */
	public static View barView() {
		// Applying the bar's RemoteViews into a FrameLayout inflates real views, so text and
		// performClick work on them; a bar must already be posted.
		return bar().contentView.apply(app(), new FrameLayout(app()));
	}

	public static int id(String name) {
		return app().getResources().getIdentifier(name, "id", app().getPackageName());
	}

	public static CharSequence text(View root, String id) {
		return ((TextView) root.findViewById(id(id))).getText();
	}

	/** Records an event as the app does, on its own thread. */
	public static void record(String event, int type) throws InterruptedException {
		// start then join, so the event has been stored by the time this returns.
		Thread task = new YBOXStatisticsTask(event, app(), type);
		task.start();
		task.join();
	}

	public static StatisticsVO stats() {
		// Null when no statistics file is present, for example after an upload has deleted it.
		return (StatisticsVO) SerializableUtils.readSerializableFile(YBOXConstants.Serializable_BMC, app());
	}

	public static File posted(CatalogServer server, String path) {
		// The served file's path plus ".posted"; tests treat this file as the request body the
		// server received.
		return new File(server.file(path, null).getPath() + ".posted");
	}

	/** The statistics JSON the server got at bkwg, decrypted and unzipped, once the upload is over. */
	public static String uploaded(CatalogServer server) throws Exception {
		byte[] body;
		// Reading under StatisticPolicyManager's lock object means the read waits while code
		// holding that lock runs.
		synchronized (ReflectionHelpers.<Object>getStaticField(StatisticPolicyManager.class, "lock")) {
			body = Files.readAllBytes(posted(server, "bkwg").toPath());
		}
		String key = ReflectionHelpers.getStaticField(StatisticPolicyManager.class, "encryptionKey");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key is the 16-byte MD5 digest of the key string's UTF-8 bytes, and the IV is the
		// body's first 16 bytes.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")),
				"AES"), new IvParameterSpec(body, 0, 16));
		// The rest of the body is the ciphertext. For a 48-byte body, bytes 16 to 47 are decrypted
		// and unpadded into gzip data, which is then inflated to UTF-8 JSON.
		byte[] zipped = cipher.doFinal(body, 16, body.length - 16);
		return new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), "UTF-8");
	}
}
