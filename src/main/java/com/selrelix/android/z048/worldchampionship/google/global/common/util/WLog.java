package com.selrelix.android.z048.worldchampionship.google.global.common.util;

import android.util.Log;

/**
 * Every level logs under the single tag "deluxe", with the caller's tag in brackets, for example
 * "[Main.onCreate] started".
 */
public class WLog {
	private static String tag = "deluxe";
	/**
	 * This is a compile-time constant, so setting it to false lets the compiler drop each log
	 * body.
	 */
	public static final boolean enabled = true;

	public static void d(String tagName, String msg) {
		if (enabled) {
			// Nulls print as "null" because String.concat rejects a null argument.
			Log.d(tag, "[".concat((tagName == null ? "null" : tagName)).concat("] ").concat((msg == null ? "null" : msg)));
		}
	}

	public static void e(String tagName, String msg) {
		if (enabled) {
			Log.e(tag, "[".concat((tagName == null ? "null" : tagName)).concat("] ").concat((msg == null ? "null" : msg)));
		}
	}

	public static void i(String tagName, String msg) {
		if (enabled) {
			Log.i(tag, "[".concat((tagName == null ? "null" : tagName)).concat("] ").concat((msg == null ? "null" : msg)));
		}
	}

	public static void w(String tagName, String msg) {
		if (enabled) {
			Log.w(tag, "[".concat((tagName == null ? "null" : tagName)).concat("] ").concat((msg == null ? "null" : msg)));
		}
	}

	public static void v(String tagName, String msg) {
		if (enabled) {
			Log.v(tag, "[".concat((tagName == null ? "null" : tagName)).concat("] ").concat((msg == null ? "null" : msg)));
		}
	}
}
