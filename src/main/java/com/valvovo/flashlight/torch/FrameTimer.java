package com.valvovo.flashlight.torch;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Timing helpers for the torch effects and the battery readout.
 */
public final class FrameTimer {

	/**
	 * Sleeps the calling thread; an interrupt only ends the sleep early.
	 */
	public static void sleep(final long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The year of the given time, e.g. "2014", so that two of them subtract to an age in years.
	 */
	public static String formatYear(final long epochMs) {
		return new SimpleDateFormat("yyyy").format(new Date(epochMs));
	}

}
