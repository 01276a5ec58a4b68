package com.obrilia.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in the device's time zone.
 */
public class DateUtil {
	/**
	 * The current local time as "yyyy-MM-dd HH:mm:ss.SSS".
	 */
	public static String getSystemDateall() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
	}

	public static boolean isSameDay(long time1, long time2) {
		Calendar c1 = calendar(time1);
		Calendar c2 = calendar(time2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isSameYear(long time1, long time2) {
		return calendar(time1).get(Calendar.YEAR) == calendar(time2).get(Calendar.YEAR);
	}

	private static Calendar calendar(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}
}
