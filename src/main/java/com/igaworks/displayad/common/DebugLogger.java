package com.igaworks.displayad.common;

import android.util.Log;

import com.igaworks.displayad.banner.AdSdkManager;

/**
 * The ad SDK's log: a line marked always is written at its level; the others only when the SDK
 * was started in debug mode (AdSdkManager.getInstance(context, true)).
 */
public class DebugLogger {

	public void log(String tag, String msg, int level, boolean always) {
		if (always || (AdSdkManager.getInstance() != null && AdSdkManager.getInstance().isDebugMode()))
			Log.println(level, tag, msg);
	}
}
