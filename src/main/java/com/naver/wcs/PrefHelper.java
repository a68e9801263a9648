/*
 * Stores long and string values by key in one private SharedPreferences file. A missing key never
 * fails: a long reads as 0 and a string reads as "". LogParam.getST reads 0 as "no previous page"
 * and "" as "no previous app version".
 */
package com.naver.wcs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
	/**
	 * Every method uses this one file, so longs and strings share a single key space. Reading a
	 * long from a key that holds a string throws ClassCastException.
	 */
	public static final String PREFS_NAME = "com.naver.wcs";

	public static void savePref(Context context, String key, long value) {
		// commit() writes synchronously on the calling thread.
		SharedPreferences.Editor prefs =  context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.putLong(key, value);
		prefs.commit();
	}

	public static long loadPref(Context context, String key) {
		SharedPreferences prefs =  context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getLong(key, 0);
	}

	public static void savePrefS(Context context, String key, String value) {
		SharedPreferences.Editor prefs =  context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.putString(key, value);
		prefs.commit();
	}

	public static String loadPrefS(Context context, String key) {
		SharedPreferences prefs =  context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}

}
