package com.igaworks.displayad.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.igaworks.displayad.banner.AdSdkManager;

import java.util.UUID;

/**
 * Starts the ad SDK: the device gets the id that its ad requests carry, kept across starts. The
 * SDK counts as initialized once that id exists.
 */
public class SdkHelper {

	private static final String PREFERENCES = "da_sdk_sp";
	private static final String DEVICE_ID = "device_id";

	public static void initialize(Context context) {
		AdSdkManager.getInstance(context, false);
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (!sp.contains(DEVICE_ID))
			sp.edit().putString(DEVICE_ID, UUID.randomUUID().toString()).commit();
	}

	/** The device's id, or null before initialize. */
	public static String getDeviceId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(DEVICE_ID, null);
	}
}
