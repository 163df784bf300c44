/*
 * Formats epoch milliseconds with the given SimpleDateFormat pattern in the default locale and
 * time zone, creating a new formatter on each call.
 */
package com.miratix.deco.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
	public static String formatTime(long time, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(time));
	}
}
