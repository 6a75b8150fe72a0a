package com.valvovo.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the start and the tests: the device (with standin.ShadowTorchCamera passed
 * in @Config) and the passing of time on the main looper while background threads work.
 */
public final class Host {

	/** A device built this year, with a torch and the battery at the given level. */
	public static void device(int batteryLevel) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ReflectionHelpers.setStaticField(Build.class, "TIME", System.currentTimeMillis());
		battery(batteryLevel);
	}

	/** The battery broadcast, sticky as the system sends it. */
	public static void battery(int level) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	/**
	 * Runs the main looper in steps of 50 ms of real and looper time until the condition holds or
	 * the seconds pass; returns whether it holds.
	 */
	public static boolean runUntil(int seconds, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < seconds * 20; i++) {
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
		}
		return condition.call();
	}
}
