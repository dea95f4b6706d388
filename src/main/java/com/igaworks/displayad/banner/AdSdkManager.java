package com.igaworks.displayad.banner;

import android.content.Context;

import com.igaworks.displayad.common.SdkHelper;

/**
 * The ad SDK's state in the app: its request builder, whether SdkHelper has initialized it, and
 * the interstitial manager that the IGAW adapter reports to.
 */
public class AdSdkManager {

	private static AdSdkManager instance;

	private final Context context;
	private final boolean debugMode;
	private final AdRequestBuilder requestBuilder = new AdRequestBuilder();
	private InterstitialAdManager interstitialAdManager;

	private AdSdkManager(Context context, boolean debugMode) {
		this.context = context.getApplicationContext();
		this.debugMode = debugMode;
	}

	/** The first call creates the manager, and its debugMode stays. */
	public static synchronized AdSdkManager getInstance(Context context, boolean debugMode) {
		if (instance == null)
			instance = new AdSdkManager(context, debugMode);
		return instance;
	}

	/** Null until getInstance(Context, boolean) has run. */
	public static AdSdkManager getInstance() {
		return instance;
	}

	public AdRequestBuilder getRequestBuilder() {
		return requestBuilder;
	}

	public boolean isInitialized() {
		return SdkHelper.getDeviceId(context) != null;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public InterstitialAdManager getInterstitialAdManager() {
		return interstitialAdManager;
	}

	void setInterstitialAdManager(InterstitialAdManager manager) {
		interstitialAdManager = manager;
	}
}
