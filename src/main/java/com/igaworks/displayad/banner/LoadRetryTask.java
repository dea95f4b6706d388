/*
 * Stores the arguments of one loadIgawAd call so that the same call can be scheduled as a Runnable
 * and replayed later unchanged. Each run makes that call again with the same manager, context, app
 * key and callback.
 */
package com.igaworks.displayad.banner;

import android.content.Context;

import com.igaworks.displayad.interfaces.IgawInterstitialCallbackListener;

/**
 * Tries InterstitialAdManager.loadIgawAd again once the SDK may be initialized.
 */
public class LoadRetryTask implements Runnable {

	private final InterstitialAdManager manager;
	private final Context context;
	private final String appKey;
	private final IgawInterstitialCallbackListener callback;

	public LoadRetryTask(InterstitialAdManager manager, Context context, String appKey,
			IgawInterstitialCallbackListener callback) {
		this.manager = manager;
		this.context = context;
		this.appKey = appKey;
		this.callback = callback;
	}

	@Override
	public void run() {
		manager.loadIgawAd(context, appKey, callback);
	}
}
