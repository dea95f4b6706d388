/*
 * Reports the outcome of a load, then the outcome of a show, and later the ad being closed; each
 * failure carries its DAErrorCode.
 */
package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

/**
 * Callbacks of InterstitialAdManager.loadIgawAd / showIgawAd.
 */
public interface IgawInterstitialCallbackListener {
	void OnAdLoaded();

	void OnAdFailedToLoad(DAErrorCode errorCode);

	void OnAdShowed();

	void OnAdFailedToShow(DAErrorCode errorCode);

	void OnAdClosed();
}
