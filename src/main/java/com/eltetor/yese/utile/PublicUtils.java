package com.eltetor.yese.utile;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PublicUtils {

	public static boolean isEmpty(String s) {
		// Only null and "" count as empty; " " does not.
		return s == null || s.length() == 0;
	}

	public static void log(String msg) {
		Log.d("PublicUtils", msg);
	}

	/**
	 * "yyyy-MM-dd HH:mm": the date and the time, split at the space.
	 */
	public static String formatTime(long millis) {
		// A new SimpleDateFormat per call, since one instance must not be shared between threads.
		// Uses the device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}
}
