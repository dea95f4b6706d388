/*
 * Receives a popup ad's outcomes: a failure with its DAErrorCode, success, and the popup being
 * closed.
 */
package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

public interface IPopupEventCallbackListener {
	void OnPopupAdClosed();

	void OnPopupAdReceiveFailed(DAErrorCode errorCode);

	void OnPopupAdReceiveSuccess();
}
