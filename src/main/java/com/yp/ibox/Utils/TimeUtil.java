package com.yp.ibox.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times in epoch seconds, in the device's time zone.
 */
public class TimeUtil {

	/** e.g. "2014-05-01 08:30:00" */
	public static String getStandardTime(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
	}

	/** e.g. "08:30" */
	public static String getHHmm(long seconds) {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(seconds * 1000));
	}

	/**
	 * Whether both times fall on the same calendar day.
	 */
	public static boolean checkSameDay(long seconds1, long seconds2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(seconds1 * 1000);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(seconds2 * 1000);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * The start (00:00) of the day after the given time, in seconds.
	 */
	public static long getNextDate(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis() / 1000;
	}
}
