/*
 * Receives an interstitial's outcomes: a failure with its DAErrorCode, success, and the ad being
 * closed.
 */
package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

public interface IInterstitialEventCallbackListener {
	void OnInterstitialClosed();

	void OnInterstitialReceiveFailed(DAErrorCode errorCode);

	void OnInterstitialReceiveSuccess();
}
