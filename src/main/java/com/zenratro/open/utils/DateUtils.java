/*
 * Formats elapsed seconds as a clock string; hours keep counting past 24, e.g. 90000 -> 25:00:00.
 */
package com.zenratro.open.utils;

import java.util.Locale;

public class DateUtils {

	/** Seconds as "HH:mm:ss", e.g. 3725 -> "01:02:05". */
	public static String secToTime(int seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}
}
