package com.yp.ibox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.valvovo.flashlight.FlashLightActivity;
import com.valvovo.flashlight.Host;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.toolbox.GlobalConfigMgr;
import com.yp.ibox.toolbox.SettingActivity;
import com.yp.ibox.toolbox.SplashActivity;
import com.yp.ibox.toolbox.ToolBoxActivity;
import com.yp.ibox.toolbox.YBOXConstants;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings DoToolsControl gives the host app. */
@RunWith(RobolectricTestRunner.class)
public class DoToolsControlTest {
	private final Application app = Box.app();
	private DoToolsControl control;

	@Before
	public void setUp() {
		Box.reset();
		control = new DoToolsControl(app);
	}

	private static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** An APK in the download folder, 2 KB, last changed the seconds ago. */
	private File apk(String name, long secondsAgo) throws Exception {
		File file = new File(ToolBoxUtils.DOWNDIR, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[2048]);
		file.setLastModified(System.currentTimeMillis() - secondsAgo * 1000);
		return file;
	}

	/** Cache size and time are kept (a size of 0 is ignored); leaving the toolbox clears APKs older than the time once over the size. */
	@Test
	public void cacheSizeAndTimeKeptAndUsed() throws Exception {
		control.setCacheAPKDirSize(1);
		control.setCacheAPKDirSize(0);
		control.setCacheAPKTime(3600);
		File old = apk("old.apk", 7200);
		File recent = apk("recent.apk", 60);
		Robolectric.buildActivity(ToolBoxActivity.class).setup().pause().stop().destroy();
		assertTrue(Host.runUntil(5, () -> !old.exists()));
		assertTrue(recent.exists());
		YBOXConstants.CACHEAPKSIZE = 0;
		YBOXConstants.CACHEAPKTIME = 0;
		assertEquals(1, control.getCacheAPKDirSize());
		assertEquals(3600, control.getCacheAPKTime());
	}

	/** The toolbox screen's setting button. */
	private View settingButton() {
		return Robolectric.buildActivity(ToolBoxActivity.class).setup().get().findViewById(Box.id("setting_btn"));
	}

	/** The stored setting intent and switch drive the toolbox screen's setting button. */
	@Test
	public void settingIntentAndSwitchDriveSettingButton() {
		control.setSettingIntent(new Intent(app, FlashLightActivity.class));
		control.setSettingSwitchForNTBox(true);
		View button = settingButton();
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(FlashLightActivity.class.getName(), className(shadowOf(app).getNextStartedActivity()));
		control.setSettingDefaultIntent();
		settingButton().performClick();
		assertEquals(SettingActivity.class.getName(), className(shadowOf(app).getNextStartedActivity()));
		control.setSettingSwitchForNTBox(false);
		assertFalse(control.getSettingSwitchForNTBox());
		assertEquals(View.GONE, settingButton().getVisibility());
	}

	/** The toolbox entry is the splash screen only while a valid glitter config is stored. */
	@Test
	public void toolBoxIntentFollowsGlitter() {
		Intent normal = control.getToolBoxIntent(DoToolsControl.JUMP_FROM_NOTIFCATION);
		assertEquals(ToolBoxActivity.class.getName(), className(normal));
		assertEquals(1, normal.getIntExtra("jumpType", 0));
		GlobalConfigMgr.setGlitterJson(app, BackgroundConfigTest.GLITTER);
		GlobalConfigMgr.setGlitterState(app, true);
		Intent splash = control.getToolBoxIntent(DoToolsControl.JUMP_INNER_APP);
		assertEquals(SplashActivity.class.getName(), className(splash));
		assertEquals(0, splash.getIntExtra("jumpType", 1));
		GlobalConfigMgr.setGlitterJson(app, "{}");
		assertEquals(ToolBoxActivity.class.getName(), className(control.getToolBoxIntent(0)));
		assertFalse(GlobalConfigMgr.getGlitterState(app));
	}
}
