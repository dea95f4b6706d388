/*
 * Receives each banner outcome: either a failure with its DAErrorCode, or success.
 */
package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

public interface IBannerEventCallbackListener {
	void OnBannerAdReceiveFailed(DAErrorCode errorCode);

	void OnBannerAdReceiveSuccess();
}
