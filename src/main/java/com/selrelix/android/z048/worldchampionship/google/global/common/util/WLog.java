/*
 * Sends every message to android.util.Log under one fixed tag, with the caller's tag name in
 * brackets at the start of the text.
 */
package com.selrelix.android.z048.worldchampionship.google.global.common.util;

import android.util.Log;

public class WLog {
	private static String tag = "deluxe";
	/**
	 * Each level method logs only while this is true.
	 */
	public static final boolean enabled = true;

	public static void d(String tagName, String msg) {
		if (enabled) {
			// For example, d("Main", "start") logs "[Main] start" under "deluxe".
			Log.d(tag, "[" + tagName + "] " + msg);
		}
	}

	public static void e(String tagName, String msg) {
		if (enabled) {
			Log.e(tag, "[" + tagName + "] " + msg);
		}
	}

	public static void i(String tagName, String msg) {
		if (enabled) {
			Log.i(tag, "[" + tagName + "] " + msg);
		}
	}

	public static void w(String tagName, String msg) {
		if (enabled) {
			Log.w(tag, "[" + tagName + "] " + msg);
		}
	}

	public static void v(String tagName, String msg) {
		if (enabled) {
			Log.v(tag, "[" + tagName + "] " + msg);
		}
	}
}
